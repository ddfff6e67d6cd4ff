/*
 * Callback that receives the RongCloud IM Message object when a chat message arrives.
 */
package cyxf.com.hdktstudent.utils.myinterface;

import io.rong.imlib.model.Message;

public interface IChatMsg {
    //消息到达
    void onChatMsg(Message message);
}
