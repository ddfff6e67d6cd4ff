/*
 * Downloads the file at the given URL into update.apk in the app's external files directory
 * through the shared HttpUtil client. On success it asks the system to open the saved file as an
 * Android package, which brings up the installer. On failure it only shows a toast with the HTTP
 * status.
 */
package cyxf.com.hdktstudent.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

/**
 * 下载新版本并交给系统安装
 */
public class UpdataUtil {

    public static void updateApk(final Context context, String url) {
        StaticMethod.showMsg(context, "正在下载新版本");
        File apk = new File(context.getExternalFilesDir(null), "update.apk");
        HttpUtil.mHttpClient.get(url, new FileAsyncHttpResponseHandler(apk) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // The context may not be an activity, and starting an activity from a non-activity
                // context requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                StaticMethod.showMsg(context, "下载失败" + statusCode + ",请稍后再试!");
            }
        });
    }
}
