/** Stand-in for the RongCloud IM kit's RongIM: keeps the context and message listener, reports that no chat server exists, and opens conversations through the app's own rong:// screen. */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    private static Context appContext;
    private static RongIMClient.OnReceiveMessageListener receiveMessageListener;

    private RongIM() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /**
     * Ignores the token and calls onError with NO_SERVER at once, before returning; the real
     * RongIM tries to connect to the RongCloud server first and reports success or failure through
     * the callback.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (callback != null) {
            callback.onError(RongIMClient.ErrorCode.NO_SERVER);
        }
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, "private", targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, "group", targetId, title);
    }

    private void startConversation(Context context, String type, String targetId, String title) {
        String packageName = context.getApplicationInfo().packageName;
        Uri uri = new Uri.Builder()
                .scheme("rong")
                .authority(packageName)
                .appendPath("conversation")
                .appendPath(type)
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(packageName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
