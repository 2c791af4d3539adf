/*
 * Holds one answered question: set and question IDs, the selected option, two scores kept as
 * strings, and a list of ScenarioQuestionOptionList entries. The accessors only read and assign
 * fields. Nothing here compares actualScore with obtainedScore or turns either into a number.
 */
package in.co.tp.model.practical;

import java.util.ArrayList;

public class ResponseList {
    private String setId;

    private String actualScore;

    private String questionId;

    private String nosName;

    private String optionSelected;
    private String obtainedScore;

    /**
     * Created as an empty list, so a fresh instance returns a non-null list from the getter.
     * Passing null to the setter replaces it with null.
     */
    private ArrayList<ScenarioQuestionOptionList> scenarioQuestionOptionList=new ArrayList<>();

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getActualScore() {
        return actualScore;
    }

    public void setActualScore(String actualScore) {
        this.actualScore = actualScore;
    }

    public String getSetId() {
        return setId;
    }

    public void setSetId(String setId) {
        this.setId = setId;
    }

    public String getNosName() {
        return nosName;
    }

    public void setNosName(String nosName) {
        this.nosName = nosName;
    }

    public String getOptionSelected() {
        return optionSelected;
    }

    public void setOptionSelected(String optionSelected) {
        this.optionSelected = optionSelected;
    }

    public ArrayList<ScenarioQuestionOptionList> getScenarioQuestionOptionList() {
        return scenarioQuestionOptionList;
    }

    public void setScenarioQuestionOptionList(ArrayList<ScenarioQuestionOptionList> scenarioQuestionOptionList) {
        this.scenarioQuestionOptionList = scenarioQuestionOptionList;
    }

    public String getObtainedScore() {
        return obtainedScore;
    }

    public void setObtainedScore(String obtainedScore) {
        this.obtainedScore = obtainedScore;
    }

    @Override
    public String toString() {
        // Leaves out nosName, so two entries that differ only in nosName print the same.
        return "ClassPojo [questionId = "+questionId+", actualScore = "+actualScore+", setId = "+setId+", optionSelected = "+optionSelected+", scenarioQuestionOptionList = "+scenarioQuestionOptionList+", obtainedScore = "+obtainedScore+"]";
    }
}
