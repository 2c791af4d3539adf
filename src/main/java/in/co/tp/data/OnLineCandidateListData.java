/*
 * Holds one entry of an online candidate list as a mutable bean in which every field is a String
 * with its own getter and setter. Nothing here parses, checks or links the values: identifiers,
 * per-test statuses and access codes for theory, practical and viva, configuration flags,
 * attendance, photo and Aadhaar details are all stored and returned exactly as set. Callers create
 * an instance, fill it through setters and read it back later, and no order of calls is required.
 */
package in.co.tp.data;

/**
 * Only the implicit no-argument constructor exists, so a new instance has every field null until
 * its setter is called.
 */
public class OnLineCandidateListData {
	/**
	 * Kept apart from candidateId: each has its own accessors, and neither value is ever copied
	 * into the other.
	 */
	private String CId;
	/**
	 * Flags and statuses are kept as text, so a caller comparing them must match the exact stored
	 * string, including case and spacing; an unset one reads as null.
	 */
	private String duplicateFlag;
	private String attendanceStatus;
	private String attendanceMarkStatus;
	private String pracTestConfigured;
	private String vivaTestConfigured;
	/**
	 * Independent of pracTestConfigured and vivaTestConfigured above; no member derives this value
	 * from those two or the reverse.
	 */
	private String vivaPracConfigured;
	private String advConfiguration;
	private String adharEnabled;
	private String vivaTestStatus;
	private String practicalTestStatus;
	private String theoryStatus;
	/**
	 * There is one access code per test kind: this one, practicalTestAccessCode and
	 * vivaTestAccessCode are stored apart, and each getter returns only its own.
	 */
	private String theoryAccessCode;
	private String candidateId;
	private String candidateName;
	private String feedBack;
	private String jrfId;
	private String jobRoleId;
	private String companyId;
     private String testId;
	private String userId;
	private String issnapShotConfig;
	/**
	 * These video statuses are separate from vivaTestStatus and practicalTestStatus, so setting
	 * one leaves the matching non-video status untouched.
	 */
	private String vivaVideoCallConfigStatus;
	private String practicalVideoTestStatus;
	private String vivaVideoTestStatus;
	private String practicalTestAccessCode;
	private String vivaTestAccessCode;
	private String candidateBaseImage;
	private String isPreUploadedConfigStatus;
	private String candidatePhotoUploadedStatus;

	/**
	 * Stored as text, so the number keeps any leading zeros, spaces or separators exactly as they
	 * were set.
	 */
	private String aadhaarCardNo;

	public String getCandidatePhotoUploadedStatus() {
		return candidatePhotoUploadedStatus;
	}

	public void setCandidatePhotoUploadedStatus(String candidatePhotoUploadedStatus) {
		this.candidatePhotoUploadedStatus = candidatePhotoUploadedStatus;
	}

	public String getIsPreUploadedConfigStatus() {
		return isPreUploadedConfigStatus;
	}

	public void setIsPreUploadedConfigStatus(String isPreUploadedConfigStatus) {
		this.isPreUploadedConfigStatus = isPreUploadedConfigStatus;
	}

	public String getCandidateBaseImage() {
		return candidateBaseImage;
	}

	public void setCandidateBaseImage(String candidateBaseImage) {
		this.candidateBaseImage = candidateBaseImage;
	}

	public String getVivaTestAccessCode() {
		return vivaTestAccessCode;
	}

	public void setVivaTestAccessCode(String vivaTestAccessCode) {
		this.vivaTestAccessCode = vivaTestAccessCode;
	}

	public String getPracticalTestAccessCode() {
		return practicalTestAccessCode;
	}

	public void setPracticalTestAccessCode(String practicalTestAccessCode) {
		this.practicalTestAccessCode = practicalTestAccessCode;
	}

	public String getVivaVideoTestStatus() {
		return vivaVideoTestStatus;
	}

	public void setVivaVideoTestStatus(String vivaVideoTestStatus) {
		this.vivaVideoTestStatus = vivaVideoTestStatus;
	}

	public String getPracticalVideoTestStatus() {
		return practicalVideoTestStatus;
	}

	public void setPracticalVideoTestStatus(String practicalVideoTestStatus) {
		this.practicalVideoTestStatus = practicalVideoTestStatus;
	}

	public String getVivaVideoCallConfigStatus() {
		return vivaVideoCallConfigStatus;
	}

	public void setVivaVideoCallConfigStatus(String vivaVideoCallConfigStatus) {
		this.vivaVideoCallConfigStatus = vivaVideoCallConfigStatus;
	}

	public void setCandidateId(String candidateId) {
		this.candidateId = candidateId;
	}

	public String getCandidateId() {
		return candidateId;
	}

	public void setCandidateName(String candidateName) {
		this.candidateName = candidateName;
	}

	public String getCandidateName() {
		return candidateName;
	}

	public void setTheoryStatus(String theoryStatus) {
		this.theoryStatus = theoryStatus;
	}

	public String getTheoryStatus() {
		return theoryStatus;
	}

	public void setTheoryAccessCode(String theoryAccessCode) {
		this.theoryAccessCode = theoryAccessCode;
	}

	public String getTheoryAccessCode() {
		return theoryAccessCode;
	}

	public void setPracticalTestStatus(String practicalTestStatus) {
		this.practicalTestStatus = practicalTestStatus;
	}

	public String getPracticalTestStatus() {
		return practicalTestStatus;
	}

	public void setVivaTestStatus(String vivaTestStatus) {
		this.vivaTestStatus = vivaTestStatus;
	}

	public String getVivaTestStatus() {
		return vivaTestStatus;
	}

	public void setAdharEnabled(String adharEnabled) {
		this.adharEnabled = adharEnabled;
	}

	public String getAdharEnabled() {
		return adharEnabled;
	}

	public void setVivaPracConfigured(String vivaPracConfigured) {
		this.vivaPracConfigured = vivaPracConfigured;
	}

	public String getVivaPracConfigured() {
		return vivaPracConfigured;
	}

	public void setVivaTestConfigured(String vivaTestConfigured) {
		this.vivaTestConfigured = vivaTestConfigured;
	}

	public String getVivaTestConfigured() {
		return vivaTestConfigured;
	}

	public void setPracTestConfigured(String pracTestConfigured) {
		this.pracTestConfigured = pracTestConfigured;
	}

	public String getPracTestConfigured() {
		return pracTestConfigured;
	}

	public void setAttendanceStatus(String attendanceStatus) {
		this.attendanceStatus = attendanceStatus;
	}

	public String getAttendanceStatus() {
		return attendanceStatus;
	}

	public void setDuplicateFlag(String duplicateFlag) {
		this.duplicateFlag = duplicateFlag;
	}

	public String getDuplicateFlag() {
		return duplicateFlag;
	}

	/**
	 * The parameter is cId and the field is CId, so the plain assignment reaches the field without
	 * needing this.
	 */
	public void setCId(String cId) {
		CId = cId;
	}

	public String getCId() {
		return CId;
	}

	public void setAdvConfiguration(String advConfiguration) {
		this.advConfiguration = advConfiguration;
	}

	public String getAdvConfiguration() {
		return advConfiguration;
	}

	public void setJrfId(String jrfId) {
		this.jrfId = jrfId;
	}

	public String getJrfId() {
		return jrfId;
	}

	public String getJobRoleId() {
		return jobRoleId;
	}

	public void setJobRoleId(String jobRoleId) {
		this.jobRoleId = jobRoleId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setTestId(String testId) {
		this.testId = testId;
	}

	public String getTestId() {
		return testId;
	}

	public void setIssnapShotConfig(String issnapShotConfig) {
		this.issnapShotConfig = issnapShotConfig;
	}

	public String getIssnapShotConfig() {
		return issnapShotConfig;
	}

	public String getFeedBack() {
		return feedBack;
	}

	public void setFeedBack(String feedBack) {
		this.feedBack = feedBack;
	}

	public void setAadhaarCardNo(String aadhaarCardNo){
		this.aadhaarCardNo=aadhaarCardNo;
	}

	public String getAadhaarCardNo(){
		return aadhaarCardNo;
	}

	/**
	 * Writes attendanceMarkStatus only; attendanceStatus has its own setter and is left unchanged
	 * here.
	 */
	public void setAttendanceMarkStatus(String attendanceMarkStatus){
		this.attendanceMarkStatus=attendanceMarkStatus;
	}

	public String getAttendanceMarkStatus(){
		return attendanceMarkStatus;

	}
}
