/*
 * Wraps a ScrollView child found after inflation and adds hint rows above and below it.
 * onInterceptTouchEvent watches each gesture and takes it over once it moves past the touch slop
 * toward an edge the ScrollView is at, and only if a listener for that edge is set. onTouchEvent
 * then shows the hint and, on release past the threshold, marks the view refreshing and calls the
 * listener. While refreshing, no gesture is intercepted until onHeaderRefreshComplete or
 * onFooterRefreshComplete hides the row.
 */
package com.torrotro.edm.activity.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Vertical LinearLayout around a ScrollView. Pulled down while the ScrollView is at its top it
 * calls the header listener; pulled up while at its bottom, the footer listener. A hint row shows
 * above or below until the matching complete call ends the pull.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private final TextView header;
    private final TextView footer;
    /**
     * Movement in pixels, from the system settings, before a drag counts as a pull.
     */
    private final int touchSlop;
    /**
     * 60 dp in pixels, e.g. 120 px at density 2: how far the finger must travel for a release to
     * start a refresh.
     */
    private final int threshold;
    private ScrollView scrollView;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    /**
     * Shown under the header hint when it is not empty; null is stored as "".
     */
    private String lastUpdated = "";
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int pull;
    /**
     * True from a released pull until the matching complete call; while it is set, no new pull
     * starts.
     */
    private boolean refreshing;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = hintRow(context);
        footer = hintRow(context);
    }

    private TextView hintRow(Context context) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, 16, 0, 16);
        row.setVisibility(GONE);
        return row;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ScrollView) {
                // If there are several ScrollView children the last one wins; with none,
                // scrollView stays null and no pull is ever intercepted.
                scrollView = (ScrollView) getChildAt(i);
            }
        }
        // The header goes at index 0 and the footer last, so they sit above and below the inflated
        // children; adding them after the search keeps the loop to the inflated children.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public void setLastUpdated(String text) {
        lastUpdated = text == null ? "" : text;
    }

    public void onHeaderRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void onFooterRefreshComplete() {
        refreshing = false;
        footer.setVisibility(GONE);
    }

    private boolean atBottom() {
        // At the bottom when the content's measured height fits within the scroll offset plus the
        // visible height, e.g. 1000 ≤ 600 + 400; an empty ScrollView counts as at the bottom.
        return scrollView.getChildCount() == 0 || scrollView.getChildAt(0).getMeasuredHeight()
                <= scrollView.getScrollY() + scrollView.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (refreshing || scrollView == null) {
            return false;
        }
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            // Each gesture starts with no pull, and downY is the reference for every later
            // distance.
            pull = 0;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = e.getY() - downY;
            // A move down past the slop counts only at the top (scrollY 0) and with a header
            // listener; a move up past the slop needs the bottom and a footer listener.
            if (dy > touchSlop && scrollView.getScrollY() <= 0 && headerListener != null) {
                pull = 1;
            } else if (dy < -touchSlop && atBottom() && footerListener != null) {
                pull = -1;
            }
        }
        // Once pull is set, the gesture's remaining events go to onTouchEvent instead of the
        // ScrollView.
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pull == 0) {
            return false;
        }
        // Multiplying by pull makes both directions positive: an upward drag of -130 px times -1
        // gives 130, which is ready when the threshold is 120.
        boolean ready = (e.getY() - downY) * pull >= threshold;
        TextView row = pull > 0 ? header : footer;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                row.setVisibility(VISIBLE);
                // Pulling down short of the threshold reads 下拉刷新 ("pull to refresh") and 松开刷新
                // ("release to refresh") once ready; only the header adds the last-updated line.
                row.setText((ready ? "松开" : pull > 0 ? "下拉" : "上拉") + (pull > 0 ? "刷新" : "加载更多")
                        + (pull > 0 && lastUpdated.length() > 0 ? "\n" + lastUpdated : ""));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel, or an up short of the threshold, hides the row without calling any
                // listener.
                if (ready && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    row.setText(pull > 0 ? "正在刷新…" : "正在加载…");
                    if (pull > 0) {
                        // The listener must later call the matching complete method; until it
                        // does, refreshing stays true and no further pull starts.
                        headerListener.onHeaderRefresh(this);
                    } else {
                        footerListener.onFooterRefresh(this);
                    }
                } else {
                    row.setVisibility(GONE);
                }
                // Reset so that nothing from this gesture carries into the next one.
                pull = 0;
                break;
        }
        return true;
    }
}
