/*
 * Same envelope as ResponseModel, except that the payload is a Gson JsonObject.
 */
package cyxf.com.hdktstudent.model;

import com.google.gson.JsonObject;

public class ResponseObjModel {
    /*
     * {"ECODE":0,"MSG":"ok!","DATA":{}}
     */
    private int ECODE;
    private String MSG;
    private JsonObject DATA;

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

    /**
     * Returns Object even though the field is a JsonObject, so callers need a cast to use
     * JsonObject methods.
     */
    public Object getDATA() {
        return DATA;
    }

    public void setDATA(JsonObject DATA) {
        this.DATA = DATA;
    }
}
