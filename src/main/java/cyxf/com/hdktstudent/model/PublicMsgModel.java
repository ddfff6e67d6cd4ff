/*
 * Mutable data holder for one broadcast message: a content string and its send time, both stored
 * as plain Strings with no parsing.
 */
package cyxf.com.hdktstudent.model;

public class PublicMsgModel {

    private String content;
    private String send_time;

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
