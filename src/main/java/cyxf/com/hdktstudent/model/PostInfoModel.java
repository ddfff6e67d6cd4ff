/*
 * Mutable data holder for one reply: the replier's name, the reply time and the content, all plain
 * Strings.
 */
package cyxf.com.hdktstudent.model;

public class PostInfoModel {

    private String reply_name;
    /**
     * Reply time stays an unparsed String, so ordering replies by time is up to callers.
     */
    private String reply_time;
    private String content;

    public String getReply_name() {
        return reply_name;
    }

    public void setReply_name(String reply_name) {
        this.reply_name = reply_name;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
