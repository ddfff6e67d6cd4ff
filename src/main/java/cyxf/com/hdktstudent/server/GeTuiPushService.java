/*
 * Minimal Service whose onBind returns null, so clients cannot bind to it; it can only run by
 * being started.
 */
package cyxf.com.hdktstudent.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务, 由PushManager.initialize启动
 */
public class GeTuiPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
