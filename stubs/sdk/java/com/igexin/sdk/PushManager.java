/** Stand-in for the Getui push SDK's PushManager: starts the app's push service as a plain host, keeps the registered intent service and alias; no network. */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {

    private static PushManager instance;

    private Class<? extends GTIntentService> intentServiceClass;
    private String alias;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class userServiceClass) {
        context.startService(new Intent(context, userServiceClass));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> cls) {
        intentServiceClass = cls;
    }

    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }
}
