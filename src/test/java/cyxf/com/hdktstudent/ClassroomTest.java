/*
 * Robolectric tests of the classroom screen, reached by logging in, opening the main screen's
 * courses tab and the details of period index 1. They cover the discussion board, with post
 * validation, a new post and replies, and a class test that is answered, submitted and graded,
 * including its wrong-question detail. A 21-question paper checks that question pages load as the
 * pager nears the end, including a retry after a failed page. Each assertion depends on the fixed
 * data served by the backend that AppDriver starts.
 */
package cyxf.com.hdktstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cyxf.com.hdktstudent.page.activity.ClassActivity;
import cyxf.com.hdktstudent.page.activity.bbs.BBSActivity;
import cyxf.com.hdktstudent.page.activity.bbs.NewPostActivity;
import cyxf.com.hdktstudent.page.activity.bbs.PostInfoActivity;
import cyxf.com.hdktstudent.page.activity.classtest.ClassTestResultActivity;
import cyxf.com.hdktstudent.page.activity.classtest.CourseTestPaperActivity;
import cyxf.com.hdktstudent.page.activity.classtest.DoTestPaperActivity;
import cyxf.com.hdktstudent.page.activity.classtest.ErrorQuerstionInfoActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 20 (discussion) and 21 (class tests), reached from the courses tab: p2 -> 进入课堂. */
public class ClassroomTest extends AppDriver {

    /**
     * Logging in first creates the student session before classScreen builds the main screen for
     * uid s1.
     */
    private ClassActivity classroom() {
        login();
        return classScreen("s1", 1).get();
    }

    @Test
    public void discussionListsPostsAndReplies() {
        click(classroom(), R.id.bbs);
        // front keeps the controller so the board can later be stopped and restarted, the way it
        // would be when the post screen covers it.
        ActivityController<BBSActivity> bbs = front(BBSActivity.class);
        ListView topics = bbs.get().findViewById(R.id.list);
        assertEquals("课后习题第3题", rowText(topics, 0, R.id.title));
        // The comment column shows each topic's reply count: 1 for the first topic and 2 for the
        // second.
        assertEquals("1", rowText(topics, 0, R.id.comment));
        assertEquals("2", rowText(topics, 1, R.id.comment));

        click(bbs.get(), R.id.right);
        // The board is paused and stopped as the system would do when another screen covers it, so
        // the later restart and resume make it load its list again.
        bbs.pause().stop();
        NewPostActivity post = open(NewPostActivity.class);
        type(post, R.id.content, "没有标题");
        click(post, R.id.right);
        // A post with no title is rejected with a toast, and the screen stays open for the user to
        // fix it.
        waitToast("标题不能为空");
        assertFalse(post.isFinishing());
        type(post, R.id.bbstitle, "极限的定义");
        type(post, R.id.content, "ε-δ 怎么理解？");
        click(post, R.id.right);
        waitToast("发帖成功");
        assertTrue(post.isFinishing());
        // After the restart the list reloads, and the new topic comes first, posted under the
        // logged-in student's name, with 2 old topics plus 1 new giving 3 rows.
        bbs.restart().resume();
        waitUntil("new topic first", () -> rowText(topics, 0, R.id.title).equals("极限的定义"));
        assertEquals("张三", rowText(topics, 0, R.id.host));
        assertEquals(3, topics.getAdapter().getCount());

        // The new topic shifted the old rows down, so row 2 is the topic that was second before
        // the post.
        row(topics, 2).performClick();
        PostInfoActivity replies = open(PostInfoActivity.class);
        assertEquals("导数的几何意义", text(replies, R.id.title));
        ListView list = replies.findViewById(R.id.list);
        assertEquals("看割线斜率的极限。", rowText(list, 0, R.id.content));
        assertEquals("李四", rowText(list, 1, R.id.host));
        View box = (View) replies.findViewById(R.id.reply).getParent(); // list rows also hold R.id.content
        ((EditText) box.findViewById(R.id.content)).setText("明白了");
        click(replies, R.id.reply);
        // The reply is appended as the third row under the logged-in student's name; rowText waits
        // for the adapter to hold that row.
        assertEquals("明白了", rowText(list, 2, R.id.content));
        assertEquals("张三", rowText(list, 2, R.id.host));
    }

    /**
     * RecyclerView adapters have no getView, so row i is created and bound directly through the
     * adapter as view type 0, giving a detached view with the row's contents.
     */
    private View paperRow(CourseTestPaperActivity papers, int i) {
        RecyclerView list = papers.findViewById(R.id.list);
        waitUntil("papers", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** Swipes to the question and returns its page. */
    private View question(ViewPager pager, int question) {
        pager.setCurrentItem(question);
        View[] page = new View[1];
        waitUntil("page " + question, () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View p = pager.getChildAt(i);
                // The pager keeps only nearby pages as children, so each child is identified by
                // its order label: question index 2 matches a label starting with "3/".
                if (((TextView) p.findViewById(R.id.order)).getText().toString().startsWith((question + 1) + "/")) {
                    page[0] = p;
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    private CheckBox answer(ViewPager pager, int question, int answer) {
        // Option rows are children of the anwser container in order, and each row's istrue
        // checkbox is what the user taps.
        return ((ViewGroup) question(pager, question).findViewById(R.id.anwser)).getChildAt(answer).findViewById(R.id.istrue);
    }

    @Test
    public void classTestAnsweredSubmittedAndGraded() {
        ClassActivity room = classroom();
        click(room, R.id.classtest);
        View paper = paperRow(open(CourseTestPaperActivity.class), 0);
        assertEquals("导数随堂测验", ((TextView) paper.findViewById(R.id.title)).getText().toString());
        assertEquals("未提交", ((TextView) paper.findViewById(R.id.state)).getText().toString());
        assertEquals("总共3道题", ((TextView) paper.findViewById(R.id.count)).getText().toString());
        paper.performClick();

        DoTestPaperActivity test = open(DoTestPaperActivity.class);
        ViewPager pager = test.findViewById(R.id.viewpager);
        waitUntil("questions", () -> pager.getAdapter() != null);
        answer(pager, 0, 1).performClick();
        answer(pager, 0, 2).performClick();
        // Question 0 allows a single choice: checking option 2 clears option 1, and checking
        // option 1 again clears option 2, leaving option 1 as the answer.
        assertFalse(answer(pager, 0, 1).isChecked());
        answer(pager, 0, 1).performClick();
        assertFalse(answer(pager, 0, 2).isChecked());
        answer(pager, 1, 0).performClick();
        answer(pager, 1, 2).performClick();
        // Question 1 allows several choices: option 0 stays checked after option 2 is also
        // checked.
        assertTrue(answer(pager, 1, 0).isChecked());
        answer(pager, 2, 0).performClick();
        click(test, R.id.right);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("submitted", test::isFinishing);

        click(room, R.id.classtest);
        paper = paperRow(open(CourseTestPaperActivity.class), 0);
        // After submission the paper's state changes to submitted, and tapping it opens the result
        // screen instead of the test.
        assertEquals("已提交", ((TextView) paper.findViewById(R.id.state)).getText().toString());
        paper.performClick();
        ClassTestResultActivity result = open(ClassTestResultActivity.class);
        ListView wrong = result.findViewById(R.id.list);
        assertEquals("第3题", rowText(wrong, 0, R.id.name));
        assertEquals(1, wrong.getAdapter().getCount());
        // One wrong question out of 3 leaves 2 correct: 2/3 is 66.7 percent, and the screen shows
        // 66, so the score is cut down rather than rounded.
        assertEquals("66％", text(result, R.id.count));
        assertEquals("1", text(result, R.id.rank));
        // The knowledge points of the wrong question are child views of the row's point layout, in
        // the order the server lists them.
        LinearLayout points = row(wrong, 0).findViewById(R.id.point);
        assertEquals("函数", ((TextView) points.getChildAt(0).findViewById(R.id.point)).getText().toString());
        assertEquals("导数", ((TextView) points.getChildAt(1).findViewById(R.id.point)).getText().toString());

        row(wrong, 0).performClick();
        ErrorQuerstionInfoActivity detail = open(ErrorQuerstionInfoActivity.class);
        // The detail loads asynchronously, so the test waits for the description before reading
        // the other fields.
        waitUntil("question", () -> text(detail, R.id.descript).equals("f(x)=x²的导数是？"));
        assertEquals("幂函数求导法则。", text(detail, R.id.comment));
        ViewGroup answers = detail.findViewById(R.id.anwser);
        assertEquals(4, answers.getChildCount());
        assertEquals("你的选择", ((TextView) answers.getChildAt(0).findViewById(R.id.chiose)).getText().toString());
        assertFalse(((CheckBox) answers.getChildAt(0).findViewById(R.id.istrue)).isChecked());
        // Option 0 is marked as the student's choice, since answer(pager, 2, 0) was picked, and is
        // unchecked because it is wrong; option 1 is checked as the correct answer and is not
        // marked as the student's choice.
        assertTrue(((CheckBox) answers.getChildAt(1).findViewById(R.id.istrue)).isChecked());
        assertFalse("你的选择".equals(((TextView) answers.getChildAt(1).findViewById(R.id.chiose)).getText().toString()));
    }

    @Test
    public void longPaperLoadsEveryPageAfterAFailedOne() {
        click(classroom(), R.id.classtest);
        View paper = paperRow(open(CourseTestPaperActivity.class), 1);
        assertEquals("总共21道题", ((TextView) paper.findViewById(R.id.count)).getText().toString());
        paper.performClick();
        ViewPager pager = open(DoTestPaperActivity.class).findViewById(R.id.viewpager);
        waitUntil("questions", () -> pager.getAdapter() != null);
        // While the error page is served, the second page arrives as HTML instead of JSON; the app
        // shows its server error toast and must leave that page unloaded so it can be requested
        // again.
        behindErrorPage(() -> {
            pager.setCurrentItem(8); // near the end of page 1: page 2 is asked for and fails
            waitToast("服务器返回异常");
        });
        pager.setCurrentItem(9); // the last question loaded: page 2 is asked for again
        pager.setCurrentItem(8); // while it is on its way
        // An exact count of 20 shows the second page was appended once, even though the pager
        // moved while the request was in flight.
        waitUntil("page 2", () -> pager.getAdapter().getCount() == 20);
        pager.setCurrentItem(18);
        // Index 18 is near the end of the second page, so the third page is requested; it holds
        // the one remaining question, which brings the count to 21.
        waitUntil("page 3", () -> pager.getAdapter().getCount() == 21);
        assertEquals("第21题", ((TextView) question(pager, 20).findViewById(R.id.title)).getText().toString());
    }
}
