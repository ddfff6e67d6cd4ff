/*
 * RecyclerView counterpart of MyListView: a scroll listener asks BasePullList for the next page
 * whenever the list cannot scroll any further down. setLayout must be called before items appear,
 * because a RecyclerView lays out nothing without a layout manager.
 */
package cyxf.com.hdktstudent.utils;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import cyxf.com.hdktstudent.R;

/**
 * 下拉刷新、滑到底部加载更多的RecyclerView(id为list)
 */
public class MyRecyclerView extends BasePullList {
    private RecyclerView recyclerView;

    public MyRecyclerView(Activity activity, boolean canLoadMore, boolean canRefresh) {
        super(activity.getWindow().getDecorView(), canLoadMore, canRefresh);
        recyclerView = (RecyclerView) activity.findViewById(R.id.list);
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

    public void setLayout(RecyclerView.LayoutManager layout) {
        recyclerView.setLayoutManager(layout);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }
}
