package in.co.tp.model.offlineTest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A candidate of an offline test and the access code made for them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskUserDO {

    private String testID;
    private String uniqueTestAccessCode;
    private String name;
    private String email;
    private int companyID;
    private int jrfID;

    public String getTestID() {
        return testID;
    }

    public void setTestID(String testID) {
        this.testID = testID;
    }

    public String getUniqueTestAccessCode() {
        return uniqueTestAccessCode;
    }

    public void setUniqueTestAccessCode(String uniqueTestAccessCode) {
        this.uniqueTestAccessCode = uniqueTestAccessCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    public int getJrfID() {
        return jrfID;
    }

    public void setJrfID(int jrfID) {
        this.jrfID = jrfID;
    }
}
