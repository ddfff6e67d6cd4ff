/*
 * Binds a ListView with id list to the shared paging logic of BasePullList, turning scroll events
 * into loadMore calls when the last row is on screen. The Activity constructor searches the whole
 * window's decor view for both the list and the refresh layout.
 */
package cyxf.com.hdktstudent.utils;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cyxf.com.hdktstudent.R;

/**
 * 下拉刷新、滑到底部加载更多的ListView(id为list)
 */
public class MyListView extends BasePullList {
    private ListView listView;

    public MyListView(Activity activity, boolean canLoadMore, boolean canRefresh) {
        this(activity.getWindow().getDecorView(), canLoadMore, canRefresh);
    }

    public MyListView(View view, boolean canLoadMore, boolean canRefresh) {
        super(view, canLoadMore, canRefresh);
        listView = (ListView) view.findViewById(R.id.list);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //最后一项可见时加载下一页
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }
}
