/*
 * Shows the student's teachers, fetched for the "sid" argument, and lets a row open the phone
 * dialer with that teacher's mobile number. init connects a MyListView so that its pull-to-refresh
 * and load-more callbacks call pullToRefresh and loadMore. Both of these call
 * PublicDataControl.getMyTeacher. A successful refresh replaces list and builds a new MyAdapter
 * over it, and MyAdapter renders rows with the ViewHolder pattern.
 */
package cyxf.com.hdktstudent.page.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import cyxf.com.hdktstudent.model.MyTeacherModel;
import cyxf.com.hdktstudent.utils.MyListView;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;
import cyxf.com.hdktstudent.utils.myannotation.NeedParameter;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;
import cyxf.com.hdktstudent.utils.myinterface.ILoadMore;
import cyxf.com.hdktstudent.utils.myinterface.IPullToRefresh;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要参数
 * sid
 */
@NeedParameter(paras = "sid")
public class MyTeacherActivity extends BaseActivity {
    @Mapping(R.id.back)
    private ImageView back;
    @Mapping(R.id.title)
    private TextView title;
    private PublicDataControl pdc;
    private String sid;

    private MyListView listView;
    private List<MyTeacherModel> list;
    private MyAdapter adapter;
    /**
     * pullToRefresh resets this counter to 1 and each loadMore adds one, so a refresh followed by
     * two load-mores leaves it at 3.
     */
    private int pageCount = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_teacher);
        // Nothing else in this class assigns the @Mapping fields, so this binding must run before
        // init uses back and title.
        setMapping(this);
        init();
    }

    private void init() {
        pdc = new PublicDataControl(this);
        sid = getArgment().getString("sid");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        title.setText("我的老师");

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
        // Both callbacks are registered before this call, so the refresh it starts can reach
        // pullToRefresh.
        listView.autoRefresh();
    }

    private void pullToRefresh(){
        pageCount = 1;
        // Each refresh throws away the old list and adapter. refreshComplete runs on success and
        // on failure, so the refresh indicator closes either way.
        pdc.getMyTeacher(sid, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                list = getGson().fromJson(response.toString(), new TypeToken<ArrayList<MyTeacherModel>>(){}.getType());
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
        // A load-more only logs the response, so the rows stay those of the last refresh.
        // loadMoreFinish gets (false, false) on success and (true, true) on failure.
        pdc.getMyTeacher(sid, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                listView.loadMoreFinish(false, false);
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                listView.loadMoreFinish(true, true);
            }
        });
    }

    /**
     * Reads rows straight from the list given at construction; the activity swaps in a new adapter
     * instead of changing this list.
     */
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<MyTeacherModel> list;

        public MyAdapter(Context context, List<MyTeacherModel> list) {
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
            // The position is used as the id, so row 4 has id 4.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so only new rows are
            // inflated and searched for their views. Every call still rebinds the text.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.myteacher_layout, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.post = (TextView) convertView.findViewById(R.id.post);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(list.get(position).getName());
            holder.phone.setText(list.get(position).getMobile());
            // The listener is set again on every bind so that it captures this position. Keeping
            // an older listener would dial the number of the row the view showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number from the "tel:" URI filled
                    // in; the user still places the call.
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + list.get(position).getMobile()));
                    //启动
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(phoneIntent);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds a row's TextViews so getView looks them up only once for each inflated row.
     */
    private class ViewHolder {
        private TextView name;
        private TextView post;
        private TextView phone;
    }
}
