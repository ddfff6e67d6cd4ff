/*
 * Shows one discussion thread, given by the "title" and "tid" arguments, as a list of replies, and
 * lets the student add a reply. init reads the arguments and the student id from SPUtil and
 * connects the reply button. It also sets up a MyListView whose refresh and load-more callbacks
 * call PublicDataControl.getPostInfo with tid. A successful refresh installs a new MyAdapter, and
 * a successful reply starts the same refresh so the new entry shows.
 */
package cyxf.com.hdktstudent.page.activity.bbs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import cyxf.com.hdktstudent.BaseActivity;
import cyxf.com.hdktstudent.HDKTStudentApplication;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.data.PublicDataControl;
import cyxf.com.hdktstudent.model.PostInfoModel;
import cyxf.com.hdktstudent.utils.MyListView;
import cyxf.com.hdktstudent.utils.SPUtil;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;
import cyxf.com.hdktstudent.utils.myannotation.NeedParameter;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;
import cyxf.com.hdktstudent.utils.myinterface.ILoadMore;
import cyxf.com.hdktstudent.utils.myinterface.IPullToRefresh;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要参数：
 * title
 * tid
 */
@NeedParameter(paras = {"title", "tid"})
public class PostInfoActivity extends BaseActivity {
    @Mapping(R.id.title)
    private TextView title;
    @Mapping(R.id.back)
    private ImageView back;
    @Mapping(R.id.reply)
    private TextView reply;
    @Mapping(R.id.content)
    private EditText content;
    private PublicDataControl pdc;
    private String tid;
    private String sid;

    private MyListView listView;
    private List<PostInfoModel> list;
    private MyAdapter adapter;
    // Refresh resets this to 1 and each load-more raises it by one, so it becomes 2 after one
    // load-more.
    private int pageCount = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_info);
        // Binding happens before init because init uses title, reply and content.
        setMapping(this);
        init();
    }

    private void init() {
        pdc = new PublicDataControl(this);
        tid = getArgment().getString("tid");
        // The stored student id, read with "" as the default, identifies who replies in replyPost.
        sid = SPUtil.get(this, HDKTStudentApplication.SP_STUDENT_ID, "").toString();
        // The header shows the title passed in by the caller, not one fetched along with the
        // replies.
        title.setText(getArgment().getString("title"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply();
            }
        });

        listView = new MyListView(this, false, true);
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
        // The callbacks are registered first so that the refresh started here reaches
        // pullToRefresh.
        listView.autoRefresh();
    }

    private void reply(){
        // Sends the text the field holds when the button is tapped. On failure only a message is
        // shown and the text stays in the field.
        pdc.replyPost(tid, sid, content.getText().toString(), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                // A successful reply reloads the whole list through autoRefresh, the same entry
                // point as the first load, instead of adding the reply locally.
                listView.autoRefresh();
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
            }
        });
    }

    private void pullToRefresh(){
        pageCount = 1;
        pdc.getPostInfo(tid, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                // A refresh replaces both the list and the adapter. refreshComplete runs on both
                // outcomes, so the indicator always closes.
                list = getGson().fromJson(response.toString(), new TypeToken<ArrayList<PostInfoModel>>(){}.getType());
                adapter = new MyAdapter(This, list);
                listView.setAdapter(adapter);
                listView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                listView.refreshComplete();
            }
        });
    }

    private void loadMore(){
        pageCount++;
        pdc.getPostInfo(tid, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                // A load-more only logs the reply, so the rows stay those of the last refresh.
                // loadMoreFinish gets (false, false) on success and (true, true) on failure.
                listView.loadMoreFinish(false, false);
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                listView.loadMoreFinish(true, true);
            }
        });
    }

    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<PostInfoModel> list;

        public MyAdapter(Context context, List<PostInfoModel> list) {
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
            ViewHolder holder;
            // Rows have no click listener. A recycled view reuses the ViewHolder from its tag, and
            // only the three texts are rebound.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.bbs_post_layout, null);
                holder = new ViewHolder();
                holder.hostName = (TextView) convertView.findViewById(R.id.host);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.hostName.setText(list.get(position).getReply_name());
            holder.time.setText(list.get(position).getReply_time());
            holder.content.setText(list.get(position).getContent());


            return convertView;
        }
    }

    // Holds a reply row's three TextViews so getView looks them up once for each inflated row.
    private class ViewHolder {
        private TextView hostName;//楼主昵称
        private TextView content;//内容
        private TextView time;//发布时间
    }
}
