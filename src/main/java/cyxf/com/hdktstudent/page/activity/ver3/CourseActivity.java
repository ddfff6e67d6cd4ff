/*
 * Shows a paged list of the courses for the "sid" passed in, and opens SignListActivity for a
 * tapped row. init creates the PublicDataControl, starts a version check, and builds a MyListView
 * whose pull-to-refresh and load-more callbacks call pullToRefresh and loadMore. autoRefresh is
 * called only after both callbacks are set. The two loaders share pageCount, which a refresh
 * resets to 1 and a load-more increments, and the adapter, which a refresh replaces and a
 * load-more appends to. Back is intercepted so that two presses within 3 seconds send the user to
 * the home screen, with a Timer clearing the first press.
 */
package cyxf.com.hdktstudent.page.activity.ver3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import cyxf.com.hdktstudent.BaseActivity;
import cyxf.com.hdktstudent.HDKTStudentApplication;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.data.PublicDataControl;
import cyxf.com.hdktstudent.model.VerModel;
import cyxf.com.hdktstudent.model.ver3.ClassListModel;
import cyxf.com.hdktstudent.utils.MyListView;
import cyxf.com.hdktstudent.utils.StaticMethod;
import cyxf.com.hdktstudent.utils.UpdataUtil;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;
import cyxf.com.hdktstudent.utils.myannotation.NeedParameter;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;
import cyxf.com.hdktstudent.utils.myinterface.ILoadMore;
import cyxf.com.hdktstudent.utils.myinterface.IPullToRefresh;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The sid named here is read in init, sent with every course-list request and passed on to each
 * opened row.
 */
@NeedParameter(paras = "sid")
public class CourseActivity extends BaseActivity {

    @Mapping(R.id.my)
    private ImageView my;

    private MyListView listView;

    /**
     * Pages count from 1: a refresh asks for page 1, and each later load-more asks for the next
     * page, so the first load-more after a refresh asks for page 2 of 10 rows.
     */
    private int pageCount = 1;
    private int pageSize = 10;
    private MyAdapter adapter;
    private List<ClassListModel> list;

    /**
     * Set by the first back press and cleared by ExitTask after 3000 ms or by the second press.
     */
    private Boolean isExit = false;
    /**
     * Created with the activity, used for every first back press, and cancelled in onDestroy.
     */
    private Timer tExit = new Timer();
    private TimerTask task;
    private String sid;
    private PublicDataControl pdc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        setMapping(this);
        init();
    }

    /**
     * pdc must exist before checkVer and the list callbacks run, and sid must be read before the
     * first refresh sends it.
     */
    private void init() {
        pdc = new PublicDataControl(this);
        this.sid = getArgment().getString("sid");
        my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(null, MyActivity.class);

            }
        });
        checkVer();
        listView = new MyListView(this, true, true);
        listView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        listView.setLoadMoreData(new ILoadMore() {
            @Override
            public void loadMoreData() {
                loadMore();
            }
        });
        listView.autoRefresh();
    }

    /**
     * Sends the app's VERCODE and offers a download dialog only when is_update is above 0; a
     * failed check is ignored.
     */
    private void checkVer(){
        pdc.checkVer(HDKTStudentApplication.VERCODE, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                final VerModel ver = getGson().fromJson(response.toString(), VerModel.class);
                if (ver.getIs_update() > 0) {
                    new AlertDialog.Builder(This).setTitle("新版本提示").setIcon(android.R.drawable.ic_dialog_info)
                            .setMessage("新版本" + ver.getName() + "\n" + ver.getDescription())
                            .setPositiveButton("下载新版本", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UpdataUtil.updateApk(This, ver.getUrl());
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            }

            @Override
            public void onFail(String response) {

            }
        });
    }

    /**
     * Resetting pageCount here is what makes the next load-more continue from page 2.
     */
    private void pullToRefresh(){
        pageCount = 1;
        pdc.getCourseList(sid, pageCount, pageSize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                list = getGson().fromJson(response.toString(), new TypeToken<ArrayList<ClassListModel>>(){}.getType());
                // A null or empty first page keeps the previous adapter and rows, so the list is
                // not cleared.
                if(list != null && list.size() > 0){
                    adapter = new MyAdapter(This, list);
                    listView.setAdapter(adapter);
                }
                // refreshComplete runs on success and on failure, so the refresh indicator is
                // ended either way.
                listView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                debugE(response);
                showMsg(response);
                listView.refreshComplete();
            }
        });
    }

    private void loadMore(){
        // Incremented before the request is sent.
        pageCount ++;
        pdc.getCourseList(sid, pageCount, pageSize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                List<ClassListModel> temp = getGson().fromJson(response.toString(), new TypeToken<ArrayList<ClassListModel>>(){}.getType());
                if(temp != null && temp.size() > 0){
                    // The items are appended to the list the adapter holds, which an empty refresh
                    // leaves in place, and notifyDataSetChanged then shows them. Load-more runs
                    // only while rows are shown, so the adapter is set.
                    adapter.list.addAll(temp);
                    adapter.notifyDataSetChanged();
                    // The second argument is false only when a page comes back null or empty; a
                    // filled page or a failed request passes true.
                    listView.loadMoreFinish(false, true);
                }else{
                    listView.loadMoreFinish(false, false);
                }
            }

            @Override
            public void onFail(String response) {
                debugE(response);
                showMsg(response);
                listView.loadMoreFinish(false, true);
            }
        });
    }

    /**
     * Shows the list it was built with; getItemId returns the row position.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<ClassListModel> list;
        public MyAdapter(Context context, List<ClassListModel> list) {
            mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row keeps its ViewHolder in the view tag, so the TextView lookup happens only
         * when a row is first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.classlist_item_layout, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Builds text such as "course name(class name) teacher name老师" from the row at this
            // position.
            holder.name.setText(list.get(position).getCourse_name() + "("+list.get(position).getClass_name()+") "+list.get(position).getTeacher_name()+"老师");
            // The listener is set on every bind because a recycled view may now show a different
            // position.
            convertView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The next screen gets the course name, this screen's sid and the row's id as
                    // ctid.
                    Bundle argment = new Bundle();
                    argment.putString("name", list.get(position).getCourse_name());
                    argment.putString("sid", sid);
                    argment.putString("ctid", list.get(position).getId());
                    activityRoute(argment, SignListActivity.class);
                }
            });
            return convertView;
        }
    }

    private class ViewHolder {
        private TextView name;
    }

    // Back must be pressed twice within 3 seconds to leave the app
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Traced: a press at 0 s sets isExit and schedules the reset; a press at 2 s finds isExit
        // true, cancels the task and goes home; a press at 4 s finds it already cleared and starts
        // over.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                StaticMethod.showMsg(
                        getApplicationContext(),
                        getResources().getString(R.string.notice_2));
                // A TimerTask runs only once, so each first press schedules a new one.
                task = new ExitTask();
                tExit.schedule(task, 3000);
            } else {
                isExit = false;
                task.cancel();
                finishApp();
            }
        }
        // Back is reported as handled, so it never falls through to the default behaviour of
        // finishing this activity. Other keys, such as volume, go on to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so a pending ExitTask does not run after the activity is gone.
        tExit.cancel();
        super.onDestroy();
    }

    // Sends the user to the home screen instead of finishing the activity
    void finishApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }
    /**
     * Runs on the Timer's thread 3 seconds after a first press and makes the next press count as a
     * first press again.
     */
    private class ExitTask extends TimerTask {
        @Override
        public void run() {
            isExit = false;
        }
    }
}
