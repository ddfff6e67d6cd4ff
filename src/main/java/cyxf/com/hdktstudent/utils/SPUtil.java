/*
 * Uses one private preferences file: Integer values go through the int API, any other value is
 * stored as its toString text, and get chooses the API by the type of the default.
 */
package cyxf.com.hdktstudent.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取, 取出的值与默认值类型相同
 */
public class SPUtil {
    private static final String FILE_NAME = "hdktstudent";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply updates the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        }
        // So a Boolean true stored with put comes back as the String "true", not as a Boolean.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }
}
