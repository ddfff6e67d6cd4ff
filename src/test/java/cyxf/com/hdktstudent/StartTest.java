/*
 * Covers app start, login and saved login: the splash leads to the login screen, empty, wrong and
 * server-failure logins each give their message, and a correct one opens the course screen. A
 * saved login skips the login screen on the next launch, and the home list pages its courses.
 */
package cyxf.com.hdktstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import cyxf.com.hdktstudent.page.LaunchActivity;
import cyxf.com.hdktstudent.page.LoginActivity;
import cyxf.com.hdktstudent.page.activity.ver3.CourseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1-3: start, login, auto-login. */
public class StartTest extends AppDriver {

    @Test
    public void startShowsSplashThenLogin() {
        LoginActivity login = startApp();
        assertNotNull(login.findViewById(R.id.login));
    }

    @Test
    public void loginChecksFieldsAndPasswordThenOpensHome() {
        LoginActivity login = startApp();
        typeLogin(login, "20230001", "");
        waitToast("学号或密码不能为空");
        typeLogin(login, "20230001", "wrong");
        waitToast("学号或密码错误");
        // Inside the error-page block the correct credentials must fail with "服务器返回异常"; the same
        // login succeeds once the block ends.
        behindErrorPage(() -> {
            typeLogin(login, "20230001", "123456");
            waitToast("服务器返回异常");
        });
        typeLogin(login, "20230001", "123456");
        CourseActivity home = open(CourseActivity.class);
        // Student 20230001 must arrive home with id "s1".
        assertEquals("s1", home.getIntent().getStringExtra("sid"));
        assertTrue(backend.requests().stream().noneMatch(r -> r.contains("password"))); // sent in the body, not the URL
    }

    @Test
    public void savedLoginGoesStraightHome() {
        login().finish();
        // The launcher intent of the app's own package starts the app as a user tap would, after
        // the earlier login was saved.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        CourseActivity home = open(CourseActivity.class);
        ListView list = home.findViewById(R.id.list);
        row(list, 9);
        list.setSelection(9); // the user scrolls to the end of the first page
        // 12 = 10 courses on the first page plus 2 fetched after scrolling to its end.
        waitUntil("12 courses over two pages", () -> list.getAdapter().getCount() == 12);
    }
}
