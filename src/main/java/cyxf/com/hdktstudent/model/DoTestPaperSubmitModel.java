/*
 * Carries one answer to submit for a test paper: an answer id, a papb id and the answer text, all
 * as unchecked strings set and read through plain accessors.
 */
package cyxf.com.hdktstudent.model;

public class DoTestPaperSubmitModel {
    private String answerId;
    private String papbId;
    private String answer;

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getPapbId() {
        return papbId;
    }

    public void setPapbId(String papbId) {
        this.papbId = papbId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
