/*
 * Holds one scenario's evaluation parameter, nosName, set, test type and marks plus a question
 * list, with no logic of its own. The practical, viva and score marks are Strings, so any total or
 * comparison must parse them first, and a null or non-numeric value is not caught here.
 */
package in.co.tp.model;

import java.util.List;

public class Vivascenarios {

  private String evaluationParameter;
  private String nosName;
  private String practicalMarks;
  private String score;
  private String setId;

  private String setName;
  private String testType;
  private String vivaMarks;
  private List<questionList> questionList;

  public String getSetId() {
    return setId;
  }

  public void setSetId(String setId) {
    this.setId = setId;
  }

  public String getPracticalMarks() {
    return practicalMarks;
  }

  public void setPracticalMarks(String practicalMarks) {
    this.practicalMarks = practicalMarks;
  }

  public String getVivaMarks() {
    return vivaMarks;
  }

  public void setVivaMarks(String vivaMarks) {
    this.vivaMarks = vivaMarks;
  }

  public String getNosName() {
    return nosName;
  }

  public void setNosName(String nosName) {
    this.nosName = nosName;
  }

  public String getTestType() {
    return testType;
  }

  public void setTestType(String testType) {
    this.testType = testType;
  }

  public String getEvaluationParameter() {
    return evaluationParameter;
  }

  public void setEvaluationParameter(String evaluationParameter) {
    this.evaluationParameter = evaluationParameter;
  }

  public String getSetName() {
    return setName;
  }

  public void setSetName(String setName) {
    this.setName = setName;
  }

  /**
   * Returns the stored list reference, not a copy, so callers that add or remove entries change
   * this scenario; it is null until setQuestionList runs.
   */
  public List<questionList> getQuestionList() {
    return questionList;
  }

  public void setQuestionList(List<questionList> questionList) {
    this.questionList = questionList;
  }

  public void setScore(String score) {
    this.score = score;
  }

  public String getScore() {
    return score;
  }


}
