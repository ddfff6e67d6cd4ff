/*
 * Static helpers shared across screens: logging under one tag, a toast, a single global loading
 * dialog, the shared sign-in photo path, version text, and mappings from server codes to display
 * text. The loading dialog and the two public fields are process-wide state, so showLoading and
 * closeLoading act on whichever dialog was opened last.
 */
package cyxf.com.hdktstudent.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

/**
 * 全局静态方法与状态
 */
public class StaticMethod {
    private static final String TAG = "hdktstudent";
    //当前显示的页面
    public static Activity nowActivity;
    //app是否在前台
    public static boolean isForeground = false;
    private static ProgressDialog loading;

    public static void debugD(String msg) {
        // String.valueOf turns a null message into "null" instead of passing null to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debugE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static boolean isNotNull(String str) {
        // Whitespace-only input such as "  " counts as empty.
        return str != null && !str.trim().equals("");
    }

    public static void showMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    //同一时间只显示一个加载框
    public static void showLoading(Context context) {
        closeLoading();
        // The final false makes the dialog non-cancelable, so only closeLoading removes it.
        loading = ProgressDialog.show(context, null, "加载中...", true, false);
    }

    public static void closeLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        loading = null;
    }

    //拍照、裁剪、上传签到照片共用的文件路径
    public static String getPicPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "hdktstudent");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name never changes, so each new photo overwrites the previous one.
        return new File(dir, "sign.jpg").getPath();
    }

    public static String getVer(Context context) {
        try {
            return "V" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            debugE(e.getMessage());
            return "";
        }
    }

    public static String getQuerstionType(int type_id) {
        if (type_id == StaticConstant.QUERSTION_TYPE_SINGLE) {
            return "单选题";
        } else if (type_id == StaticConstant.QUERSTION_TYPE_MUITIPLE) {
            return "多选题";
        }
        // Any other type_id yields an empty label.
        return "";
    }

    //答案序号1,2,3...显示为A,B,C...
    public static String getOrder(int order) {
        // For example, 1 gives "A" and 3 gives "C", while 0 would give "@".
        return String.valueOf((char) ('A' + order - 1));
    }

    //签到列表中is_sign为0表示已签到
    public static String getSignState(int is_sign) {
        return is_sign == 0 ? "已签到" : "未签到";
    }
}
