package in.co.tp.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A psychometric question and, once answered, the chosen text and the id of its radio button.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PSychoMetricTestQuestionsModel {

    private String question;
    private String questionId;
    private String questionCategoryId;
    private String parentId;
    private String choice;
    private int choiceID;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionCategoryId() {
        return questionCategoryId;
    }

    public void setQuestionCategoryId(String questionCategoryId) {
        this.questionCategoryId = questionCategoryId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public int getChoiceID() {
        return choiceID;
    }

    public void setChoiceID(int choiceID) {
        this.choiceID = choiceID;
    }
}
