/*
 * Shows the student's courses for today in a pull-to-refresh list. newInstance stores the student
 * id in the fragment arguments and onCreate reads it back. onCreateView binds views and calls
 * init, which registers the list's refresh and load-more callbacks and then calls autoRefresh. A
 * refresh asks PublicDataControl for all courses of that student on today's date, parses the JSON
 * reply with Gson into CourseModel objects and installs a new adapter. Each row shows name, start
 * time, classroom and remark, marks classes whose end time has passed, and opens
 * CourseInfoActivity with the course id and name when tapped.
 */
package cyxf.com.hdktstudent.page.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import cyxf.com.hdktstudent.BaseFragment;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.data.PublicDataControl;
import cyxf.com.hdktstudent.model.CourseModel;
import cyxf.com.hdktstudent.page.activity.course.CourseInfoActivity;
import cyxf.com.hdktstudent.utils.MyListView;
import cyxf.com.hdktstudent.utils.TimeUtil;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;
import cyxf.com.hdktstudent.utils.myinterface.ILoadMore;
import cyxf.com.hdktstudent.utils.myinterface.IPullToRefresh;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CourseFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CourseFragment extends BaseFragment {

    /**
     * Root view from onCreateView; init passes it to MyListView, so it must be set before init
     * runs.
     */
    private View view;
    /**
     * Created in init from the fragment's context; every course request in this fragment goes
     * through it.
     */
    private PublicDataControl pdc;
    private MyListView listView;
    private MyAdapter adapter;
    private List<CourseModel> list;
    private String sid;
    /**
     * pageCount is reset to 1 by pullToRefresh and raised by one on each loadMore call.
     */
    private int pageCount = 1, pageSize = 10;

    /**
     * Bundle key written by newInstance and read by onCreate; both must use the same key or sid
     * stays null.
     */
    private static final String STUDENT_ID = "sid";

    public CourseFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the id in the arguments rather than a field so it is still there when the framework
     * recreates the fragment through the empty constructor.
     */
    public static CourseFragment newInstance(String sid) {
        CourseFragment fragment = new CourseFragment();
        Bundle args = new Bundle();
        args.putString(STUDENT_ID, sid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments sid stays null, and that null is passed as is to every course request.
        if (getArguments() != null) {
            sid = getArguments().getString(STUDENT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_course, container, false);
        // Runs before init so that binding against the inflated view is done before any setup uses
        // it.
        setMapping(this, view);
        init();
        return view;
    }

    private void init(){
        pdc = new PublicDataControl(getContext());
        listView = new MyListView(view, false, true);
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

        // Called last, after both callbacks are registered, so the refresh it starts can reach
        // pullToRefresh.
        listView.autoRefresh();
    }

    /**
     * Restarts paging at page 1 and reloads today's courses. refreshComplete is called on success
     * and on failure, so the list's refresh state ends in both cases.
     */
    private void pullToRefresh(){
        pageCount = 1;
        // The date is read anew on each call, so a screen left open past midnight shows the next
        // day's courses on its next refresh.
        pdc.getAllCourse(sid, TimeUtil.getNowDate("yyyy-MM-dd"), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                // The whole response is parsed as a JSON array of courses. A null result leaves
                // the adapter already shown in place, and the refresh ends either way.
                list = getGson().fromJson(response.toString(), new TypeToken<ArrayList<CourseModel>>(){}.getType());
                if(list!=null){
                    // A new adapter is built on each successful refresh, so the rows show exactly
                    // the list just parsed and nothing from earlier pages.
                    adapter = new MyAdapter(getContext(), list);
                    listView.setAdapter(adapter);
                }
                listView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                // Failure text is only logged here, while loadMore shows it to the user.
                debugE(response);
                listView.refreshComplete();
            }
        });
    }

    /**
     * Raises the page counter and repeats the request for today's courses. A success is only
     * logged; on failure the message is shown and loadMoreFinish is called with both flags true.
     */
    private void loadMore(){
        pageCount++;
        pdc.getAllCourse(sid, TimeUtil.getNowDate("yyyy-MM-dd"), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
            }

            @Override
            public void onFail(String response) {
                showMsg(getContext(), response);
                listView.loadMoreFinish(true, true);
            }
        });
    }

    /**
     * Adapter over the parsed CourseModel list, using the list position as both item index and
     * item id.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<CourseModel> list;

        public MyAdapter(Context context, List<CourseModel> list) {
            this.mInflater = LayoutInflater.from(context);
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated and its child views are looked up once and
            // kept in the row's tag, so a reused row skips findViewById.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.main_course_layout, null);
                holder = new ViewHolder();
                holder.name = convertView.findViewById(R.id.name);
                holder.address = convertView.findViewById(R.id.address);
                holder.date = convertView.findViewById(R.id.date);
                holder.remark = convertView.findViewById(R.id.remark);
                holder.classover = convertView.findViewById(R.id.classover);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText("课程名称: " + list.get(position).getCourse_name());
            holder.date.setText("上课时间: " + list.get(position).getStart_time());
            holder.address.setText("教室: " + list.get(position).getClassroom_name());
            holder.remark.setText("备注: "+list.get(position).getRemark());

            // The finished badge is decided against the clock at bind time, so it changes only
            // when the row is bound again.
            if(isClassEnd(list.get(position).getEnd_time())){
                holder.classover.setVisibility(View.VISIBLE);
            } else {
                holder.classover.setVisibility(View.GONE);
            }

            // A new listener is set on each bind so a recycled row opens the course now at its
            // position, not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle argument = new Bundle();
                    argument.putString("cid", list.get(position).getId());
                    argument.putString("name", list.get(position).getCourse_name());
                    activityRoute(argument, CourseInfoActivity.class);
                }
            });

            return convertView;
        }
    }

    /**
     * Child views of one course row, cached in the row's tag by getView.
     */
    private class ViewHolder {
        private TextView name;
        private TextView address;
        private TextView date;
        private TextView remark;
        private RelativeLayout classover;
    }

    /**
     * Parses endTime with TimeUtil.string2Calendar and compares it with the current moment. An end
     * time before now returns true and shows the badge; an end time equal to now or later returns
     * false.
     */
    private boolean isClassEnd(String endTime){
        Calendar c2 = TimeUtil.string2Calendar(endTime);
        Calendar c1 = Calendar.getInstance();//当前时间
        if (c2.compareTo(c1) == -1){
            return true;
        } else {
            return false;
        }
    }

}
