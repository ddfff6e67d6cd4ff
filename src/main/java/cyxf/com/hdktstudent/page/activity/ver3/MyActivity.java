/*
 * Profile screen that shows the stored nickname and phone and routes to the settings, teacher,
 * password, user-info and feedback screens. The student id, name and phone are read from SPUtil
 * each time a row is clicked and sent as Bundle arguments. The user-info screen is opened for a
 * result with request 10000, and a 10001 result reruns init, which rereads the stored values into
 * the text. Exit clears the auto-login flag, finishes this screen and opens the login screen.
 */
package cyxf.com.hdktstudent.page.activity.ver3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cyxf.com.hdktstudent.BaseActivity;
import cyxf.com.hdktstudent.HDKTStudentApplication;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.page.LoginActivity;
import cyxf.com.hdktstudent.page.activity.FeedBackActivity;
import cyxf.com.hdktstudent.page.activity.MyTeacherActivity;
import cyxf.com.hdktstudent.page.activity.SetActivity;
import cyxf.com.hdktstudent.utils.SPUtil;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;

public class MyActivity extends BaseActivity {

    @Mapping(R.id.back)
    private ImageView back;

    @Mapping(R.id.set)
    private LinearLayout set;

    @Mapping(R.id.name)
    private TextView name;
    @Mapping(R.id.phone)
    private TextView phone;

    @Mapping(R.id.password)
    private LinearLayout password;

    @Mapping(R.id.userinfo)
    private LinearLayout userinfo;

    @Mapping(R.id.myteacher)
    private LinearLayout myteacher;

    @Mapping(R.id.feedback)
    private LinearLayout feedback;

    @Mapping(R.id.exit)
    private Button exit;
    private String tid;

    @Mapping(R.id.title)
    private TextView title;

    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my2);
        setMapping(this);
        init();
    }

    /**
     * Also run again from onActivityResult; setting a click listener again replaces the earlier
     * one, so a rerun mainly refreshes the name and phone text.
     */
    public void init() {
        title.setText("我的");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(null, SetActivity.class);
            }
        });
        // With nothing stored, the "" default leaves just the label, for example "昵称: ".
        name.setText("昵称: "+ SPUtil.get(this,"uname","").toString());
        phone.setText("手机: "+ SPUtil.get(this,"phone","").toString());
        myteacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle argment = new Bundle();
                // The student id is read at click time, so a value stored after this screen opened
                // is still sent.
                argment.putString("sid", SPUtil.get(This, HDKTStudentApplication.SP_STUDENT_ID, "").toString());
                activityRoute(argment, MyTeacherActivity.class);
            }
        });
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle argment = new Bundle();
                argment.putString("sid", SPUtil.get(This, HDKTStudentApplication.SP_STUDENT_ID, "").toString());
                activityRoute(argment, AlterPasswordActivity.class);
            }
        });
        userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle argment = new Bundle();
                argment.putString("sid", SPUtil.get(This, HDKTStudentApplication.SP_STUDENT_ID, "").toString());
                argment.putString("name", SPUtil.get(This, "uname", "").toString());
                argment.putString("phone", SPUtil.get(This, "phone", "").toString());
                // The request code 10000 is the one onActivityResult checks.
                activityRoute(argment, AlterUserInfoActivity.class, 10000);
            }
        });
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(null, FeedBackActivity.class);
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the auto-login, then finishes this screen before the login screen opens.
                SPUtil.put(MyActivity.this, "autologin", 0);
                activityFinish();
                activityRoute(null, LoginActivity.class);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 10000 and 10001 reruns init; any other request or result, such as leaving
        // with back, leaves the screen as it was.
        if (requestCode == 10000) {
            if(resultCode == 10001){
                init();
            }
        }
    }
}
