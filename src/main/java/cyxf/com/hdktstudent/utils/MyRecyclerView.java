package cyxf.com.hdktstudent.utils;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.utils.myinterface.ILoadMore;
import cyxf.com.hdktstudent.utils.myinterface.IPullToRefresh;

/**
 * 下拉刷新、滑到底部加载更多的RecyclerView
 * 布局中: id为refresh的SwipeRefreshLayout包含id为list的RecyclerView
 */
public class MyRecyclerView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private IPullToRefresh pullToRefresh;
    private ILoadMore loadMore;
    private boolean canLoadMore;
    private boolean isLoading = false;
    private boolean hasMore = true;

    public MyRecyclerView(Activity activity, boolean canLoadMore, boolean canRefresh) {
        this.canLoadMore = canLoadMore;
        refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.refresh);
        recyclerView = (RecyclerView) activity.findViewById(R.id.list);
        refreshLayout.setEnabled(canRefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                //不能再向下滚动即已到底部
                if (view.getAdapter() != null && view.getAdapter().getItemCount() > 0 && !view.canScrollVertically(1)) {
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

    public void setLayout(RecyclerView.LayoutManager layout) {
        recyclerView.setLayoutManager(layout);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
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
