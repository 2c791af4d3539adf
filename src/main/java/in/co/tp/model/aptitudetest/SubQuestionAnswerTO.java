/*
 * Holds one sub-answer entry as a serializable bean: a question id, the chosen answer, a type tag,
 * a second answer field and a multi-answer flag, each read and written only through its own getter
 * and setter.
 */
package in.co.tp.model.aptitudetest;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson skips questionAnswers both when writing and when reading JSON, so that field only
 * carries what Java code sets.
 */
@JsonIgnoreProperties({"questionAnswers"})
public class SubQuestionAnswerTO  implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String questionId;
	private String questionAnswer;
	private String type;
	private String questionAnswers;
	private boolean isMultiAnswerQuestion;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuestionAnswer() {
		return questionAnswer;
	}

	public void setQuestionAnswer(String questionAnswer) {
		this.questionAnswer = questionAnswer;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public String getQuestionAnswers() {
		return questionAnswers;
	}

	public void setQuestionAnswers(String questionAnswers) {
		this.questionAnswers = questionAnswers;
	}

	public boolean isMultiAnswerQuestion() {
		return isMultiAnswerQuestion;
	}

	public void setMultiAnswerQuestion(boolean isMultiAnswerQuestion) {
		this.isMultiAnswerQuestion = isMultiAnswerQuestion;
	}
	
}
