/*
 * Holds the settings and question list of one aptitude test as a plain bean that Jackson maps to
 * and from JSON through its getters and setters. No method does more than read or write one field,
 * so no call order is needed and nothing is validated. A value is exactly what was last set, or
 * null if never set; the booleans read false instead. Because the class ignores unknown
 * properties, JSON carrying extra keys still deserializes, and the extra keys are dropped.
 */
package in.co.tp.model.aptitudetest;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AptitudeTestDetailsDO {

	private String testId;
	private String testName;
	private String testDuration;
	/**
	 * The list reference is stored and returned as given, not copied, so changes a caller makes to
	 * it through either accessor show up in this object.
	 */
	private List<QuestionTO> questionTOsList; 	
	/**
	 * These switches are strings rather than booleans; the class keeps whatever text it is given
	 * and leaves interpreting it to callers.
	 */
	private String shuffleQuestions;
	private String shuffleOptions;
	private String pauseTest;
	private String allQuestionsAreCompulsary;
	private String addInstruction;
	private String addMessage;
	private String redirect;
	/**
	 * The explicit false matches the default a boolean field gets anyway; JSON reads and writes it
	 * as candidatePic through isCandidatePic and setCandidatePic.
	 */
	private boolean candidatePic = false;
	private String enableFaceDetection;
	private String enablePreFaceDetection;
	private boolean feedBackByCandidate;
	
	private String language;
	/**
	 * Held as a primitive, so an absent value reads as false rather than null, unlike the
	 * string-valued settings.
	 */
	private boolean audioConfig;
	private boolean gpsConfig;
	private String sequencing;
	private String allowConfig;
	/**
	 * Only a getter is declared for this flag and nothing in the class assigns it, so it reads as
	 * false.
	 */
	private boolean categoryseqconfig;
 
	
	
	
	
	public String getAllowConfig() {
		return allowConfig;
	}

	public void setAllowConfig(String allowConfig) {
		this.allowConfig = allowConfig;
	}
	

	/**
	 * Returns the same field as getFeedBackByCandidate further down, so the two accessors are
	 * interchangeable.
	 */
	public boolean isFeedBackByCandidate() {
		return feedBackByCandidate;
	}

	public String getEnablePreFaceDetection() {
		return enablePreFaceDetection;
	}

	public void setEnablePreFaceDetection(String enablePreFaceDetection) {
		this.enablePreFaceDetection = enablePreFaceDetection;
	}

	public boolean isCandidatePic() {
		return candidatePic;
	}

	public void setCandidatePic(boolean candidatePic) {
		this.candidatePic = candidatePic;
	}
	
	
	public boolean isCategoryseqconfig() {
		return categoryseqconfig;
	}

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
	
	public boolean isAudioConfig() {
		return audioConfig;
	}

	public void setAudioConfig(boolean audioConfig) {
		this.audioConfig = audioConfig;
	}

	public boolean isGpsConfig() {
		return gpsConfig;
	}

	public void setGpsConfig(boolean gpsConfig) {
		this.gpsConfig = gpsConfig;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getSequencing() {
		return sequencing;
	}

	public void setSequencing(String sequencing) {
		this.sequencing = sequencing;
	}

	public boolean getFeedBackByCandidate() {
		return feedBackByCandidate;
	}

	public void setFeedBackByCandidate(boolean feedBackByCandidate) {
		this.feedBackByCandidate = feedBackByCandidate;
	}

	public String getEnableFaceDetection() {
		return enableFaceDetection;
	}

	public void setEnableFaceDetection(String enableFaceDetection) {
		this.enableFaceDetection = enableFaceDetection;
	}

	
	
	
}
