/*
 * Login screen: when the button is pressed it checks that both fields are filled and calls
 * PublicDataControl.login. On success it parses a UserInfoModel and saves its id, name and phone,
 * along with the typed credentials and an autologin flag. It then binds the push alias, connects
 * to RongIM with the returned token and opens CourseActivity. The saved username, password and
 * flag are the values LaunchActivity reads to sign in automatically next time. A school-list
 * request fills a list and builds a spinner adapter from the school names.
 */
package cyxf.com.hdktstudent.page;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;

import cyxf.com.hdktstudent.BaseActivity;
import cyxf.com.hdktstudent.HDKTStudentApplication;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.data.PublicDataControl;
import cyxf.com.hdktstudent.model.SchoolModel;
import cyxf.com.hdktstudent.model.UserInfoModel;
import cyxf.com.hdktstudent.page.activity.ver3.CourseActivity;
import cyxf.com.hdktstudent.utils.SPUtil;
import cyxf.com.hdktstudent.utils.StaticMethod;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {
    /**
     * Fields marked with Mapping are bound to views by setMapping(this), which must follow
     * setContentView and come before init, because init registers a listener on login.
     */
    @Mapping(R.id.schoolrl)
    private RelativeLayout rl;
    @Mapping(R.id.name)
    private EditText name;
    @Mapping(R.id.password)
    private EditText password;
    @Mapping(R.id.login)
    private Button login;
    private PublicDataControl pdc;
    private String schoolNo;
    private List<SchoolModel> list;
    /**
     * Kept as a field after a successful login and replaced on each later success.
     */
    private UserInfoModel user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setMapping(this);
        init();
    }

    private void init() {
        pdc = new PublicDataControl(this);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty, but text made only of spaces still passes.
                if (name.getText() != null && !name.getText().toString().equals("") && password.getText() != null && !password.getText().toString().equals("")) {
                    // The loading dialog is closed in both callbacks, so every finished request
                    // dismisses it.
                    StaticMethod.showLoading(This);
                    pdc.login(name.getText().toString(), password.getText().toString(), new IHttpResponse() {
                        @Override
                        public void onSucc(Object response) {
                            StaticMethod.closeLoading();
                            debugE("返回");
                            user = getGson().fromJson(response.toString(), UserInfoModel.class);
                            if (user != null) {
                                SPUtil.put(This, HDKTStudentApplication.SP_STUDENT_ID, user.getId());
                                SPUtil.put(This, "uname", user.getName());
                                SPUtil.put(This, "phone", user.getMobile());
                                // Credentials are read from the fields again when the response
                                // arrives, so any edits made while the request was running are
                                // what get saved.
                                SPUtil.put(This, "lastusername", name.getText().toString());
                                SPUtil.put(This, "lastpassword", password.getText().toString());
                                SPUtil.put(This, "autologin", 1);
                                PushManager.getInstance().bindAlias(This, user.getId());
                                // The connection runs alongside navigation; its outcome is only
                                // logged and does not block opening the next screen.
                                conn(user.getImToken());
                                Bundle bundle = new Bundle();
                                bundle.putString("imToken", user.getImToken());
                                bundle.putString("sid", user.getId());
                                bundle.putString("name", user.getName());
                                activityRoute(bundle, CourseActivity.class);
                                activityFinish();
                            }
                        }

                        @Override
                        public void onFail(String response) {
                            StaticMethod.closeLoading();
                            showMsg(response);
                        }
                    });
                } else {
                    showMsg("学号或密码不能为空");
                }
            }
        });
    }

    private void getSchoolList() {
        pdc.getSchoolList(new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                list = getGson().fromJson(response.toString(), new TypeToken<List<SchoolModel>>() {
                }.getType());
                // A null or empty result builds no adapter, though list still holds that result.
                if (list != null && list.size() > 0) {
                    setSchool(getAdapter(getSchoolName()));
                }
            }

            @Override
            public void onFail(String response) {
                // Each failure sends the same request again at once, before showing the message,
                // so it repeats until a request succeeds.
                getSchoolList();
                showMsg(response);
            }
        });
    }

    private void setSchool(ArrayAdapter adapter) {
    }

    /**
     * Wraps the names in an ArrayAdapter, using the platform's simple spinner layouts for the
     * closed view and the drop-down.
     */
    private ArrayAdapter getAdapter(List<String> name) {
        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, name);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Reads list in order, so the names keep the server's order; it assumes list is non-null,
     * which its caller checks.
     */
    private List<String> getSchoolName() {
        List<String> name = new ArrayList<>();
        for (SchoolModel model : list) {
            name.add(model.getName());
        }
        return name;
    }

    private void conn(String imToken) {
        // The callbacks only log: an expired token, the connected user id, or an error code.
        RongIM.connect(imToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                StaticMethod.debugE("token过期");
            }

            @Override
            public void onSuccess(String s) {
                StaticMethod.debugE("连接成功，当前用户id为: " + s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                StaticMethod.debugE("连接错误: " + errorCode);
            }
        });
    }
}
