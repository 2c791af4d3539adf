package in.co.tp.model.offlineTest;

/**
 * A candidate row of the accessor's offline roster; testStatus 0 is not taken.
 */
public class OfflineCandidateData {

    private String name;
    private int testStatus;
    private String accessCode;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(int testStatus) {
        this.testStatus = testStatus;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
