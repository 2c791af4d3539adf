package in.co.tp.model;

/**
 * Time spent on one question: key is the question id, val the time (seconds, later "m:s").
 */
public class QuestionTimeCountDO {

    private String key;
    private String val = "";

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
