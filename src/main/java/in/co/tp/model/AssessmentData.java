package in.co.tp.model;

/**
 * One row of the assessment, voiceassessment and videoassessment tables of jobwallet.db.
 */
public class AssessmentData {

    private String testanswers;
    private String userId;
    private String testId;
    private String candidateId;
    private String jrfId;
    private String tokenId;
    private String batchId;

    public String getTestanswers() {
        return testanswers;
    }

    public void setTestanswers(String testanswers) {
        this.testanswers = testanswers;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getCandidateId() {
        return candidateId;
    }

    public void setCandidateId(String candidateId) {
        this.candidateId = candidateId;
    }

    public String getJrfId() {
        return jrfId;
    }

    public void setJrfId(String jrfId) {
        this.jrfId = jrfId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }
}
