/*
 * Wraps a list of AssessmentUserAnswerList entries. The field stays null until the setter runs,
 * and the setter keeps the caller's list itself.
 */
package in.co.tp.model.practical;

import java.util.ArrayList;

public class PracticalData
{
    private ArrayList<AssessmentUserAnswerList> assessmentUserAnswerList;

    public ArrayList<AssessmentUserAnswerList> getAssessmentUserAnswerList ()
    {
        return assessmentUserAnswerList;
    }

    public void setAssessmentUserAnswerList (ArrayList<AssessmentUserAnswerList> assessmentUserAnswerList)
    {
        this.assessmentUserAnswerList = assessmentUserAnswerList;
    }
}
