/*
 * Mutable envelope for one server reply: an int code, a message string and a payload of any type.
 */
package cyxf.com.hdktstudent.model;

public class ResponseModel {
    /*
     * {"ECODE":0,"MSG":"ok!","DATA":{}}
     */
    private int ECODE;
    private String MSG;
    /**
     * Typed as Object, so callers must check and cast the payload themselves.
     */
    private Object DATA;

    public int getECODE() {
        return ECODE;
    }

    public void setECODE(int ECODE) {
        this.ECODE = ECODE;
    }

    public String getMSG() {
        return MSG;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

    public Object getDATA() {
        return DATA;
    }

    public void setDATA(Object DATA) {
        this.DATA = DATA;
    }
}
