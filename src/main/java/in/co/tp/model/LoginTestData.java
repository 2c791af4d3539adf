/*
 * Carries login and test access details for JSON binding, with unknown JSON keys ignored. Most
 * values are Strings, but jrfReqId is an int and the status and URL flags are primitive booleans,
 * so a key missing from the JSON leaves them at 0 or false rather than null, and a caller cannot
 * tell an absent flag from a false one.
 */
package in.co.tp.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Data pojo for login and test details
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginTestData {
  private String testType;
  private String userName;
  private String userId;
  private String emailId;
  private String candidateId;
  private String testCode;
  private String success;
  private String companyName;
  private String jrfId;
  /**
   * Held as an int while jrfId is a String, so a JSON value here must be numeric; when absent it
   * stays 0.
   */
  private int jrfReqId;
  /**
   * Boolean, exposed as isStatus; the String success field is a distinct value and neither is
   * derived from the other.
   */
  private boolean status;
  /**
   * Stored as given; nothing here checks it against urlExpired or urlActive.
   */
  private String testToken;
  private String testTypeId;
  private boolean isAlreadyTaken;
  private boolean isUnPublished;
  private boolean urlExpired;
  private boolean urlActive;
  private String testName;
  private String companyLogo;

  public String getCompanyLogo() {
    return companyLogo;
  }

  public void setCompanyLogo(String companyLogo) {
    this.companyLogo = companyLogo;
  }

  public boolean isStatus() {
    return status;
  }

  public void setStatus(boolean status) {
    this.status = status;
  }

  /**
   * The is-prefixed getter gives Jackson the property name alreadyTaken, while setIsAlreadyTaken
   * gives isAlreadyTaken, so the key read from JSON and the key written back differ; isUnPublished
   * below has the same split.
   */
  public boolean isAlreadyTaken() {
    return isAlreadyTaken;
  }

  public void setIsAlreadyTaken(boolean isAlreadyTaken) {
    this.isAlreadyTaken = isAlreadyTaken;
  }

  public boolean isUrlActive() {
    return urlActive;
  }

  public void setUrlActive(boolean urlActive) {
    this.urlActive = urlActive;
  }

  public boolean isUrlExpired() {
    return urlExpired;
  }

  public void setUrlExpired(boolean urlExpired) {
    this.urlExpired = urlExpired;
  }

  public String getTestType() {
    return testType;
  }

  public void setTestType(String testType) {
    this.testType = testType;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getCandidateId() {
    return candidateId;
  }

  public void setCandidateId(String candidateId) {
    this.candidateId = candidateId;
  }

  public String getEmailId() {
    return emailId;
  }

  public void setEmailId(String emailId) {
    this.emailId = emailId;
  }

  public String getTestCode() {
    return testCode;
  }

  public void setTestCode(String testCode) {
    this.testCode = testCode;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public boolean isUnPublished() {
    return isUnPublished;
  }

  public void setIsUnPublished(boolean isUnPublished) {
    this.isUnPublished = isUnPublished;
  }

  public String getTestToken() {
    return testToken;
  }

  public void setTestToken(String testToken) {
    this.testToken = testToken;
  }

  public String getJrfId() {
    return jrfId;
  }

  public void setJrfId(String jrfId) {
    this.jrfId = jrfId;
  }

  public String getTestTypeId() {
    return testTypeId;
  }

  public void setTestTypeId(String testTypeId) {
    this.testTypeId = testTypeId;
  }

  public String getTestName() {
    return testName;
  }

  public void setTestName(String testName) {
    this.testName = testName;
  }

  public String getSuccess() {
    return success;
  }

  public void setSuccess(String success) {
    this.success = success;
  }

  public String getCompanyName() {
    return companyName;
  }

  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }

  /**
   * Returns 0 when no value was ever set.
   */
  public int getJrfReqId() {
    return jrfReqId;
  }

  public void setJrfReqId(int jrfReqId) {
    this.jrfReqId = jrfReqId;
  }
}
