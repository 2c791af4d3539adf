/*
 * Carries the full configuration of a test and reuses the QuestionTO type of the aptitude-test
 * model. Alongside the questions it holds categories, cut-off, scoring, proctoring, profile,
 * quick-assessment and history settings. Every method only reads or writes one field, so there is
 * no required call order and no validation; unset strings and lists read as null and the three
 * boolean flags as false. Most settings are kept as strings, including gpsConfig and candidatePic,
 * which AptitudeTestDetailsDO holds as booleans, so code copying values between the two classes
 * has to convert them. The annotation makes Jackson drop unknown JSON properties on
 * deserialization.
 */
package in.co.tp.model.offlineTest;

import in.co.tp.model.aptitudetest.QuestionTO;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TestInformationTO {

	/**
	 * Accepted as any string, including null or empty; nothing here checks its format or
	 * uniqueness.
	 */
	private String testId;
	private String testName;
	/**
	 * Kept as text and never parsed by this class, so a non-numeric or blank value is accepted
	 * here and any conversion is left to callers.
	 */
	private String testDuration;
	/**
	 * Stored and returned by reference, so edits to the list through either accessor change this
	 * object's questions.
	 */
	private List<QuestionTO> questionTOsList;
	private String shuffleQuestions;
	private String shuffleOptions;
	private String pauseTest;
	private String allQuestionsAreCompulsary;
	private String addInstruction;
	private String addMessage;
	private String redirect;
	
	/**
	 * The marking setting and its score are separate strings; nothing here links them, so either
	 * can be set without the other.
	 */
	private String negativeMarking;
	private String negativeMarksScore;
	private String candidatePic;
	
	/**
	 * As with the question list, the category list is shared with whoever set it, not copied.
	 */
	private List<Category> categoryList;
	/**
	 * Held as a string like the duration; this class enforces no numeric range on it.
	 */
	private String cutOff;
	/**
	 * Kept as text, with no fixed set of accepted values enforced here.
	 */
	private String proctype;
	private String sequencing;
	
	private String gpsConfig;
	/**
	 * The profile and full-profile settings are separate fields, and no accessor derives one from
	 * the other.
	 */
	private String profileConfig;
	
	private String fullProfileConfig;
	/**
	 * The quick-assessment id, flag and combo value are three independent strings; setting one
	 * does not update the others.
	 */
	private String quickAssessmentId;
	private String quickAssessment;
	private String quickAssessmentComboValue;

	/**
	 * Stored by reference like the other lists.
	 */
	private List<JrfCriteria> jrfCriterias;
	/**
	 * These three flags are primitives, so they default to false and cannot be null, unlike the
	 * string settings around them.
	 */
	private boolean jrfCriteriaValue;
	private boolean candidateJrfCheckStatus;
	private boolean candidateJrfRecordExist;
	
	private String maintainHistory;
	
	/**
	 * Each holds a single string rather than a list; this class does not split or check it.
	 */
	private String assignments;
	private String courses;
	private String testTypeSelected;
	private String resetTestConfig;
		
	public String getTestId() {
		return testId;
	}

	public void setTestId(String testId) {
		this.testId = testId;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public String getTestDuration() {
		return testDuration;
	}

	public void setTestDuration(String testDuration) {
		this.testDuration = testDuration;
	}

	public List<QuestionTO> getQuestionTOsList() {
		return questionTOsList;
	}

	public void setQuestionTOsList(List<QuestionTO> questionTOsList) {
		this.questionTOsList = questionTOsList;
	}

	public String getShuffleQuestions() {
		return shuffleQuestions;
	}

	public void setShuffleQuestions(String shuffleQuestions) {
		this.shuffleQuestions = shuffleQuestions;
	}

	public String getShuffleOptions() {
		return shuffleOptions;
	}

	public void setShuffleOptions(String shuffleOptions) {
		this.shuffleOptions = shuffleOptions;
	}

	public String getPauseTest() {
		return pauseTest;
	}

	public void setPauseTest(String pauseTest) {
		this.pauseTest = pauseTest;
	}

	public String getAllQuestionsAreCompulsary() {
		return allQuestionsAreCompulsary;
	}

	public void setAllQuestionsAreCompulsary(String allQuestionsAreCompulsary) {
		this.allQuestionsAreCompulsary = allQuestionsAreCompulsary;
	}

	public String getAddInstruction() {
		return addInstruction;
	}

	public void setAddInstruction(String addInstruction) {
		this.addInstruction = addInstruction;
	}

	public String getAddMessage() {
		return addMessage;
	}

	public void setAddMessage(String addMessage) {
		this.addMessage = addMessage;
	}

	public String getRedirect() {
		return redirect;
	}

	public void setRedirect(String redirect) {
		this.redirect = redirect;
	}

	public String getNegativeMarking() {
		return negativeMarking;
	}

	public void setNegativeMarking(String negativeMarking) {
		this.negativeMarking = negativeMarking;
	}

	public String getNegativeMarksScore() {
		return negativeMarksScore;
	}

	public void setNegativeMarksScore(String negativeMarksScore) {
		this.negativeMarksScore = negativeMarksScore;
	}

	public String getCandidatePic() {
		return candidatePic;
	}

	public void setCandidatePic(String candidatePic) {
		this.candidatePic = candidatePic;
	}

	public List<Category> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<Category> categoryList) {
		this.categoryList = categoryList;
	}

	public String getCutOff() {
		return cutOff;
	}

	public void setCutOff(String cutOff) {
		this.cutOff = cutOff;
	}

	public String getProctype() {
		return proctype;
	}

	public void setProctype(String proctype) {
		this.proctype = proctype;
	}

	public String getSequencing() {
		return sequencing;
	}

	public void setSequencing(String sequencing) {
		this.sequencing = sequencing;
	}

	public String getGpsConfig() {
		return gpsConfig;
	}

	public void setGpsConfig(String gpsConfig) {
		this.gpsConfig = gpsConfig;
	}

	public String getProfileConfig() {
		return profileConfig;
	}

	public void setProfileConfig(String profileConfig) {
		this.profileConfig = profileConfig;
	}

	public String getFullProfileConfig() {
		return fullProfileConfig;
	}

	public void setFullProfileConfig(String fullProfileConfig) {
		this.fullProfileConfig = fullProfileConfig;
	}

	public String getQuickAssessmentId() {
		return quickAssessmentId;
	}

	public void setQuickAssessmentId(String quickAssessmentId) {
		this.quickAssessmentId = quickAssessmentId;
	}

	public String getQuickAssessment() {
		return quickAssessment;
	}

	public void setQuickAssessment(String quickAssessment) {
		this.quickAssessment = quickAssessment;
	}

	public String getQuickAssessmentComboValue() {
		return quickAssessmentComboValue;
	}

	public void setQuickAssessmentComboValue(String quickAssessmentComboValue) {
		this.quickAssessmentComboValue = quickAssessmentComboValue;
	}

	public List<JrfCriteria> getJrfCriterias() {
		return jrfCriterias;
	}

	public void setJrfCriterias(List<JrfCriteria> jrfCriterias) {
		this.jrfCriterias = jrfCriterias;
	}

	public boolean isJrfCriteriaValue() {
		return jrfCriteriaValue;
	}

	public void setJrfCriteriaValue(boolean jrfCriteriaValue) {
		this.jrfCriteriaValue = jrfCriteriaValue;
	}

	public boolean isCandidateJrfCheckStatus() {
		return candidateJrfCheckStatus;
	}

	public void setCandidateJrfCheckStatus(boolean candidateJrfCheckStatus) {
		this.candidateJrfCheckStatus = candidateJrfCheckStatus;
	}

	public boolean isCandidateJrfRecordExist() {
		return candidateJrfRecordExist;
	}

	public void setCandidateJrfRecordExist(boolean candidateJrfRecordExist) {
		this.candidateJrfRecordExist = candidateJrfRecordExist;
	}

	public String getMaintainHistory() {
		return maintainHistory;
	}

	public void setMaintainHistory(String maintainHistory) {
		this.maintainHistory = maintainHistory;
	}

	public String getAssignments() {
		return assignments;
	}

	public void setAssignments(String assignments) {
		this.assignments = assignments;
	}

	public String getCourses() {
		return courses;
	}

	public void setCourses(String courses) {
		this.courses = courses;
	}

	public String getTestTypeSelected() {
		return testTypeSelected;
	}

	public void setTestTypeSelected(String testTypeSelected) {
		this.testTypeSelected = testTypeSelected;
	}

	public String getResetTestConfig() {
		return resetTestConfig;
	}

	public void setResetTestConfig(String resetTestConfig) {
		this.resetTestConfig = resetTestConfig;
	}
	
}
