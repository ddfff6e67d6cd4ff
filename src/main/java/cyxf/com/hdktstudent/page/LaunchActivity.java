/*
 * Startup screen that decides where to send the user. If a saved autologin flag equals 1, it signs
 * in again with the stored username and password; on success it stores the user's data, binds the
 * push alias and opens CourseActivity. Otherwise it waits three seconds on a background thread and
 * then opens LoginActivity. The isNext flag stops that delayed path from routing twice when
 * onNewIntent runs init again.
 */
package cyxf.com.hdktstudent.page;

import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;

import cyxf.com.hdktstudent.BaseActivity;
import cyxf.com.hdktstudent.HDKTStudentApplication;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.data.PublicDataControl;
import cyxf.com.hdktstudent.model.UserInfoModel;
import cyxf.com.hdktstudent.page.activity.MainActivity;
import cyxf.com.hdktstudent.page.activity.ver3.CourseActivity;
import cyxf.com.hdktstudent.utils.SPUtil;
import cyxf.com.hdktstudent.utils.StaticMethod;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;

import java.util.ArrayList;
import java.util.List;

public class LaunchActivity extends BaseActivity {
    /**
     * Set the first time nextPage runs, so later calls do nothing.
     */
    private boolean isNext = false;

    /**
     * Built when the activity object is created, with the activity as its context.
     */
    private PublicDataControl pdc = new PublicDataControl(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        init();
    }

    List<String> permissions = new ArrayList<>();
    private String phoneNumber;

    private void init() {
        // The stored value is cast to int, so the autologin key must hold an integer;
        // LoginActivity and the success path below both write 1.
        if ((int) SPUtil.get(LaunchActivity.this, "autologin", 0) == 1) {
            autoLogin(SPUtil.get(LaunchActivity.this, "lastusername", "").toString(), SPUtil.get(LaunchActivity.this, "lastpassword", "").toString());
        } else {
            // The wait runs off the main thread so onCreate returns at once; nextPage is then
            // called from this thread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    nextPage();
                }
            }.start();
        }
    }

    private void autoLogin(String username, String password) {
        // If either stored credential is empty, it falls back to the normal login screen.
        if (isNotNull(username) && isNotNull(password)) {
            pdc.login(username, password, new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    StaticMethod.closeLoading();
                    debugE("返回");
                    UserInfoModel user = getGson().fromJson(response.toString(), UserInfoModel.class);
                    // If parsing yields null, nothing is routed and no screen is closed.
                    if (user != null) {
                        SPUtil.put(This, HDKTStudentApplication.SP_STUDENT_ID, user.getId());
                        SPUtil.put(This, "uname", user.getName());
                        SPUtil.put(This, "phone", user.getMobile());
                        SPUtil.put(This, "autologin", 1);
                        PushManager.getInstance().bindAlias(This, user.getId());
                        Bundle bundle = new Bundle();
                        bundle.putString("imToken", user.getImToken());
                        bundle.putString("sid", user.getId());
                        bundle.putString("name", user.getName());
                        // The IM token goes to CourseActivity in the bundle; this path does not
                        // connect to RongIM itself.
                        activityRoute(bundle, CourseActivity.class);
                        activityFinish();
                    }
                }

                @Override
                public void onFail(String response) {
                    StaticMethod.closeLoading();
                    showMsg(response);
                    // goLogin is called directly rather than through nextPage, so the isNext guard
                    // does not apply here.
                    goLogin();
                }
            });
        } else {
            nextPage();
        }
    }

    void nextPage() {
        if (!isNext) {
            isNext = true;
            goLogin();
        }
    }

    void goLogin() {
        activityRoute(null, LoginActivity.class);
        finish();
    }

    void goMain() {
        activityRoute(null, MainActivity.class);
        finish();
    }
}
