/*
 * Forwards each received chat message to the current page while the app is in the foreground,
 * provided that page implements IChatMsg; otherwise it only logs.
 */
package cyxf.com.hdktstudent.server;

import cyxf.com.hdktstudent.utils.StaticMethod;
import cyxf.com.hdktstudent.utils.myinterface.IChatMsg;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class RongYunMessageListener implements RongIMClient.OnReceiveMessageListener {

    /**
     * 收到消息时, 若app在前台则转发给当前页面
     */
    @Override
    public boolean onReceived(Message message, int left) {
        if(StaticMethod.isForeground){
            StaticMethod.debugE("app在前台");
            if(StaticMethod.nowActivity instanceof IChatMsg){
                StaticMethod.debugE("找到页面了");
                ((IChatMsg)StaticMethod.nowActivity).onChatMsg(message);
            }else{
                StaticMethod.debugE("没有找到接口");
            }
        }
        // Returns true for every message, forwarded or not.
        return true;
    }
}
