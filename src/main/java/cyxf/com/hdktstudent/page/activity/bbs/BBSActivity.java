/*
 * Lists the discussion threads of the class given by the "cid" argument and leads to creating or
 * reading a thread. The right-hand header text opens NewPostActivity with the same cid. The list
 * is a MyListView whose refresh and load-more callbacks both call PublicDataControl.getClassBBS. A
 * successful refresh replaces list and installs a new MyAdapter. Loading starts from onResume, and
 * tapping a row opens PostInfoActivity with that thread's title and id.
 */
package cyxf.com.hdktstudent.page.activity.bbs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import cyxf.com.hdktstudent.BaseActivity;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.data.PublicDataControl;
import cyxf.com.hdktstudent.model.BBSModel;
import cyxf.com.hdktstudent.utils.MyListView;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;
import cyxf.com.hdktstudent.utils.myannotation.NeedParameter;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;
import cyxf.com.hdktstudent.utils.myinterface.ILoadMore;
import cyxf.com.hdktstudent.utils.myinterface.IPullToRefresh;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要：cid
 */
@NeedParameter(paras = "cid")
public class BBSActivity extends BaseActivity {
    @Mapping(R.id.title)
    private TextView title;
    @Mapping(R.id.back)
    private ImageView back;
    @Mapping(R.id.right)
    private TextView right;
    private PublicDataControl pdc;
    private String cid;

    private MyListView listView;
    private List<BBSModel> list;
    private MyAdapter adapter;
    /**
     * pullToRefresh resets this to 1 and each loadMore raises it by one, so two load-mores take it
     * from 1 to 3.
     */
    private int pageCount = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs);
        // Binding happens before init because init uses title, back and right.
        setMapping(this);
        init();
    }

    private void init() {
        pdc = new PublicDataControl(this);
        cid = getArgment().getString("cid");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        title.setText("课堂讨论");
        right.setTextColor(getResources().getColor(R.color.white));
        right.setText("发起讨论");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // NewPostActivity reads "cid" from its arguments, so both sides must use the same
                // key.
                bundle.putString("cid", cid);
                activityRoute(bundle, NewPostActivity.class);
            }
        });
        // init only registers the callbacks here; the first load is started by onResume.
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

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first display and again whenever this screen comes back to the front,
        // for example after NewPostActivity finishes. A thread just posted therefore appears
        // without a manual pull.
        listView.autoRefresh();
    }

    private void pullToRefresh(){
        pageCount = 1;
        // The class id is read again from the arguments instead of from the cid field; both come
        // from the same "cid" key.
        pdc.getClassBBS(getArgment().getString("cid"), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                // A refresh throws away the previous list and adapter. refreshComplete runs on
                // both outcomes, so the indicator always closes.
                list = getGson().fromJson(response.toString(), new TypeToken<ArrayList<BBSModel>>(){}.getType());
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
        pdc.getClassBBS(getArgment().getString("cid"), new IHttpResponse() {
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
        private List<BBSModel> list;

        public MyAdapter(Context context, List<BBSModel> list) {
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
            if (convertView == null) {
                // A new row is inflated and its five views are looked up once. A recycled row
                // reuses the ViewHolder stored in its tag.
                convertView = mInflater.inflate(R.layout.bbs_list_layout, null);
                holder = new ViewHolder();
                holder.hostName = (TextView) convertView.findViewById(R.id.host);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.comment = (TextView) convertView.findViewById(R.id.comment);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.hostName.setText(list.get(position).getPublisher());
            holder.title.setText(list.get(position).getTitle());
            // Prefixing "" produces a String. If getReview returns a number, it is shown as text
            // and not passed to the setText overload that takes a resource id.
            holder.comment.setText("" + list.get(position).getReview());
            holder.time.setText(list.get(position).getCreate_time());
            // The content line gets fixed text, not a field of BBSModel.
            holder.content.setText("测试测试测试测试测试");


            // The listener is set on every bind so that it captures this row's position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // These keys, "title" and "tid", match the parameters PostInfoActivity reads.
                    bundle.putString("title", list.get(position).getTitle());
                    bundle.putString("tid", list.get(position).getId());
                    activityRoute(bundle, PostInfoActivity.class);
                }
            });

            return convertView;
        }
    }

    private class ViewHolder {
        private TextView hostName;//楼主昵称
        private TextView title;//标题
        private TextView comment;//评论数
        private TextView time;//发布时间
        private TextView content;//内容
    }
}
