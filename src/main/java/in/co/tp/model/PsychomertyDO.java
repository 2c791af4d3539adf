package in.co.tp.model;

import java.util.List;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A psychometric test: its questions and the five answer choices they share.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PsychomertyDO {

    private List<PSychoMetricTestQuestionsModel> questions;
    private String choiceA;
    private String choiceB;
    private String choiceC;
    private String choiceD;
    private String choiceE;

    public List<PSychoMetricTestQuestionsModel> getQuestions() {
        return questions;
    }

    public void setQuestions(List<PSychoMetricTestQuestionsModel> questions) {
        this.questions = questions;
    }

    public String getChoiceA() {
        return choiceA;
    }

    public void setChoiceA(String choiceA) {
        this.choiceA = choiceA;
    }

    public String getChoiceB() {
        return choiceB;
    }

    public void setChoiceB(String choiceB) {
        this.choiceB = choiceB;
    }

    public String getChoiceC() {
        return choiceC;
    }

    public void setChoiceC(String choiceC) {
        this.choiceC = choiceC;
    }

    public String getChoiceD() {
        return choiceD;
    }

    public void setChoiceD(String choiceD) {
        this.choiceD = choiceD;
    }

    public String getChoiceE() {
        return choiceE;
    }

    public void setChoiceE(String choiceE) {
        this.choiceE = choiceE;
    }
}
