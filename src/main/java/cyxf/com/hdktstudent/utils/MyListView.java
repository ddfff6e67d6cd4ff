package cyxf.com.hdktstudent.utils;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.utils.myinterface.ILoadMore;
import cyxf.com.hdktstudent.utils.myinterface.IPullToRefresh;

/**
 * 下拉刷新、滑到底部加载更多的列表
 * 布局中: id为refresh的SwipeRefreshLayout包含id为list的ListView
 */
public class MyListView {
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private IPullToRefresh pullToRefresh;
    private ILoadMore loadMore;
    private boolean canLoadMore;
    private boolean isLoading = false;
    private boolean hasMore = true;

    public MyListView(Activity activity, boolean canLoadMore, boolean canRefresh) {
        this(activity.getWindow().getDecorView(), canLoadMore, canRefresh);
    }

    public MyListView(View view, boolean canLoadMore, boolean canRefresh) {
        this.canLoadMore = canLoadMore;
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        listView = (ListView) view.findViewById(R.id.list);
        refreshLayout.setEnabled(canRefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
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

    public void setPullToRefreshData(IPullToRefresh pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public void setLoadMoreData(ILoadMore loadMore) {
        this.loadMore = loadMore;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void autoRefresh() {
        refreshLayout.setRefreshing(true);
        refresh();
    }

    public void refreshComplete() {
        refreshLayout.setRefreshing(false);
    }

    //emptyResult: 本次没有数据; hasMore: 是否还有下一页
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        isLoading = false;
        this.hasMore = hasMore;
    }

    private void refresh() {
        hasMore = true;
        if (pullToRefresh != null) {
            pullToRefresh.pullToRefreshData();
        }
    }

    private void loadMore() {
        if (canLoadMore && hasMore && !isLoading && !refreshLayout.isRefreshing() && loadMore != null) {
            isLoading = true;
            loadMore.loadMoreData();
        }
    }
}
