package in.co.tp.model.aptitudetest;

import java.util.List;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A test question (HTML), its options, or for a comprehension its sub-questions.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionTO {

    private String questionId;
    private String compId;
    private String question;
    private String questionType;
    private boolean multiAnswerQuestion;
    private OptionTO optionTO;
    private List<CompQuestion> questionTOs;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public boolean isMultiAnswerQuestion() {
        return multiAnswerQuestion;
    }

    public void setMultiAnswerQuestion(boolean multiAnswerQuestion) {
        this.multiAnswerQuestion = multiAnswerQuestion;
    }

    public OptionTO getOptionTO() {
        return optionTO;
    }

    public void setOptionTO(OptionTO optionTO) {
        this.optionTO = optionTO;
    }

    public List<CompQuestion> getQuestionTOs() {
        return questionTOs;
    }

    public void setQuestionTOs(List<CompQuestion> questionTOs) {
        this.questionTOs = questionTOs;
    }
}
