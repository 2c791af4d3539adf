package in.co.tp.model.aptitudetest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A sub-question of a comprehension.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CompQuestion {

    private String comprehensionquestion;
    private boolean multiAnswerQuestion;
    private CompQuestionOption option;

    public String getComprehensionquestion() {
        return comprehensionquestion;
    }

    public void setComprehensionquestion(String comprehensionquestion) {
        this.comprehensionquestion = comprehensionquestion;
    }

    public boolean isMultiAnswerQuestion() {
        return multiAnswerQuestion;
    }

    public void setMultiAnswerQuestion(boolean multiAnswerQuestion) {
        this.multiAnswerQuestion = multiAnswerQuestion;
    }

    public CompQuestionOption getOption() {
        return option;
    }

    public void setOption(CompQuestionOption option) {
        this.option = option;
    }
}
