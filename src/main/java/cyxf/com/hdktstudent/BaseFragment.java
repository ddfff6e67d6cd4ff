/*
 * Base fragment whose static setMapping fills Mapping-annotated view fields from an inflated view,
 * and whose routing calls are passed on to the hosting BaseActivity so they share its
 * NeedParameter check and animations.
 */
package cyxf.com.hdktstudent;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import cyxf.com.hdktstudent.utils.StaticMethod;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment {

    //注入依赖
    public static void setMapping(Fragment fragment, View view) {
        // Looks views up in the view passed in rather than the activity, so call it with the root
        // view inflated in onCreateView.
        for (Field f : fragment.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            if (f.getAnnotation(Mapping.class) != null) {
                Mapping ta = f.getAnnotation(Mapping.class);
                try {
                    f.set(fragment, view.findViewById(ta.value()));
                    if (!ta.defaultValue().equals("")) {
                        ((TextView) view.findViewById(ta.value())).setText(ta.defaultValue());
                    }
                } catch (IllegalAccessException e) {
                    StaticMethod.debugE(f.getName() + "未找到或者控件类型不符合");
                    e.printStackTrace();
                }
            }
        }
    }

    public Gson getGson() {
        return new Gson();
    }

    public void debugE(String msg) {
        StaticMethod.debugE(msg);
    }

    public void showMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Casts the host to BaseActivity, so the fragment must be attached to one or this throws.
     */
    public void activityRoute(Bundle bundle, Class clazz) {
        ((BaseActivity) getActivity()).activityRoute(bundle, clazz);
    }

    public void activityRoute(Bundle bundle, Class clazz, int requestCode) {
        ((BaseActivity) getActivity()).activityRoute(bundle, clazz, requestCode);
    }
}
