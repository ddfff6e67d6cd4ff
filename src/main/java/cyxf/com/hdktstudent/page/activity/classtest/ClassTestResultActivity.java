/*
 * Shows the outcome of one class test: a success percentage, a rank and the list of wrongly
 * answered problems. init reads the sid and cppid arguments, wires the back button, and creates a
 * MyListView whose pull-to-refresh callback runs getData, then asks it to refresh automatically.
 * getData fetches the result through PublicDataControl, parses it with Gson into
 * ClassTestResultModel, fills the two counters and attaches a fresh MyAdapter. Each row shows a
 * problem's order and one small view per underscore-separated point type, and tapping a row opens
 * ErrorQuerstionInfoActivity for that problem.
 */
package cyxf.com.hdktstudent.page.activity.classtest;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cyxf.com.hdktstudent.BaseActivity;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.data.PublicDataControl;
import cyxf.com.hdktstudent.model.ClassTestResultModel;
import cyxf.com.hdktstudent.utils.MyListView;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;
import cyxf.com.hdktstudent.utils.myannotation.NeedParameter;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;
import cyxf.com.hdktstudent.utils.myinterface.IPullToRefresh;

import java.util.ArrayList;
import java.util.List;

/**
 * init reads these two keys from getArgment; CourseTestPaperActivity supplies both when it routes
 * here.
 */
@NeedParameter(paras = {"sid","cppid"})
public class ClassTestResultActivity extends BaseActivity {
    @Mapping(R.id.back)
    private ImageView back;
    @Mapping(R.id.title)
    private TextView title;
    @Mapping(R.id.count)
    private TextView count;
    @Mapping(R.id.rank)
    private TextView rank;
    private MyListView listView;

    private MyAdapter adapter;
    private PublicDataControl pdc;
    private String sid;
    private String cppid;
    private ClassTestResultModel info;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_test_result);
        // setMapping comes before init because init uses the @Mapping views back and title.
        setMapping(this);
        init();
    }

    private void init(){
        pdc = new PublicDataControl(this);
        sid = getArgment().getString("sid");
        cppid = getArgment().getString("cppid");
        title.setText("测试结果");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        // getData is called only from this pull-to-refresh callback, so autoRefresh below is what
        // starts the first request.
        listView = new MyListView(this,false,true);
        listView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                getData();
            }
        });
        listView.autoRefresh();



    }

    private void getData(){
        pdc.getClassTestResult(sid, cppid, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                info = getGson().fromJson(response.toString(),ClassTestResultModel.class);
                if(info!=null){
                    // succRate is scaled and truncated, not rounded: 0.857 becomes (int)85.7 = 85
                    // and shows "85％". The rank is cast to int in the same way.
                    count.setText((int)(info.getSuccRate()*100)+"％");
                    rank.setText(""+(int)info.getRank());
                    // A new adapter replaces the old one on each successful parse, so the rows
                    // mirror the latest error problem list.
                    adapter = new MyAdapter(This,info.getErrProblemList());
                    listView.setAdapter(adapter);
                }
                // Both callbacks end the refresh, including when parsing yields null and the
                // previous rows stay on screen.
                listView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                listView.refreshComplete();
            }
        });
    }

    // Splits a string such as "a_b_c" into three inflated point_layout views, each showing one
    // piece. String.split drops trailing empty pieces, so a string of only underscores gives zero
    // pieces and null is returned. An empty string still gives one empty piece.
    private List<LinearLayout> getPointList(String pointStr){
        String [] pointList = pointStr.split("_");
        if(pointList.length > 0){
            List<LinearLayout> list = new ArrayList<>();
            for (int i = 0;i < pointList.length;i++){
                // The view is inflated without a parent so that the caller can add it to the row's
                // container.
                LinearLayout point = (LinearLayout) getLayoutInflater().inflate(R.layout.point_layout,null);
                TextView tv = (TextView) point.findViewById(R.id.point);
                tv.setText(pointList[i]);
                list.add(point);
            }
            return list;
        }
        return null;
    }


    // Holds the list it was given rather than reading info, so a later fetch affects rows only
    // through a new adapter.
    private class MyAdapter extends BaseAdapter {
        private List<ClassTestResultModel.ErrProblemListBean> list;
        public MyAdapter(Context context, List<ClassTestResultModel.ErrProblemListBean> list)
        {
            mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
             if (convertView == null) {
                convertView = mInflater.inflate(R.layout.classtestresult_list_layout, null);
                holder=new ViewHolder();
                holder.name = (TextView)convertView.findViewById(R.id.name);
                holder.point = (LinearLayout) convertView.findViewById(R.id.point);
                convertView.setTag(holder);
            } else {
                holder=(ViewHolder)convertView.getTag();
            }
            holder.name.setText(list.get(position).getOrder());
            // a recycled row still holds the points of its previous item
            holder.point.removeAllViews();
            List<LinearLayout> points = getPointList(list.get(position).getPointtype());
            if(points!=null && points.size() > 0){
                for (LinearLayout item : points){
                    holder.point.addView(item);
                }
            }
            // position is captured for each bind, so a recycled row gets a new listener for its
            // current item. The problem id is passed on as "qid".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle argument = new Bundle();
                    argument.putString("qid",list.get(position).getId());
                    activityRoute(argument, ErrorQuerstionInfoActivity.class);
                }
            });
            return convertView;
        }

        private LayoutInflater mInflater;
        /**
         * Scratch reference that every getView call reassigns; it carries no state from one row to
         * the next.
         */
        private ViewHolder holder;
        private class ViewHolder {
            private TextView name;
            private LinearLayout point;
        }
    }
}
