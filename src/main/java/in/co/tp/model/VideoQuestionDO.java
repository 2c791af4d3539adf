package in.co.tp.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A question of the video interview; its id also serves as the answer field's view id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoQuestionDO {

    private int questionId;
    private String question;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
