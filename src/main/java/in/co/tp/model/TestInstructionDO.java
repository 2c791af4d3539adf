/*
 * Carries a test's instructions and question details for JSON binding, skipping unknown keys.
 * Unlike LoginTestData, every value here, including the taken, unpublished and URL flags, the
 * duration and the primary and secondary question values, is a String, so callers must compare or
 * parse the text themselves. Questions sit in three fixed slots, the unnumbered pair and the pairs
 * numbered 1 and 2, rather than in a list.
 */
package in.co.tp.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TestInstructionDO {
  private String jrfId;
  private String name;
  private String testCode;
  private String success;
  /**
   * Getter and setter both use the Is prefix, so unlike LoginTestData the JSON key is
   * isAlreadyTaken in both directions; the same holds for isUnPublished.
   */
  private String isAlreadyTaken;
  private String isUnPublished;
  
  private String testType;
  private String testTypeId;
  
  private String testToken;
  private String testID;
  
  /**
   * Kept as text with no unit or format enforced here; any arithmetic needs a parse that can fail
   * on malformed input.
   */
  private String duration;
  private String primaryQuestions;
  private String secondaryQuestions;

  /**
   * Each id is stored apart from its question text, and nothing here checks that both halves of a
   * pair are set together or agree.
   */
  private String questionId;
  private String question;

  /**
   * Text flags: a null, empty or unexpected value is stored as is, so reading them as true or
   * false is up to the caller.
   */
  private String urlExpired;
  private String urlActive;

  private String questionId1;
  private String question1;
  private String questionId2;
  private String question2;

  /**
   * No value is generated here; it is null until set.
   */
  private String uniqueId;

  public String getSuccess() {
    return success;
  }

  public void setSuccess(String success) {
    this.success = success;
  }

  /**
   * Property name is testID in both directions, distinct from testCode, testToken and testTypeId,
   * which are each stored separately.
   */
  public String getTestID() {
    return testID;
  }

  public void setTestID(String testID) {
    this.testID = testID;
  }

  public String getTestTypeId() {
    return testTypeId;
  }

  public void setTestTypeId(String testTypeId) {
    this.testTypeId = testTypeId;
  }

  public String getJrfId() {
    return jrfId;
  }

  public void setJrfId(String jrfId) {
    this.jrfId = jrfId;
  }

  public String getTestCode() {
    return testCode;
  }

  public void setTestCode(String testCode) {
    this.testCode = testCode;
  }

  public String getQuestionId1() {
    return questionId1;
  }

  public void setQuestionId1(String questionId1) {
    this.questionId1 = questionId1;
  }

  public String getQuestion1() {
    return question1;
  }

  public void setQuestion1(String question1) {
    this.question1 = question1;
  }

  public String getQuestionId2() {
    return questionId2;
  }

  public void setQuestionId2(String questionId2) {
    this.questionId2 = questionId2;
  }

  public String getQuestion2() {
    return question2;
  }

  public void setQuestion2(String question2) {
    this.question2 = question2;
  }

  public String getUrlExpired() {
    return urlExpired;
  }

  public void setUrlExpired(String urlExpired) {
    this.urlExpired = urlExpired;
  }

  public String getIsAlreadyTaken() {
    return isAlreadyTaken;
  }

  public void setIsAlreadyTaken(String isAlreadyTaken) {
    this.isAlreadyTaken = isAlreadyTaken;
  }

  public String getUrlActive() {
    return urlActive;
  }

  public void setUrlActive(String urlActive) {
    this.urlActive = urlActive;
  }

  public String getTestToken() {
    return testToken;
  }

  public void setTestToken(String testToken) {
    this.testToken = testToken;
  }

  public String getPrimaryQuestions() {
    return primaryQuestions;
  }

  public void setPrimaryQuestions(String primaryQuestions) {
    this.primaryQuestions = primaryQuestions;
  }

  public String getSecondaryQuestions() {
    return secondaryQuestions;
  }

  public void setSecondaryQuestions(String secondaryQuestions) {
    this.secondaryQuestions = secondaryQuestions;
  }

  public String getDuration() {
    return duration;
  }

  public void setDuration(String duration) {
    this.duration = duration;
  }

  public String getQuestionId() {
    return questionId;
  }

  public void setQuestionId(String questionId) {
    this.questionId = questionId;
  }

  public String getQuestion() {
    return question;
  }

  public void setQuestion(String question) {
    this.question = question;
  }

  public String getTestType() {
    return testType;
  }

  public void setTestType(String testType) {
    this.testType = testType;
  }

  public String getIsUnPublished() {
    return isUnPublished;
  }

  public void setIsUnPublished(String isUnPublished) {
    this.isUnPublished = isUnPublished;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getUniqueId() {
    return uniqueId;
  }

  public void setUniqueId(String uniqueId) {
    this.uniqueId = uniqueId;
  }
}
