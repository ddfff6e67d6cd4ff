/*
 * Application entry point that initializes the image loader, analytics with crash reporting, the
 * Rong IM client in the main and push processes, the carrier label, the static version fields,
 * Getui push and the location service, in that order. The static fields hold values computed once
 * per process for other code to read.
 */
package cyxf.com.hdktstudent;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.igexin.sdk.PushManager;
import com.tendcloud.tenddata.TCAgent;

import cyxf.com.hdktstudent.server.GeTuiIntentService;
import cyxf.com.hdktstudent.server.GeTuiPushService;
import cyxf.com.hdktstudent.server.RongYunMessageListener;
import cyxf.com.hdktstudent.utils.StaticMethod;
import cyxf.com.hdktstudent.utils.location.LocationService;

import io.rong.imkit.RongIM;

public class HDKTStudentApplication extends Application {
    public final static String SP_PUSHID = "pushid";
    public final static String SP_PHONENUMBER = "phonenumber";
    public static String SP_MSG_REFRESH_TIME = "msg_refresh_time string";
    public static String SP_STUDENT_ID = "UserId";
    public static String VERNAME = "";
    public static int VERCODE = 0;
    public static String oper = "";
    public static boolean isSimulation = false;//是否是模拟器
    public LocationService locationService;

    @Override
    public void onCreate()
    {
        super.onCreate();
        //Fresco框架
        Fresco.initialize(this);
        //talkingdata
        TCAgent.LOG_ON=true;
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);
        //融云
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) ||
                "io.rong.push".equals(getCurProcessName(getApplicationContext()))) {
            /**
             * IMKit SDK调用第一步 初始化
             */
            RongIM.init(this);
            RongYunMessageListener rongYunListener = new RongYunMessageListener();
            RongIM.setOnReceiveMessageListener(rongYunListener);//设置消息监听
        }
        //运营商
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A null subscriber ID gives the failure label; otherwise the ID's prefix picks a carrier
        // label, and an unmatched prefix yields a label carrying the full ID.
        if (tm.getSubscriberId() != null) {
            if (tm.getSubscriberId().startsWith("46000") ||
                    tm.getSubscriberId().startsWith("46002")) {
                oper = "移动";
                //移动
            } else if (tm.getSubscriberId().startsWith("46001")) {
                //联通
                oper = "联通";
            } else if (tm.getSubscriberId().startsWith("46003")) {
                //电信
                oper = "电信";
            } else {
                //未知运营商
                oper = "未知运营商："+tm.getSubscriberId();
            }
        } else {
            oper = "获取失败";
        }
        //获取当前版本号
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            // On NameNotFoundException only the message is logged, leaving VERCODE at 0 and
            // VERNAME empty.
            info = manager.getPackageInfo(this.getPackageName(), 0);
            VERCODE = info.versionCode;
            VERNAME = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            StaticMethod.debugE(e.getMessage());
        }
        //个推推送初始化
        initGeTui();
        //定位服务
        initLocation();
    }

    public void initLocation() {
        /***
         * 初始化定位sdk
         */
        locationService = new LocationService(getApplicationContext());
    }

    public void initGeTui() {
        // The push service is initialized before the intent service that receives its callbacks is
        // registered.
        PushManager.getInstance().initialize(this.getApplicationContext(), GeTuiPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GeTuiIntentService.class);
    }

    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Scans running processes for the entry whose pid equals this process; null is returned
        // when none matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;
    }
}
