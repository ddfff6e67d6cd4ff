/*
 * Lists the test papers of one course and sends each paper either to answering or to its result.
 * init reads sid and cid, sets up a MyRecyclerView with pull-to-refresh and load-more callbacks,
 * and triggers an automatic refresh. pullToRefresh fetches the papers through PublicDataControl
 * and parses the JSON array with a Gson TypeToken into the shared list field. It then attaches a
 * new MyAdapter that reads that field. loadMore sends the same request and only closes the
 * recycler view's load-more state. Tapping a paper opens DoTestPaperActivity when its status is 0
 * and ClassTestResultActivity otherwise.
 */
package cyxf.com.hdktstudent.page.activity.classtest;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import cyxf.com.hdktstudent.BaseActivity;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.data.PublicDataControl;
import cyxf.com.hdktstudent.model.CourseTestPaperModel;
import cyxf.com.hdktstudent.utils.MyRecyclerView;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;
import cyxf.com.hdktstudent.utils.myannotation.NeedParameter;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;
import cyxf.com.hdktstudent.utils.myinterface.ILoadMore;
import cyxf.com.hdktstudent.utils.myinterface.IPullToRefresh;

import java.util.ArrayList;
import java.util.List;

@NeedParameter(paras = {"sid","cid"})
public class CourseTestPaperActivity extends BaseActivity {
    @Mapping(R.id.back)
    private ImageView back;
    @Mapping(R.id.title)
    private TextView title;
    private MyRecyclerView myRecyclerView;
    private MyAdapter adapter;
    private String sid;
    private String cid;
    // Reset to 1 on each refresh and incremented on each load-more.
    private int pageCount = 1;
    private int pageSize = 10;
    private PublicDataControl pdc;
    // The adapter reads items and size directly from this field, so it must be set before an
    // adapter is attached.
    private List<CourseTestPaperModel> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_test_paper);
        setMapping(this);
        init();
    }

    private void init(){
        pdc = new PublicDataControl(this);
        sid = getArgment().getString("sid");
        cid = getArgment().getString("cid");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        title.setText("试卷列表");
        myRecyclerView = new MyRecyclerView(this,true, true);
        myRecyclerView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                CourseTestPaperActivity.this.pullToRefresh();
            }
        });
        myRecyclerView.setLoadMoreData(new ILoadMore() {
            @Override
            public void loadMoreData() {
                CourseTestPaperActivity.this.loadMore();
            }
        });
        // A RecyclerView lays out nothing without a layout manager; LinearLayoutManager gives a
        // vertical list.
        myRecyclerView.setLayout(new LinearLayoutManager(This));
        myRecyclerView.autoRefresh();


    }

    private void pullToRefresh(){
        pageCount = 1;
        pdc.getTestPaperList(sid, cid, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                // The TypeToken keeps the ArrayList<CourseTestPaperModel> element type, which a
                // class literal would lose to erasure. Without it, Gson would not build model
                // objects.
                list = getGson().fromJson(response.toString(), new TypeToken<ArrayList<CourseTestPaperModel>>() {
                }.getType());
                if(list!=null){
                    // A new adapter is attached whenever the response parses, so an empty refresh
                    // clears the papers shown before.
                    adapter = new MyAdapter();
                    myRecyclerView.setAdapter(adapter);
                }
                myRecyclerView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                debugE(response);
                myRecyclerView.refreshComplete();
            }
        });
    }
    private void loadMore(){
        pageCount++;
        pdc.getTestPaperList(sid, cid, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                // The response is not read. Success closes load-more with (false,false) and
                // failure with (false,true), and both leave the list and adapter unchanged.
                myRecyclerView.loadMoreFinish(false,false);
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                myRecyclerView.loadMoreFinish(false,true);
            }


        });
    }

    // The adapter has no data of its own: every bind and getItemCount go through the activity's
    // list field, so replacing that field changes what later binds show.
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(CourseTestPaperActivity.this).inflate(R.layout.testpaper_list_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.title.setText(list.get(position).getTitle());
            holder.time.setText(list.get(position).getCreate_time());
            // Only status 0 shows as not submitted; any other value shows as submitted, the same
            // split the click handler makes.
            holder.state.setText(list.get(position).getStatus() == 0? "未提交" : "已提交");
            // A paper whose getNumber() is 20 shows "总共20道题".
            holder.count.setText("总共"+list.get(position).getNumber()+"道题");
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(list.get(position).getStatus() == 0){    //未提交
                        // DoTestPaperActivity receives sid, both paper ids, the title and the
                        // question count.
                        Bundle argument = new Bundle();
                        argument.putString("sid",sid);
                        argument.putString("tpid",list.get(position).getPaper_id());
                        argument.putString("stpid",list.get(position).getSpaper_id());
                        argument.putString("tpname",list.get(position).getTitle());
                        argument.putInt("count",list.get(position).getNumber());
                        activityRoute(argument,DoTestPaperActivity.class);
                    }else{
                        // Sends sid and the paper's cpp_id under "cppid", the two keys
                        // ClassTestResultActivity declares in @NeedParameter.
                        Bundle argument = new Bundle();
                        argument.putString("sid",sid);
                        argument.putString("cppid",list.get(position).getCpp_id());
                        activityRoute(argument,ClassTestResultActivity.class);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Looks up the row's views once when the holder is created, so binds do not repeat
         * findViewById.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private View root;
            private TextView title;
            private TextView count;
            private TextView time;
            private TextView state;


            public MyViewHolder(View itemView) {
                super(itemView);
                root = itemView;
                title = (TextView) itemView.findViewById(R.id.title);
                count = (TextView) itemView.findViewById(R.id.count);
                time = (TextView) itemView.findViewById(R.id.time);
                state = (TextView) itemView.findViewById(R.id.state);
            }
        }
    }
}
