/*
 * Shared paging logic for list wrappers: the constructor ties the refresh layout's swipe gesture
 * to refresh, subclasses call loadMore when their list reaches the bottom, and the IPullToRefresh
 * and ILoadMore callbacks fetch the data. Callers must close each cycle with refreshComplete or
 * loadMoreFinish, because the refreshing state and isLoading block page requests until then.
 */
package cyxf.com.hdktstudent.utils;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.utils.myinterface.ILoadMore;
import cyxf.com.hdktstudent.utils.myinterface.IPullToRefresh;

/**
 * MyListView与MyRecyclerView共用的下拉刷新、加载更多逻辑
 * 布局中: id为refresh的SwipeRefreshLayout包含id为list的列表
 */
abstract class BasePullList {
    private SwipeRefreshLayout refreshLayout;
    private IPullToRefresh pullToRefresh;
    private ILoadMore loadMore;
    private boolean canLoadMore;
    private boolean isLoading = false;
    private boolean hasMore = true;

    BasePullList(View view, boolean canLoadMore, boolean canRefresh) {
        this.canLoadMore = canLoadMore;
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setEnabled(canRefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    public void setPullToRefreshData(IPullToRefresh pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public void setLoadMoreData(ILoadMore loadMore) {
        this.loadMore = loadMore;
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
        // Without this call isLoading stays true, and no later page is ever requested.
        isLoading = false;
        this.hasMore = hasMore;
    }

    private void refresh() {
        // A refresh starts paging over, so a list that had reached its last page can load more
        // again.
        hasMore = true;
        if (pullToRefresh != null) {
            pullToRefresh.pullToRefreshData();
        }
    }

    //列表滑到底部时调用
    void loadMore() {
        // Scrolling at the bottom fires this repeatedly; isLoading lets only the first call
        // through, and nothing loads while the refresh spinner shows.
        if (canLoadMore && hasMore && !isLoading && !refreshLayout.isRefreshing() && loadMore != null) {
            isLoading = true;
            loadMore.loadMoreData();
        }
    }
}
