/** Stand-in for the RongCloud IM library's RongIMClient: the listener, connect callback and error code types. */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public enum ErrorCode {
        /** No chat server can be reached. */
        NO_SERVER
    }
}
