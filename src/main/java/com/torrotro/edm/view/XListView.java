/*
 * Turns vertical finger movement in onTouchEvent into header height while the first row is shown,
 * or into footer bottom margin while the last row is shown, each scaled down by PULL_RATIO. On
 * release, pullHeight is compared with headerHeight and footerPull with LOAD_MORE_DELTA to start a
 * refresh or a load. The refreshing and loading flags then block new pulls until the owner calls
 * stopRefresh or stopLoadMore. The header gets state 1 when pulled past its height, 2 while
 * refreshing and 0 otherwise; the footer gets 1 past the delta, 2 while loading and 0 otherwise.
 */
package com.torrotro.edm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torrotro.edm.R;

/**
 * ListView with a pull-down header (refresh) and a footer (load more). Pulling the header past its
 * full height and letting go refreshes; pulling up at the end of the list, or tapping the footer,
 * loads more while setPullLoadEnable(true).
 */
public class XListView extends ListView {
	/**
	 * A 90 px drag changes the header height or footer margin by 50 px.
	 */
	private static final float PULL_RATIO = 1.8f;
	/**
	 * A footer pull must exceed this many pixels for a release to load more.
	 */
	private static final int LOAD_MORE_DELTA = 50;

	private XListViewListener listener;
	private XListViewHeader header;
	/**
	 * Full header content height from its layout params; it is both the release threshold and the
	 * height the header rests at while refreshing.
	 */
	private int headerHeight;
	/**
	 * Current visible header height, kept at 0 or more by setPullHeight.
	 */
	private int pullHeight;
	private boolean refreshing;

	private XListViewFooter footer;
	private boolean footerAdded;
	private boolean loadEnabled;
	private boolean loading;
	/**
	 * Current footer bottom margin from an upward pull; reset to 0 on each release.
	 */
	private int footerPull;

	/**
	 * -1 means no gesture is being tracked; the next event seeds it.
	 */
	private float lastY = -1;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		header = new XListViewHeader(context);
		headerHeight = header.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		addHeaderView(header);
		footer = new XListViewFooter(context);
		footer.findViewById(R.id.xlistview_footer_content).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Hides the footer content until the owner turns loading on.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the first adapter (needed below API 19).
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
		// Enabling or disabling also clears a load in progress.
		loading = false;
		if (enable) {
			footer.showContent();
			footer.setState(0);
		} else {
			footer.hideContent();
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			// Clears the flag first so setPullHeight updates the header state again while
			// collapsing it.
			setPullHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footer.setState(0);
		}
	}

	private void setPullHeight(int height) {
		pullHeight = Math.max(height, 0);
		header.setVisiableHeight(pullHeight);
		if (!refreshing) {
			// While refreshing, the header keeps state 2 instead of flipping between 0 and 1.
			header.setState(pullHeight > headerHeight ? 1 : 0);
		}
	}

	private void startLoadMore() {
		// Guards against a footer tap and a pull release both starting a load.
		if (loadEnabled && !loading) {
			loading = true;
			footer.setState(2);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose ACTION_DOWN never reached this view, so the first dy is 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Header pulling wins over footer pulling; pullHeight > 0 lets an upward drag shrink
			// the header, e.g. pullHeight 30 with dy -90 gives 30 - 50 = -20, clamped to 0.
			if (!refreshing && getFirstVisiblePosition() == 0 && (pullHeight > 0 || dy > 0)) {
				setPullHeight(pullHeight + (int) (dy / PULL_RATIO));
			} else if (loadEnabled && !loading && getLastVisiblePosition() == getCount() - 1
					&& (footerPull > 0 || dy < 0)) {
				// Upward drags have negative dy, so the margin grows, e.g. dy -90 adds 50.
				footerPull = Math.max(footerPull - (int) (dy / PULL_RATIO), 0);
				footer.setBottomMargin(footerPull);
				footer.setState(footerPull > LOAD_MORE_DELTA ? 1 : 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// Releasing past headerHeight snaps the header to headerHeight and starts the refresh;
			// a shorter pull collapses it to 0.
			if (!refreshing && pullHeight > headerHeight) {
				refreshing = true;
				header.setState(2);
				setPullHeight(headerHeight);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setPullHeight(0);
			}
			// Only a pull that grew the margin is handled here; a simple tap on the list leaves
			// the footer state alone.
			if (footerPull > 0) {
				boolean load = footerPull > LOAD_MORE_DELTA;
				footerPull = 0;
				footer.setBottomMargin(0);
				if (load) {
					startLoadMore();
				} else if (!loading) {
					footer.setState(0);
				}
			}
			break;
		}
		// The event always reaches ListView as well, so the list keeps scrolling during and after
		// a pull.
		return super.onTouchEvent(ev);
	}

	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
