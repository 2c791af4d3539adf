/*
 * Holds one practical or viva question entry: set and question names, question type, marks kept as
 * strings, a score and the chosen option. The accessors only read and assign fields. Nothing here
 * converts the marks or the score to numbers.
 */
package in.co.tp.model.practical;

public class VideoAnswerDOsList
{
    private String setName;

    private String practicalMarks;

    private String questionName;

    private String evaluationparameter = "";

    private String questionType;

    private String nosName;

    private String vivaMarks;
    /**
     * score, questionId and evaluationparameter start as empty strings. setName, practicalMarks,
     * questionName, questionType, nosName and vivaMarks start as null, so a fresh instance returns
     * "" for the first group and null for the second.
     */
    private String score = "";
    private String questionId="";
    /**
     * This is a primitive int, so it reads 0 until it is set. Nothing distinguishes an option 0
     * that was chosen from a value that was never set.
     */
    private int selectedOption;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(int selectedOption) {
        this.selectedOption = selectedOption;
    }

    public String getSetName ()
    {
        return setName;
    }

    public void setSetName (String setName)
    {
        this.setName = setName;
    }

    public String getPracticalMarks ()
    {
        return practicalMarks;
    }

    public void setPracticalMarks (String practicalMarks)
    {
        this.practicalMarks = practicalMarks;
    }

    public String getQuestionName ()
    {
        return questionName;
    }

    public void setQuestionName (String questionName)
    {
        this.questionName = questionName;
    }

    public String getEvaluationparameter() {
        return evaluationparameter;
    }

    public void setEvaluationparameter(String evaluationparameter) {
        this.evaluationparameter = evaluationparameter;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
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

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    @Override
    public String toString()
    {
        // Prints only the first seven fields. score, questionId and selectedOption do not appear,
        // so entries that differ only in those fields print the same.
        return "ClassPojo [setName = "+setName+", practicalMarks = "+practicalMarks+", questionName = "+questionName+", evaluationparameter = "+evaluationparameter+", questionType = "+questionType+", nosName = "+nosName+", vivaMarks = "+vivaMarks+"]";
    }
}
