/*
 * Tests the tabbed main screen, which is started directly with the student's extras after a login.
 * They check that tab taps switch the pager, icons and text colours; that back warns before going
 * home; that message rows open chats and notices; that course rows open details and the classroom;
 * and that my-tab links work and exit logs out. The chat test counts log lines to show that
 * incoming messages reach the main screen only while it is resumed.
 */
package cyxf.com.hdktstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cyxf.com.hdktstudent.page.LoginActivity;
import cyxf.com.hdktstudent.page.activity.ClassActivity;
import cyxf.com.hdktstudent.page.activity.FeedBackActivity;
import cyxf.com.hdktstudent.page.activity.MainActivity;
import cyxf.com.hdktstudent.page.activity.MyTeacherActivity;
import cyxf.com.hdktstudent.page.activity.SetActivity;
import cyxf.com.hdktstudent.page.activity.course.CourseInfoActivity;
import cyxf.com.hdktstudent.page.activity.message.IMActivity;
import cyxf.com.hdktstudent.page.activity.message.PublicMSGActivity;
import cyxf.com.hdktstudent.page.fragment.CourseFragment;
import cyxf.com.hdktstudent.page.fragment.MessageFragment;
import cyxf.com.hdktstudent.page.fragment.MyFragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 16, 17, 18, 22, 24: the tabbed main screen, its messages / courses / my tabs, chat messages in front. */
public class MainTabsTest extends AppDriver {

    private void assertTab(MainActivity main, int selected) {
        // These are parallel arrays indexed by tab (0 messages, 1 courses, 2 my): the selected tab
        // must show its down icon and blue3 text, and the other tabs their idle icon and darkgray
        // text.
        int[] iv = {R.id.toolbar_1_iv, R.id.toolbar_2_iv, R.id.toolbar_3_iv};
        int[] tv = {R.id.toolbar_1_tv, R.id.toolbar_2_tv, R.id.toolbar_3_tv};
        int[] idle = {R.drawable.message, R.drawable.course, R.drawable.me};
        int[] down = {R.drawable.messagedown, R.drawable.coursedown, R.drawable.medown};
        assertEquals(selected, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        for (int i = 0; i < 3; i++) {
            ImageView icon = main.findViewById(iv[i]);
            // getCreatedFromResId gives the resource the icon was loaded from, which shows which
            // of the two drawables the tab holds.
            assertEquals(i == selected ? down[i] : idle[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(app.getColor(i == selected ? R.color.blue3 : R.color.darkgray),
                    ((TextView) main.findViewById(tv[i])).getCurrentTextColor());
        }
    }

    private void back(MainActivity main) {
        // Unlike the home test, the key goes through dispatchKeyEvent, so the main screen's own
        // dispatch handling decides what back does.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsSwitchPagerAndIconsAndBackTwiceGoesHome() throws Exception {
        MainActivity main = startMain().get();
        assertTab(main, 0);
        click(main, R.id.toolbar_2);
        assertTab(main, 1);
        click(main, R.id.toolbar_3);
        assertTab(main, 2);
        click(main, R.id.toolbar_1);
        assertTab(main, 0);

        // Clearing earlier starts leaves the queue empty, so backWarnsInEachWindow can check that
        // nothing starts and nextIntent sees only the home intent.
        shadowOf(app).clearNextStartedActivities();
        assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))); // left to the system
        backWarnsInEachWindow(() -> back(main));
        back(main);
        Intent home = nextIntent();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void messagesOpenChatsAndNotices() {
        MainActivity main = startMain().get();
        ListView list = tab(main, R.id.toolbar_1, MessageFragment.class).findViewById(R.id.list);
        // Rows are ordered: 0 is the notices entry, 1 a teacher chat and 2 a class group chat.
        waitUntil("3 messages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The avatar is a drawee view, which loads its image from a URL.
        assertTrue(row(list, 2).findViewById(R.id.head) instanceof SimpleDraweeView);
        assertEquals("明天上午停课一次", rowText(list, 2, R.id.msg));

        row(list, 2).performClick();
        assertEquals("计算机2301班", text(open(IMActivity.class), R.id.title));
        row(list, 1).performClick();
        assertEquals("王老师", text(open(IMActivity.class), R.id.title));
        row(list, 0).performClick();
        PublicMSGActivity notices = open(PublicMSGActivity.class);
        assertEquals("学校通知", text(notices, R.id.title));
        ListView rows = notices.findViewById(R.id.list);
        assertEquals("期中考试安排已发布", rowText(rows, 0, R.id.content));
        assertEquals("本周五下午举行运动会", rowText(rows, 1, R.id.content));
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void coursesOfTodayOpenDetailsAndClass() {
        MainActivity main = startMain().get();
        ListView list = tab(main, R.id.toolbar_2, CourseFragment.class).findViewById(R.id.list);
        assertEquals("课程名称: 线性代数", rowText(list, 2, R.id.name));
        // Of today's three periods, only the first is marked as over.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.classover).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.classover).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.classover).getVisibility());

        row(list, 1).performClick();
        CourseInfoActivity info = open(CourseInfoActivity.class);
        // The details load asynchronously, so the test waits for the course name before reading
        // the other fields.
        waitUntil("course details", () -> text(info, R.id.name).equals("高等数学"));
        assertEquals("教学楼A101", text(info, R.id.room));
        assertEquals("90分钟", text(info, R.id.count));
        assertEquals("导数与微分", text(info, R.id.remark));
        click(info, R.id.start);
        ClassActivity room = open(ClassActivity.class);
        assertEquals("课程: 高等数学", text(room, R.id.classname));
        assertEquals("教师: 王老师", text(room, R.id.teachername));
        assertEquals("教室: 教学楼A101", text(room, R.id.room));
        // The classroom shows the same time text as the details screen, with a label in front of
        // it.
        assertEquals("上课时间: " + text(info, R.id.time), text(room, R.id.stime));
    }

    @Test
    public void myTabOpensTeachersFeedbackSettingsAndExits() {
        MainActivity main = startMain().get();
        View my = tab(main, R.id.toolbar_3, MyFragment.class);
        my.findViewById(R.id.myteacher).performClick();
        assertEquals("王老师", rowText(open(MyTeacherActivity.class).findViewById(R.id.list), 0, R.id.name));
        my.findViewById(R.id.feedback).performClick();
        open(FeedBackActivity.class);
        my.findViewById(R.id.set).performClick();
        open(SetActivity.class);
        my.findViewById(R.id.exit).performClick();
        // Exit finishes the main screen and opens the login screen, and a fresh start then shows
        // login instead of logging in automatically.
        assertTrue(main.isFinishing());
        open(LoginActivity.class);
        startApp(); // exit ended the auto-login: the next start shows the login screen
    }

    @Test
    public void chatMessageReachesMainOnlyWhileInFront() {
        ActivityController<MainActivity> main = startMain();
        // The chat listener is read from the library's static field by reflection, and calling
        // onReceived stands for an incoming message.
        RongIMClient.OnReceiveMessageListener chat = ReflectionHelpers.getStaticField(RongIM.class, "receiveMessageListener");
        chat.onReceived(new Message(), 0);
        // While resumed, the main screen writes one log line per message, so one message gives a
        // count of 1.
        assertEquals(1, mainGot());

        main.pause();
        tab(main.get(), R.id.toolbar_3, MyFragment.class).findViewById(R.id.feedback).performClick();
        open(FeedBackActivity.class);
        chat.onReceived(new Message(), 0);
        // Once the main screen is paused and covered by feedback, a second message adds no log
        // line, so the count stays 1.
        assertEquals(1, mainGot());
    }

    private long mainGot() {
        // Only lines under the app's tag with exactly this text are counted, trailing space
        // included.
        return ShadowLog.getLogsForTag("hdktstudent").stream().filter(l -> l.msg.equals("main收到消息 ")).count();
    }
}
