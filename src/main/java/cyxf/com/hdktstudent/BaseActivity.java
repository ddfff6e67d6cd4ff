/*
 * Base activity that records the current activity and foreground state in StaticMethod's static
 * fields from its lifecycle callbacks, and gives subclasses helpers for Gson, intent extras,
 * routing and finishing with paired transition animations. Routing reads a NeedParameter
 * annotation on the target class and shows a toast instead of starting it when a listed extra key
 * is missing. The static setMapping fills Mapping-annotated view fields by reflection, so it must
 * run after the layout is set.
 */
package cyxf.com.hdktstudent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cyxf.com.hdktstudent.utils.StaticMethod;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;
import cyxf.com.hdktstudent.utils.myannotation.NeedParameter;

import java.lang.reflect.Field;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set in onCreate and read by getArgment, so getArgment throws a NullPointerException if
     * called before onCreate.
     */
    public Activity This;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticMethod.debugD(getComponentName() + " onCreate");
        This = this;
        // nowActivity is reassigned on create, new intent and resume, and is not cleared on pause
        // or destroy, so it keeps the last activity brought forward.
        StaticMethod.nowActivity = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        StaticMethod.nowActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, this flag is true only between onResume and onPause.
        StaticMethod.isForeground = true;
        StaticMethod.nowActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        StaticMethod.isForeground = false;
    }

    @Override
    protected void onDestroy() {
        StaticMethod.debugD(getComponentName()+" onDestroy");
        super.onDestroy();

    }

    public Gson getGson() {
        return new Gson();
    }

    //过滤器
    public Gson getGson(final String fileName) {
        // The rule applies to every class Gson walks, so getGson("pic") drops any field named pic
        // at any nesting depth; no whole class is skipped.
        return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                if (f.getName().equals(fileName) ) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
    }

    public Bundle getArgment() {
        // Returns null when there is no intent; an intent without extras also yields null from
        // getExtras.
        return (This.getIntent() != null) ? This.getIntent().getExtras() : null;
    }

    public void activityRoute(Bundle bundle, Class clazz) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        // A null bundle passes only when the target has no NeedParameter annotation or it lists no
        // keys.
        if (checkNeedParameter(bundle, clazz)) {
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.activity_next_in, R.anim.activity_next_out);
        } else {
            showMsg("跳转缺乏参数");
        }
    }

    public void activityRoute(Bundle bundle, Class clazz, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        // Extras are attached before the check here; the intent is discarded on failure, so the
        // outcome matches the other overload.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (checkNeedParameter(bundle, clazz)) {
            startActivityForResult(intent, requestCode);
            overridePendingTransition(R.anim.activity_next_in, R.anim.activity_next_out);
        } else {
            showMsg("跳转缺乏参数");
        }
    }

    //注入依赖
    public static void setMapping(Activity activity)
    {
        StaticMethod.debugD("正在设置控件引用");
        // getDeclaredFields lists only fields of the concrete class, so annotated fields in a
        // superclass stay unset.
        for(Field f : activity.getClass().getDeclaredFields())
        {
            f.setAccessible(true);
            if (f.getAnnotation(Mapping.class) != null)
            {
                Mapping ta=f.getAnnotation(Mapping.class);
                try {
                    // A missing id gives a null field; only IllegalAccessException is caught, and
                    // a view that does not fit the field type makes Field.set throw
                    // IllegalArgumentException.
                    f.set(activity, activity.findViewById(ta.value()));
                    // A non-empty defaultValue also sets the text, so the view must be a TextView
                    // or the cast throws ClassCastException.
                    if (!ta.defaultValue().equals(""))
                    {
                        ((TextView)activity.findViewById(ta.value())).setText(ta.defaultValue());
                    }
                } catch (IllegalAccessException e) {
                    StaticMethod.debugE(f.getName() + "未找到或者控件类型不符合");
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean checkNeedParameter(Bundle bundle, Class clazz) {
        NeedParameter npAnnotation = (NeedParameter) clazz.getAnnotation(NeedParameter.class);
        if (npAnnotation != null) {
            // Stops at the first missing key: with paras {"id","name"} and a bundle holding only
            // id, it logs name and returns false.
            for (String temp : npAnnotation.paras()) {
                if (bundle == null || !bundle.containsKey(temp)) {
                    StaticMethod.debugE("调用"+ clazz.getName()+ "页面必须传递" + temp + "参数");
                    return false;
                }
            }
        }
        return true;
    }

    public void debugE(String msg) {
        StaticMethod.debugE(msg);
    }

    public boolean isNotNull(String obj) {
        return StaticMethod.isNotNull(obj);
    }

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void activityFinish() {
        finish();
        // Called right after finish so the backward animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.activity_last_in, R.anim.activity_last_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 按下键盘时.
        if (keyCode == KeyEvent.KEYCODE_BACK)// 按下的如果是BACK
        {
            activityFinish();
        }
        // False is returned for every key, including back after finishing.
        return false;
    }
}
