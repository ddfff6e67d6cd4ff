/*
 * Runs a test paper one page of questions at a time. Each question becomes a pager page with
 * answer check boxes, and the selections are stored on the question beans so they can be
 * serialized and submitted. init reads the arguments, sets up the back and submit dialogs and
 * loads page 1. Page changes then go through setPosition, which asks getQuerstion for the next
 * page. The question list and the view list vList grow together and share indices, so pager
 * position i shows list.get(i). isLoading keeps at most one page request in flight, and each
 * answer bean holds its own CheckBox so a single-choice question can uncheck the other answers.
 */
package cyxf.com.hdktstudent.page.activity.classtest;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cyxf.com.hdktstudent.BaseActivity;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.data.PublicDataControl;
import cyxf.com.hdktstudent.model.DoTestPaperModel;
import cyxf.com.hdktstudent.model.DoTestPaperSubmitModel;
import cyxf.com.hdktstudent.utils.StaticConstant;
import cyxf.com.hdktstudent.utils.StaticMethod;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;
import cyxf.com.hdktstudent.utils.myannotation.NeedParameter;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The five parameters are read from getArgment() in init. count is the total number of questions
 * in the paper; the pager shows the questions loaded so far.
 */
@NeedParameter(paras = {"sid", "tpid", "tpname", "count", "stpid"})
public class DoTestPaperActivity extends BaseActivity {
    @Mapping(R.id.back)
    private ImageView back;
    @Mapping(R.id.title)
    private TextView title;
    @Mapping(R.id.right)
    private TextView submit;
    private String sid, tpid, stpid;
    private PublicDataControl pdc;
    private List<View> vList;
    // pageIndex is the 1-based number of the last page requested. It is raised before each
    // prefetch and lowered again if that request fails, so a retry asks for the same page.
    private int pageIndex = 1, pageSize = 10;
    private int count;
    // Question beans in load order. Their answer beans carry both the select flags that getResult
    // reads and the CheckBox references that chioseAnwser uses.
    private List<DoTestPaperModel.ProblemListBean> list;
    private MyPagerAdapter adapter;
    @Mapping(R.id.viewpager)
    private ViewPager vp;
    // True while a page request is outstanding. Both setPosition and getQuerstion check it, so a
    // page is never requested twice while one is pending.
    private boolean isLoading = false;
    // Index of the pager page selected last. setPosition compares it with the number of loaded
    // questions.
    private int point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_test_paper);
        // init reads the @Mapping fields (back, title, submit, vp), so it runs only after
        // setMapping(this) has been called.
        setMapping(this);
        init();
    }

    private void init() {
        count = getArgment().getInt("count");
        tpid = getArgment().getString("tpid");
        sid = getArgment().getString("sid");
        stpid = getArgment().getString("stpid");
        pdc = new PublicDataControl(this);
        vList = new ArrayList<>();
        list = new ArrayList<>();
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                debugE("当前position: " + position);
                // Each selection records the position and may start a prefetch, so scrolling is
                // what loads later pages.
                point = position;
                setPosition();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(DoTestPaperActivity.this)
                        .setTitle("退出确认")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage("试卷未提交,确认退出吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming finishes the activity without calling
                                // submitTestPaper.
                                activityFinish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();

            }
        });
        title.setText(getArgment().getString("tpname"));
        submit.setText("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(DoTestPaperActivity.this)
                        .setTitle("交卷确认")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage("试卷提交后不可修改，确认提交吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Submission happens only after this second confirmation.
                                submitTestPaper();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });
        getQuerstion();
    }

    private void submitTestPaper() {
        // The answers sent are built from the questions loaded so far. On success the activity
        // finishes; on failure the message is shown and the paper stays open, so the user can
        // submit again.
        pdc.submitTestPaper(sid, stpid, getResult(), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                activityFinish();
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
            }
        });
    }

    // Prefetches the next page when the selected question is within three of the end of what is
    // loaded, and only while fewer than count questions are loaded and no page is on its way.
    // Example: with count 25 and 10 loaded, selecting position 8 gives 8 + 3 = 11 > 10, so page 2
    // is requested.
    private void setPosition() {
        if (list.size() < count)
            if (point + 3 > list.size() && !isLoading) {
                pageIndex++;
                getQuerstion();
            }
    }

    // Builds one DoTestPaperSubmitModel per loaded question, in list order. The ids of selected
    // answers are joined with "_", so selected ids 3 and 7 give "3_7". Multiple-choice questions
    // carry this string in answer and single-choice questions in answerId. Questions of any other
    // type carry only their papbId.
    private String getResult() {
        List<DoTestPaperSubmitModel> alist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DoTestPaperModel.ProblemListBean item = list.get(i);
            DoTestPaperSubmitModel a = new DoTestPaperSubmitModel();
            a.setPapbId(item.getPapbId());
            String aStr = "";
            for (int j = 0; j < item.getAnswerList().size(); j++) {
                if (item.getAnswerList().get(j).isSelect()) {
                    aStr = aStr + item.getAnswerList().get(j).getId() + "_";
                }
            }
            // drop the trailing separator; unanswered questions stay empty
            if (aStr.length() > 0) {
                aStr = aStr.substring(0, aStr.length() - 1);
            }
            if (item.getType_id() == StaticConstant.QUERSTION_TYPE_MUITIPLE) {
                a.setAnswer(aStr);
            } else if (item.getType_id() == StaticConstant.QUERSTION_TYPE_SINGLE) {
                a.setAnswerId(aStr);
            }
            alist.add(a);
        }
        return getGson().toJson(alist);
    }

    private void getQuerstion() {
        if (!isLoading) {
            isLoading = true;
            pdc.getTestPaperInfo(tpid, pageIndex, pageSize, new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    debugE(response.toString());
                    // An empty or missing problem list leaves list, vList and the adapter
                    // unchanged; only isLoading is cleared.
                    DoTestPaperModel temp = getGson("cb").fromJson(response.toString(), DoTestPaperModel.class);
                    if (temp != null && temp.getProblemList() != null && temp.getProblemList().size() > 0) {
                        // size marks where the new page begins, so views are built only for the
                        // new questions, and vList stays index-aligned with list.
                        int size = list.size();
                        list.addAll(temp.getProblemList());
                        for (int i = size; i < list.size(); i++) {
                            vList.add(getQuerstionView(i));
                        }
                        // The adapter is attached once, on the first non-empty page. Later pages
                        // extend vList and notify it.
                        if (adapter == null) {
                            debugE("初始化");
                            adapter = new MyPagerAdapter();
                            vp.setAdapter(adapter);
                            // Keeps one page on each side of the current one attached to the
                            // pager.
                            vp.setOffscreenPageLimit(1);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Cleared only after the new views exist, so the next prefetch sees the larger
                    // list.
                    isLoading = false;
                }

                @Override
                public void onFail(String response) {
                    showMsg(response);
                    // The failed page is asked for again by the next prefetch.
                    pageIndex--;
                    isLoading = false;
                }
            });
        }

    }

    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same View objects are returned every time. Because destroyItem only detaches
            // them, check box states survive paging away and back.
            container.addView(vList.get(position));
            return vList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(vList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return (view == object);
        }

        @Override
        public int getCount() {
            // Only the questions loaded so far can be shown.
            return vList.size();
        }
    }

    // Builds the page for the question at this index. The header is the 1-based index over count,
    // so index 0 of a 25-question paper shows "1/25". The page also gets the type label, the
    // question content and one row per answer from getAnwserList.
    private View getQuerstionView(final int position) {
        View view = null;
        if (list != null && list.size() >= position) {
            view = getLayoutInflater().inflate(R.layout.dotestpaper_querstion_layout, null);
            TextView order = (TextView) view.findViewById(R.id.order);
            order.setText((position + 1) + "/" + count);
            TextView type = (TextView) view.findViewById(R.id.type);
            type.setText(StaticMethod.getQuerstionType(list.get(position).getType_id()));
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(list.get(position).getContent());
            LinearLayout anwser = (LinearLayout) view.findViewById(R.id.anwser);
            final List<LinearLayout> anwsers = getAnwserList(position, list.get(position).getAnswerList());
            if (anwsers != null && anwsers.size() > 0)
                for (LinearLayout item : anwsers) {
                    anwser.addView(item);
                }
            debugE("返回了view");
        }
        return view;
    }

    /**
     * 选择变化
     *
     * @param position       第几个问题
     * @param anwserPosition 第几个答案
     * @param isChecked      是否选择
     */
    private void chioseAnwser(int position, int anwserPosition, boolean isChecked) {
        debugE("1");
        if (list.get(position).getType_id() == StaticConstant.QUERSTION_TYPE_SINGLE) {//单选
            debugE("2" + isChecked);
            // Unchecking a single-choice box only clears that answer's flag.
            if (!isChecked) {
                list.get(position).getAnswerList().get(anwserPosition).setSelect(false);
            } else {
                debugE("3");
                // Checking marks this answer and unchecks every other box through its stored
                // CheckBox. Each of those setChecked(false) calls fires this method again with
                // isChecked false, which clears that answer's flag, so at most one answer stays
                // selected.
                for (int i = 0; i < list.get(position).getAnswerList().size(); i++) {
                    debugE("4");
                    if (i == anwserPosition) {
                        list.get(position).getAnswerList().get(i).setSelect(true);
                    } else {
                        list.get(position).getAnswerList().get(i).getCb().setChecked(false);
                    }
                }
            }
        } else if (list.get(position).getType_id() == StaticConstant.QUERSTION_TYPE_MUITIPLE) {
            // For multiple choice the flag simply follows the box. Questions of other types record
            // nothing.
            list.get(position).getAnswerList().get(anwserPosition).setSelect(isChecked);
        }
    }

    // Builds one row per answer. Each listener captures the question index and the answer index,
    // so a later check maps back to the right bean.
    private List<LinearLayout> getAnwserList(final int position, final List<DoTestPaperModel.ProblemListBean.AnswerListBean> anwsers) {
        // This local list shadows the activity's question list. The bean update below therefore
        // goes through DoTestPaperActivity.this.list.
        List<LinearLayout> list = null;
        if (anwsers != null) {
            list = new ArrayList<>();
            for (int i = 0; i < anwsers.size(); i++) {
                final int anwserPosition = i;
                LinearLayout anwser = (LinearLayout) getLayoutInflater().inflate(R.layout.anwser_layout, null);
                TextView no = (TextView) anwser.findViewById(R.id.no);
                no.setText(StaticMethod.getOrder(anwsers.get(i).getOrder()));
                TextView descript = (TextView) anwser.findViewById(R.id.descript);
                descript.setText(anwsers.get(i).getContent());
                CheckBox isTrue = (CheckBox) anwser.findViewById(R.id.istrue);
                isTrue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        chioseAnwser(position, anwserPosition, isChecked);
                    }
                });
                // Storing the CheckBox on the bean lets chioseAnwser uncheck the other answers of
                // a single-choice question later.
                DoTestPaperActivity.this.list.get(position).getAnswerList().get(anwserPosition).setCb(isTrue);
                list.add(anwser);
            }
        }
        return list;
    }
}
