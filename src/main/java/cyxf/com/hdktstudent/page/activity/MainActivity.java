/*
 * Hosts the three main pages (messages, courses, me) in a ViewPager with a three-tab bar. Tab taps
 * and swipes both go through switchFragment, which greys every tab, highlights the chosen one and
 * moves the pager. The back key needs a second press within three seconds, tracked by isExit and a
 * one-shot ExitTask. The second press sends the user to the home screen instead of finishing. The
 * uid argument is passed to each page.
 */
package cyxf.com.hdktstudent.page.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cyxf.com.hdktstudent.BaseActivity;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.page.fragment.CourseFragment;
import cyxf.com.hdktstudent.page.fragment.MessageFragment;
import cyxf.com.hdktstudent.page.fragment.MyFragment;
import cyxf.com.hdktstudent.utils.StaticMethod;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;
import cyxf.com.hdktstudent.utils.myannotation.NeedParameter;
import cyxf.com.hdktstudent.utils.myinterface.IChatMsg;

import io.rong.imlib.model.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * These are the three keys init reads from getArgment; only uid is passed on to the pages.
 */
@NeedParameter(paras = {"imToken", "uid", "name"})
public class MainActivity extends BaseActivity implements IChatMsg {
    @Mapping(R.id.viewpager) private ViewPager vp;
    // Filled once in init and shared with the adapter, so indexes 0, 1 and 2 are the same pages
    // the tabs select.
    private Fragment[] frags = new Fragment[3];
    @Mapping(R.id.toolbar_1) private LinearLayout message;
    @Mapping(R.id.toolbar_1_iv) private ImageView tb1iv;
    @Mapping(R.id.toolbar_1_tv) private TextView tb1tv;
    @Mapping(R.id.toolbar_2) private LinearLayout course;
    @Mapping(R.id.toolbar_2_iv) private ImageView tb2iv;
    @Mapping(R.id.toolbar_2_tv) private TextView tb2tv;
    @Mapping(R.id.toolbar_3) private LinearLayout my;
    @Mapping(R.id.toolbar_3_iv) private ImageView tb3iv;
    @Mapping(R.id.toolbar_3_tv) private TextView tb3tv;
    private String uid, name, imToken;

    // Set by the first back press, and cleared by ExitTask after 3000 ms or by the second press.
    private Boolean isExit = false;
    // One Timer serves the whole life of the screen, and onDestroy cancels it.
    private Timer tExit = new Timer();
    // A TimerTask runs only once, so each first press schedules a new one.
    private TimerTask task;

    private class ExitTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread, not the UI thread, and ends the three-second window.
            isExit = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setMapping(this);
        init();
    }

    /**
     * 页面初始化
     */
    private void init() {
        uid = getArgment().getString("uid");
        name = getArgment().getString("name");
        imToken = getArgment().getString("imToken");
        frags[0] = MessageFragment.newInstance(uid);
        frags[1] = CourseFragment.newInstance(uid);
        frags[2] = MyFragment.newInstance(uid);
        vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), frags));
        // Keeps one page on each side. Because destroyItem does nothing, pages outside that range
        // are not removed either.
        vp.setOffscreenPageLimit(1);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes run through the same tab update as taps, so the bar always matches the
                // shown page.
                switchFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchFragment(0);
            }
        });
        course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchFragment(1);
            }
        });
        my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchFragment(2);
            }
        });
        // Selects the first page and highlights its tab when the screen opens.
        message.performClick();
    }

    // Every tab is reset to grey first, so exactly one tab ends up highlighted. Positions 1 and 2
    // pick their own tabs, and any other value highlights the first.
    private void switchFragment(int position) {
        tb1iv.setImageResource(R.drawable.message);
        tb1tv.setTextColor(getResources().getColor(R.color.darkgray));
        tb2iv.setImageResource(R.drawable.course);
        tb2tv.setTextColor(getResources().getColor(R.color.darkgray));
        tb3iv.setImageResource(R.drawable.me);
        tb3tv.setTextColor(getResources().getColor(R.color.darkgray));
        switch (position) {
            case 1:
                tb2iv.setImageResource(R.drawable.coursedown);
                tb2tv.setTextColor(getResources().getColor(R.color.blue3));
                break;
            case 2:
                tb3iv.setImageResource(R.drawable.medown);
                tb3tv.setTextColor(getResources().getColor(R.color.blue3));
                break;
            default:
                tb1iv.setImageResource(R.drawable.messagedown);
                tb1tv.setTextColor(getResources().getColor(R.color.blue3));
                break;
        }
        // Moves the pager with animation, so tapping the third tab while on the first scrolls
        // across the second.
        vp.setCurrentItem(position, true);
        setTopBar(position);
    }

    private void setTopBar(int position) {

    }

    // Serves pages straight from the shared array, so getCount is 3 here.
    private class MyPagerAdapter extends FragmentPagerAdapter {
        Fragment[] fragments;

        public MyPagerAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        /**
         * Left empty, so a page that scrolls out of range keeps its fragment and view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }

    @Override
    public void onChatMsg(Message msg) {
        // Incoming chat messages are only logged on this screen.
        debugE("main收到消息 ");
    }


    /**
     * 重写keydown方法,系统回退可按退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press shows a notice and opens a 3000 ms window; a second press inside it
        // leaves the app.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                StaticMethod.showMsg(getApplicationContext(), getResources().getString(R.string.notice_2));
                task = new ExitTask();
                tExit.schedule(task, 3000);
            } else {
                isExit = false;
                // task is set here, since isExit becomes true only after the first branch creates
                // one; cancelling it stops the pending reset.
                task.cancel();
                finishApp();
            }
        }
        // Back is reported as handled here; other keys go on to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops the Timer thread and drops any pending ExitTask when the screen goes away.
        tExit.cancel();
        super.onDestroy();
    }

    void finishApp() {
        // Starts the home launcher rather than finishing, so this screen stays in the background.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }


}
