/*
 * Splits one drag between the panel and its list: dispatchTouchEvent decides each move, scrollList
 * moves the list through the manager, and the panel's touch listener moves the panel; setContentLv
 * and setManager belong together.
 */
package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 可拖动的面板：列表不自己处理滑动，拖动交给面板（面板的触摸监听移动面板）；
 * 面板到顶后，再拖动就通过布局管理器滚动它里面的列表。面板高度不超过最大高度。
 */
public class LinearLayoutView extends LinearLayout {
    private final int touchSlop;
    private PullLoadMoreRecyclerView contentLv;
    private AdvertiseLinearLayoutManager manager;
    private OnTouchListener touchListener;
    /**
     * Integer.MAX_VALUE means no cap until setMaxHeight is called.
     */
    private int maxHeight = Integer.MAX_VALUE;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean listScrolling;

    public LinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentLv(PullLoadMoreRecyclerView contentLv) {
        this.contentLv = contentLv;
    }

    public void setManager(AdvertiseLinearLayoutManager manager) {
        this.manager = manager;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Kept because View offers no getter for its touch listener, and dispatchTouchEvent later
        // sends it a synthetic down.
        touchListener = listener;
        super.setOnTouchListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // Example: parent EXACTLY 1200 with maxHeight 800 measures as EXACTLY 800; an UNSPECIFIED
        // parent becomes AT_MOST maxHeight.
        int size = mode == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(MeasureSpec.getSize(heightMeasureSpec), maxHeight);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(size, mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : mode));
    }

    /** 手指移动超过触摸阈值后拖动归面板，列表里的点击取消 */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragging;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getRawY();
        // dy on a down is stale but unused; only moves reach scrollList.
        float dy = y - lastY;
        lastY = y;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = y;
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(y - downY) > touchSlop) {
            dragging = true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragging && scrollList((int) dy)) {
            listScrolling = true;
            // Consumed without calling super, so neither the children nor the panel's listener see
            // this move.
            return true;
        }
        // The listener gets a fake down at the current point, so the panel resumes from here
        // instead of jumping.
        if (listScrolling && touchListener != null) {
            // 面板重新跟手：从当前位置起算
            MotionEvent down = MotionEvent.obtain(ev);
            down.setAction(MotionEvent.ACTION_DOWN);
            touchListener.onTouch(this, down);
            down.recycle();
        }
        listScrolling = false;
        return super.dispatchTouchEvent(ev);
    }

    /** 面板在顶部时，上拉滚动列表直到末尾，下拉先把列表滚回开头 */
    private boolean scrollList(int dy) {
        if (manager == null || getTop() > 0 || dy == 0) {
            return false;
        }
        int first = manager.findFirstVisibleItemPosition();
        View firstView = manager.findViewByPosition(first);
        if (firstView == null) {
            return false;
        }
        boolean atStart = first == 0 && firstView.getTop() >= 0;
        boolean atEnd = manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1;
        // Finger up (dy < 0) scrolls forward unless the last item is fully shown; finger down
        // scrolls back unless the list is at its start.
        if (dy < 0 ? atEnd : atStart) {
            return false;
        }
        // Offsets the first visible item by dy: top -40 with dy -15 places it at -55, moving the
        // list up 15 pixels.
        manager.scrollToPositionWithOffset(first, firstView.getTop() + dy);
        contentLv.requestLayout();
        return true;
    }
}
