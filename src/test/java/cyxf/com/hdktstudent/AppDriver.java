package cyxf.com.hdktstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.SchoolBackend;
import cyxf.com.hdktstudent.page.LoginActivity;
import cyxf.com.hdktstudent.page.activity.ClassActivity;
import cyxf.com.hdktstudent.page.activity.MainActivity;
import cyxf.com.hdktstudent.page.activity.course.CourseInfoActivity;
import cyxf.com.hdktstudent.page.activity.ver3.CourseActivity;
import cyxf.com.hdktstudent.page.activity.ver3.MyActivity;
import cyxf.com.hdktstudent.page.fragment.CourseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared test driver: the backend replacement on a free port, the app started from its launcher, a pumped main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
    protected SchoolBackend backend;
    protected Application app;

    @Before
    public void startBackend() {
        backend = SchoolBackend.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the steps while every request of the app gets a gateway's error page (HTTP 200, not JSON) instead of the backend's reply. */
    protected void behindErrorPage(Runnable steps) {
        HttpServer gateway;
        try {
            gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        gateway.createContext("/", ex -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        gateway.start();
        System.setProperty("http.proxyPort", String.valueOf(gateway.getAddress().getPort()));
        try {
            steps.run();
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
            gateway.stop(0);
        }
    }

    /** Back in three windows 3.2 s apart: each first press warns, starts nothing and opens its own 3 s window. */
    protected void backWarnsInEachWindow(Runnable back) throws InterruptedException {
        for (int window = 0; window < 3; window++) {
            if (window > 0) {
                Thread.sleep(3200);
            }
            ShadowToast.reset();
            back.run();
            assertEquals(app.getString(R.string.notice_2), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    /** Waits for the app to start an activity and returns its intent. */
    protected Intent nextIntent() {
        Intent[] next = new Intent[1];
        waitUntil("a started activity", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the app to start the given screen, then creates and shows it with the app's intent. */
    protected <T extends Activity> T open(Class<T> screen) {
        return front(screen).get();
    }

    /** As open, keeping the screen's controller to move it through its lifecycle later. */
    protected <T extends Activity> ActivityController<T> front(Class<T> screen) {
        Intent intent = nextIntent();
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(screen.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The user taps the launcher icon: the activity the manifest names, then the splash leads to the login screen. */
    protected LoginActivity startApp() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        shadowOf(app).clearNextStartedActivities();
        app.startActivity(launch);
        Robolectric.buildActivity(activityOf(nextIntent()), launch).setup();
        return open(LoginActivity.class);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Types the student number and password on the login screen and taps login. */
    protected void typeLogin(LoginActivity login, String number, String password) {
        type(login, R.id.name, number);
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
    }

    /** Starts the app and logs in as student 张三: the home course list. */
    protected CourseActivity login() {
        typeLogin(startApp(), "20230001", "123456");
        return open(CourseActivity.class);
    }

    /** Logs in and taps the home's my icon: the my page. */
    protected MyActivity myPage() {
        click(login(), R.id.my);
        return open(MyActivity.class);
    }

    protected void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    protected String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with the given text. */
    protected void waitToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the list shows rows, then builds row i as the list would. */
    protected View row(ListView list, int i) {
        waitUntil("list rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > i);
        return list.getAdapter().getView(i, null, list);
    }

    protected String rowText(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    /** Starts the tabbed main screen with the student's extras (nothing in the app starts it). */
    protected ActivityController<MainActivity> mainScreen(String uid) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("uid", uid).putExtra("name", uid)
                .putExtra("imToken", "im-token-" + uid);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Logs in as 张三, then starts the tabbed main screen. */
    protected ActivityController<MainActivity> startMain() {
        login();
        return mainScreen("s1");
    }

    /** Taps a tab of the main screen and returns the view of its fragment once shown. */
    protected View tab(MainActivity main, int toolbar, Class<? extends Fragment> type) {
        click(main, toolbar);
        Fragment[] f = new Fragment[1];
        waitUntil(type.getSimpleName(), () -> main.getSupportFragmentManager().getFragments().stream()
                .filter(x -> type.isInstance(x) && x.getView() != null).peek(x -> f[0] = x).count() > 0);
        return f[0].getView();
    }

    /** For the logged-in student: the main screen's courses tab -> today's period -> details -> 进入课堂. */
    protected ActivityController<ClassActivity> classScreen(String uid, int period) {
        row(tab(mainScreen(uid).get(), R.id.toolbar_2, CourseFragment.class).findViewById(R.id.list), period).performClick();
        CourseInfoActivity info = open(CourseInfoActivity.class);
        waitUntil("course details", () -> info.findViewById(R.id.start).hasOnClickListeners());
        click(info, R.id.start);
        return front(ClassActivity.class);
    }
}
