/*
 * The start command's host part: runs the app in Robolectric, its Android host, against the school
 * backend replacement (stubs/backend) on loopback, starting from the manifest's launcher activity,
 * follows the screens the app opens by itself and prints what each one shows.
 * Run: mvn -B -q test -Dtest=StartApp
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.SchoolBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SchoolBackend backend = SchoolBackend.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        Application app = RuntimeEnvironment.getApplication();
        show(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // the app moves on by itself (the splash opens the login screen); stop once it rests for 5 s
        for (long rest = System.currentTimeMillis() + 5000; System.currentTimeMillis() < rest; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                show(app, next);
                rest = System.currentTimeMillis() + 5000;
            }
        }
        backend.stop();
    }

    @SuppressWarnings("unchecked")
    private static void show(Application app, Intent intent) throws ClassNotFoundException {
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
        System.out.println("== screen: " + name);
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            if (text.getText().length() > 0 || text.getHint() != null) {
                System.out.println("   [" + view.getClass().getSimpleName() + "] " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
