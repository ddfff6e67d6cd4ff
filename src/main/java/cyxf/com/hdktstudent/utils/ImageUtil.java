/*
 * Starts an image crop activity for a URI; the caller learns that it finished through
 * onActivityResult with the given requestCode.
 */
package cyxf.com.hdktstudent.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片工具
 */
public class ImageUtil {
    //调用系统裁剪, 裁剪结果写回原文件
    public static void cutImage(Uri uri, Activity activity, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // No bitmap comes back in the result intent, so the caller reads the cropped image from
        // the output URI instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }
}
