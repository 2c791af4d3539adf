package in.co.tp.model;

/**
 * A question of a viva or practical scenario set and the marks it carries.
 */
public class questionList {

    private String questionId;
    private String questionName;
    private String marks;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }
}
