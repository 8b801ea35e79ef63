/*
 * Wraps a RecyclerView in a SwipeRefreshLayout inside this LinearLayout and forwards four events
 * to one PullLoadMoreListener: a pull-to-refresh, every scroll delta, every scroll-state change,
 * and reaching the bottom of the list. The loadingMore flag is shared by the scroll callback and
 * setPullLoadMoreCompleted, so once onLoadMore fires it cannot fire again until the caller reports
 * completion. Before content can show, a caller sets a layout manager through setLinearLayout and
 * then an adapter. After each refresh or load the caller must call setPullLoadMoreCompleted, which
 * stops the spinner and re-arms loading.
 */
package myview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 下拉刷新、滑到底部加载更多的列表
 */
public class PullLoadMoreRecyclerView extends LinearLayout {
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private PullLoadMoreListener listener;
    /**
     * True from the moment onLoadMore is sent until setPullLoadMoreCompleted runs. Without it,
     * every further scroll frame at the bottom would send onLoadMore again.
     */
    private boolean loadingMore;

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();

        void onScrollChanged(int dy);

        void onScrollState(int newState);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no listener set, a pull only shows the spinner, and it keeps spinning until
                // setRefreshing(false) or setPullLoadMoreCompleted is called.
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // With no listener, the scroll delta is dropped and the load-more check is
                // skipped, so loadingMore stays unchanged.
                if (listener == null) {
                    return;
                }
                listener.onScrollChanged(dy);
                // Only a downward scroll (dy > 0) that leaves no room to scroll further down,
                // checked with canScrollVertically(1), triggers loading. A list shorter than its
                // view never scrolls, so dy stays 0 and onLoadMore is never sent from here.
                if (dy > 0 && !loadingMore && !view.canScrollVertically(1)) {
                    loadingMore = true;
                    listener.onLoadMore();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (listener != null) {
                    listener.onScrollState(newState);
                }
            }
        });
    }

    /** 默认竖直列表 */
    public void setLinearLayout() {
        recyclerView.setLayoutManager(new AdvertiseLinearLayoutManager(getContext()));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    /** 刷新或加载结束 */
    public void setPullLoadMoreCompleted() {
        // Clearing the flag re-arms load-more. If this call is skipped, the list can never ask for
        // a further page.
        loadingMore = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }
}
