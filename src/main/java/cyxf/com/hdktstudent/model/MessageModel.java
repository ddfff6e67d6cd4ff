/*
 * Mutable data holder for one message: an int type, the sender's id and name, the content and a
 * send time string.
 */
package cyxf.com.hdktstudent.model;

public class MessageModel {

    /**
     * Primitive int, so a message without a type reads as 0.
     */
    private int type;
    private String fromUserId;
    private String fromUserName;
    private String content;
    /**
     * Send time is an unparsed String; no date handling happens here.
     */
    private String send_time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }
}
