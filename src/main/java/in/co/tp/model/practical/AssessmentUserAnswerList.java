/*
 * Holds one answer-sheet entry as plain fields: marks and the set ID kept as strings, plus nested
 * lists of VideoAnswerDOsList and ResponseList items and a list of strings. Getters and setters
 * only read and assign fields, so nothing here parses or checks values. The lists are shared by
 * reference with whoever set them.
 */
package in.co.tp.model.practical;

import java.util.ArrayList;

public class AssessmentUserAnswerList {
    private String practicalMarks;

    private ArrayList<String> evaluationDOs;

    private ArrayList<VideoAnswerDOsList> videoAnswerDOsList;

    private String setId;

    private ArrayList<ResponseList> responseList;

    /**
     * Starts as an empty string, unlike the other String fields. A fresh instance returns "" here
     * but null from the other getters until they are set.
     */
    private String evaluationparameter = "";

    private String nosName;

    private String vivaMarks;

    public String getPracticalMarks() {
        return practicalMarks;
    }

    public void setPracticalMarks(String practicalMarks) {
        this.practicalMarks = practicalMarks;
    }

    public ArrayList<String> getEvaluationDOs() {
        return evaluationDOs;
    }

    public void setEvaluationDOs(ArrayList<String> evaluationDOs) {
        this.evaluationDOs = evaluationDOs;
    }

    public ArrayList<VideoAnswerDOsList> getVideoAnswerDOsList() {
        return videoAnswerDOsList;
    }

    public void setVideoAnswerDOsList(ArrayList<VideoAnswerDOsList> videoAnswerDOsList) {
        this.videoAnswerDOsList = videoAnswerDOsList;
    }

    public String getSetId() {
        return setId;
    }

    public void setSetId(String setId) {
        this.setId = setId;
    }

    public ArrayList<ResponseList> getResponseList() {
        return responseList;
    }

    public void setResponseList(ArrayList<ResponseList> responseList) {
        this.responseList = responseList;
    }

    public String getEvaluationparameter() {
        return evaluationparameter;
    }

    public void setEvaluationparameter(String evaluationparameter) {
        this.evaluationparameter = evaluationparameter;
    }

    public String getNosName() {
        return nosName;
    }

    public void setNosName(String nosName) {
        this.nosName = nosName;
    }

    public String getVivaMarks() {
        return vivaMarks;
    }

    public void setVivaMarks(String vivaMarks) {
        this.vivaMarks = vivaMarks;
    }

    @Override
    public String toString() {
        // Prints all eight fields. The nested lists are shown through ArrayList.toString, which
        // calls each element's own toString in turn.
        return "ClassPojo [practicalMarks = " + practicalMarks + ", evaluationDOs = " + evaluationDOs + ", videoAnswerDOsList = " + videoAnswerDOsList + ", setId = " + setId + ", responseList = " + responseList + ", evaluationparameter = " + evaluationparameter + ", nosName = " + nosName + ", vivaMarks = " + vivaMarks + "]";
    }
}
