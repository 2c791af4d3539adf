/*
 * Records one answer to a question, optionally with a list of sub-answers, and is Serializable so
 * it can be written with Java serialization. Every member except toString is a one-field getter or
 * setter.
 */
package in.co.tp.model.aptitudetest;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson skips both listed properties in either direction, so perQuestionTime and questionAnswers
 * never appear in JSON output and are never read from JSON input.
 */
@JsonIgnoreProperties({"questionAnswers", "perQuestionTime"})
public class TestAnswerTO implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String questionId;
	private String questionAnswer;
	private String type;
	private String perQuestionTime;
	private String questionAnswers;
	private boolean isMultiAnswerQuestion;
	// The elements are SubQuestionAnswerTO, which is also Serializable, so the nested answers do
	// not stop Java serialization as long as the list class itself is serializable.
	private List<SubQuestionAnswerTO> subQuestionAnswers;
	private String audioFileName;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuestionAnswers() {
		return questionAnswers;
	}

	public void setQuestionAnswers(String questionAnswers) {
		this.questionAnswers = questionAnswers;
	}

	public String getQuestionAnswer() {
		return questionAnswer;
	}

	public void setQuestionAnswer(String questionAnswer) {
		this.questionAnswer = questionAnswer;
	}
	
	public List<SubQuestionAnswerTO> getSubQuestionAnswers() {
		return subQuestionAnswers;
	}

	public void setSubQuestionAnswers(List<SubQuestionAnswerTO> subQuestionAnswers) {
		this.subQuestionAnswers = subQuestionAnswers;
	}

	public boolean isMultiAnswerQuestion() {
		return isMultiAnswerQuestion;
	}

	public void setMultiAnswerQuestion(boolean isMultiAnswerQuestion) {
		this.isMultiAnswerQuestion = isMultiAnswerQuestion;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPerQuestionTime() {
		return perQuestionTime;
	}

	public void setPerQuestionTime(String perQuestionTime) {
		this.perQuestionTime = perQuestionTime;
	}
	
	@Override
	public String toString() {
		// Plain concatenation turns a null field into the text null; with questionAnswer "B" and
		// questionAnswers unset, this gives questionAnswer: B | questionAnswers: null.
		return "questionAnswer: "+getQuestionAnswer()+" | questionAnswers: "+getQuestionAnswers();
	}

	public String getAudioFileName() {
		return audioFileName;
	}

	public void setAudioFileName(String audioFileName) {
		this.audioFileName = audioFileName;
	}

	// Starts false and, being a primitive, can never be null.
	private boolean isReviewed = false;

	public boolean isReviewed() {
		return isReviewed;
	}

	public void setReviewed(boolean isReviewed) {
		this.isReviewed = isReviewed;
	}
	
	
}
