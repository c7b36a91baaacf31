/*
 * A list footer that inflates xlistview_footer into itself and controls its inner content view: it
 * collapses or restores the content height, sets the content's bottom margin and switches between
 * a hint text and a progress bar.
 */
package com.torrotro.edm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrotro.edm.R;

public class XListViewFooter extends LinearLayout {
	private Context context;

	private View contentView;
	private View progressBar;
	private TextView hintView;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		// Inflating with a null parent drops the XML root's layout params, so width and height are
		// set here after addView.
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		contentView = moreView.findViewById(R.id.xlistview_footer_content);
		progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		hintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	/**
	 * Height 0 collapses the content while the footer itself stays attached; showContent restores
	 * WRAP_CONTENT.
	 */
	public void hideContent() {
		// The cast relies on the content view's parent giving it LinearLayout.LayoutParams.
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}

	public void showContent() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams layoutParam = (LayoutParams) contentView.getLayoutParams();
		return layoutParam.bottomMargin;
	}

	/** bottomMargin height **/
	public void setBottomMargin(int height) {
		// Negative values are ignored and keep the previous margin; 0 is accepted.
		if (height < 0)
			return;
		LayoutParams layoutParam = (LayoutParams) contentView.getLayoutParams();
		layoutParam.bottomMargin = height;
		contentView.setLayoutParams(layoutParam);
	}

	/**
	 * Everything is hidden first. Then 1 shows the ready hint, 2 shows only the progress bar, and
	 * any other value, 0 included, shows the normal hint.
	 */
	public void setState(int state) {
		hintView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.INVISIBLE);
		if (state == 1) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == 2) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}
}
