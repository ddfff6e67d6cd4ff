/*
 * Drives the profile screens under Robolectric, each test starting from the my page, filling
 * fields, tapping the confirm view and checking the toast, the next intent and the backend's
 * recorded state. The password and user-info tests change backend data, then log in again to show
 * the change was stored and not only displayed. The teachers test checks list rows and the dial
 * intent a row tap fires.
 */
package cyxf.com.hdktstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cyxf.com.hdktstudent.page.LoginActivity;
import cyxf.com.hdktstudent.page.activity.FeedBackActivity;
import cyxf.com.hdktstudent.page.activity.MyTeacherActivity;
import cyxf.com.hdktstudent.page.activity.ver3.AlterPasswordActivity;
import cyxf.com.hdktstudent.page.activity.ver3.AlterUserInfoActivity;
import cyxf.com.hdktstudent.page.activity.ver3.CourseActivity;
import cyxf.com.hdktstudent.page.activity.ver3.MyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Jobs 12-15: my teachers, change password, change name / mobile, feedback. */
public class ProfileTest extends AppDriver {

    /**
     * Opens the change-password screen by tapping its entry on a freshly obtained my page, then
     * returns that screen's activity.
     */
    private AlterPasswordActivity passwordScreen() {
        click(myPage(), R.id.password);
        return open(AlterPasswordActivity.class);
    }

    @Test
    public void teachersListedAndTapOpensDialer() {
        click(myPage(), R.id.myteacher);
        ListView list = open(MyTeacherActivity.class).findViewById(R.id.list);
        assertEquals("王老师", rowText(list, 0, R.id.name));
        assertEquals("13900000001", rowText(list, 0, R.id.phone));
        assertEquals("赵老师", rowText(list, 1, R.id.name));
        assertEquals("13900000002", rowText(list, 1, R.id.phone));
        // The first row's phone number, 13900000001, must reach the dialer as "tel:13900000001";
        // ACTION_DIAL only opens the dialer, so no call is placed.
        row(list, 0).performClick();
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
    }

    @Test
    public void passwordChecksAndWrongOldPasswordRefused() {
        AlterPasswordActivity pw = passwordScreen();
        // The local checks run in a fixed order: each tap with one more field filled must show the
        // next message, so empty old password comes first, then empty new, then empty
        // confirmation, then mismatch.
        click(pw, R.id.right);
        waitToast("请输入旧密码");
        type(pw, R.id.old, "bad");
        click(pw, R.id.right);
        waitToast("请输入新密码");
        type(pw, R.id.new1, "n1");
        click(pw, R.id.right);
        waitToast("请确认新密码");
        type(pw, R.id.new2, "n2");
        click(pw, R.id.right);
        waitToast("新密码2次输入不一致");
        // With both new entries equal the local checks pass, so the refusal for "bad" matches the
        // backend's message for a wrong old password.
        type(pw, R.id.new2, "n1");
        click(pw, R.id.right);
        waitToast("原密码错误");
    }

    @Test
    public void changedPasswordLeadsToLoginAndOnlyTheNewOneWorks() {
        AlterPasswordActivity pw = passwordScreen();
        type(pw, R.id.old, "123456");
        type(pw, R.id.new1, "abc789");
        type(pw, R.id.new2, "abc789");
        click(pw, R.id.right);
        waitToast("修改密码成功");
        // After success the old password "123456" must fail, and only "abc789" may reach the
        // course screen.
        LoginActivity login = open(LoginActivity.class);
        typeLogin(login, "20230001", "123456");
        waitToast("学号或密码错误");
        typeLogin(login, "20230001", "abc789");
        open(CourseActivity.class);
        assertTrue(backend.requests().stream().noneMatch(r -> r.contains("pwd"))); // sent in the body, not the URL
    }

    @Test
    public void userInfoNeedsNameThenMyPageAndBackendHaveNewValues() {
        MyActivity my = myPage();
        click(my, R.id.userinfo);
        // The intent the my page fired is reused to build the edit screen, so the screen gets the
        // extras it was started with, and the later result can be matched to that request.
        Intent request = nextIntent();
        AlterUserInfoActivity edit = Robolectric.buildActivity(AlterUserInfoActivity.class, request).setup().get();
        assertEquals("13800000001", text(edit, R.id.mobile));
        type(edit, R.id.name, "");
        click(edit, R.id.right);
        waitToast("请输入姓名");
        type(edit, R.id.name, "张小三");
        type(edit, R.id.mobile, "13800000009");
        click(edit, R.id.right);
        waitToast("修改个人信息成功");
        assertTrue(edit.isFinishing());
        // 10001 is the result code the edit screen sets on success; feeding it back must make the
        // my page refresh both labels.
        assertEquals(10001, shadowOf(edit).getResultCode());
        shadowOf(my).receiveResult(request, 10001, null);
        assertEquals("昵称: 张小三", text(my, R.id.name));
        assertEquals("手机: 13800000009", text(my, R.id.phone));
        // Logging out and in again shows the new name came from the backend: the course screen
        // gets "张小三" as its "name" extra.
        click(my, R.id.exit);
        typeLogin(open(LoginActivity.class), "20230001", "123456");
        assertEquals("张小三", open(CourseActivity.class).getIntent().getStringExtra("name"));
    }

    @Test
    public void feedbackNeedsTextThenIsSentAndCloses() {
        click(myPage(), R.id.feedback);
        FeedBackActivity fb = open(FeedBackActivity.class);
        click(fb, R.id.right);
        waitToast("反馈意见不能为空");
        type(fb, R.id.msg, "签到页面很好用");
        click(fb, R.id.right);
        waitToast("提交反馈成功");
        assertTrue(fb.isFinishing());
        // The backend must hold exactly the one text typed, in the list it keeps of received
        // feedback.
        assertEquals(List.of("签到页面很好用"), backend.feedback());
    }
}
