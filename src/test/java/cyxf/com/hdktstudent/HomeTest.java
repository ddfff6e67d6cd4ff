/*
 * Tests the home course list, the update dialog and its download, and the my page with settings,
 * each starting from a launcher start and login. The backend reports a newer version, so a version
 * dialog appears after login; tests find it by its title. Cache cleaning and logout are checked
 * through files on disk and through the screen the next start shows.
 */
package cyxf.com.hdktstudent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import cyxf.com.hdktstudent.page.LoginActivity;
import cyxf.com.hdktstudent.page.activity.SetActivity;
import cyxf.com.hdktstudent.page.activity.ver3.CourseActivity;
import cyxf.com.hdktstudent.page.activity.ver3.MyActivity;
import cyxf.com.hdktstudent.page.activity.ver3.SignListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Jobs 4, 5, 10, 11: home course list, update, my page, settings. */
public class HomeTest extends AppDriver {

    /** Waits for a version dialog other than {@code old} and returns it. */
    private AlertDialog versionDialog(AlertDialog old) {
        AlertDialog[] d = new AlertDialog[1];
        // The home screen's dialog stays the latest until settings shows a new one, so excluding
        // old makes sure the dialog found is the new one.
        waitUntil("version dialog", () -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0] != old
                && d[0].isShowing() && "新版本提示".contentEquals(shadowOf(d[0]).getTitle()));
        return d[0];
    }

    private void back(CourseActivity home) {
        // onKeyDown is called directly, which exercises the home screen's own back handling
        // without dispatching the event.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void courseRowOpensSignListAndBackTwiceLeaves() throws Exception {
        CourseActivity home = login();
        ListView list = home.findViewById(R.id.list);
        assertEquals("高等数学(计算机2301班) 王老师", rowText(list, 0, R.id.name));
        row(list, 0).performClick();
        assertEquals("高等数学", text(open(SignListActivity.class), R.id.title));
        // After three warning windows, a fourth press falls inside the third window's 3 s, so it
        // leaves the app and sends the launcher's home intent.
        backWarnsInEachWindow(() -> back(home));
        back(home);
        Intent out = nextIntent();
        assertEquals(Intent.ACTION_MAIN, out.getAction());
        assertTrue(out.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void newerVersionDownloadsAndOpensInstaller() throws Exception {
        login();
        versionDialog(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = nextIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent points at the downloaded file, and its bytes must equal the package
        // body served by the backend.
        assertArrayEquals("placeholder package for version 1.1".getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void myPageShowsUserAndSettingsWork() throws Exception {
        MyActivity my = myPage();
        assertEquals("昵称: 张三", text(my, R.id.name));
        assertEquals("手机: 13800000001", text(my, R.id.phone));
        AlertDialog homeDialog = versionDialog(null);
        click(my, R.id.set);
        SetActivity set = open(SetActivity.class);
        assertEquals("V1.0", text(set, R.id.vertv));
        HDKTStudentApplication.VERCODE = 2; // already the newest: settings still shows the dialog
        click(set, R.id.ver);
        versionDialog(homeDialog);
        File junk = new File(app.getCacheDir(), "junk.bin");
        // The cache gets 2048 bytes of content so that cleaning has something to remove and the
        // shown size has to drop to 0B.
        Files.write(junk.toPath(), new byte[2048]);
        click(set, R.id.clean);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定
        waitUntil("size left 0B", () -> "0B".equals(text(set, R.id.cleantv)));
        assertFalse(junk.exists());
        click(my, R.id.exit);
        open(LoginActivity.class);
        startApp(); // exit ended the auto-login: the next start shows the login screen
    }
}
