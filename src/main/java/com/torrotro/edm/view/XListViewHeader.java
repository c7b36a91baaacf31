/*
 * A pull-to-refresh header: its inflated container starts at zero height and grows through
 * setVisiableHeight, with bottom gravity so the content stays at the lower edge. setState moves
 * between 0 (normal), 1 (ready) and 2 (loading). It remembers the last state so it can skip
 * repeats and pick the arrow animation, and it switches between the arrow and the progress bar.
 */
package com.torrotro.edm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrotro.edm.R;

public class XListViewHeader extends LinearLayout{

	private LinearLayout container;
	private ImageView arrowImage;
	private TextView hintView;
	private ProgressBar progressBar;
	
	/**
	 * The last state applied, starting at 0; setState compares against it before overwriting it.
	 */
	private int state = 0;
	
	/**
	 * In milliseconds, the length of each half-turn animation.
	 */
	private final int rotateDuration = 180;
	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;
	
	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context)
	{
		// Zero height keeps the header hidden until setVisiableHeight enlarges it.
		LayoutParams layParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(container,layParams);
		setGravity(Gravity.BOTTOM);
		
		arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
		hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		
		// Both rotations pivot on the arrow's centre. fillAfter keeps the arrow at -180 after the
		// up turn, which is where the down turn starts.
		rotateUpAnimation = new RotateAnimation(0F, -180F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateUpAnimation.setDuration(rotateDuration);
		rotateUpAnimation.setFillAfter(true);
		
		rotateDownAnimation = new RotateAnimation(-180F, 0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateDownAnimation.setDuration(rotateDuration);
		rotateDownAnimation.setFillAfter(true);
		
	}
	
	/**
	 * getHeight reports the last layout pass, so it can lag behind a recent setVisiableHeight.
	 */
	public int getVisiableHeight()
	{
		return container.getHeight();
	}
	
	/**
	 * 設置狀態，根據狀態改變顯示方式
	 * @param state
	 */
	public void setState(int state)
	{
		// Repeating the current state returns early, so running animations are not restarted.
		if(state == this.state)
		{
			return;
		}
		
		if(state == 2)
		{
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);			
		}
		else
		{
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		
		switch (state) {
		case 0:
			// Going from 1 to 0 turns the arrow back down; coming from 2, the animation is cleared
			// so the arrow shows at rest.
			if(this.state == 1)
			{
				arrowImage.startAnimation(rotateDownAnimation);
			}
			if(this.state == 2)
			{
				arrowImage.clearAnimation();
			}
			hintView.setText(R.string.xlistview_header_hint_normal);
			break;
		case 1:
			if(this.state != 1)
			{
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnimation);
				hintView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case 2:
			hintView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			break;
		}
		// Stored only after the switch, which needs the previous state.
		this.state = state;
	}
	
	/**
	 * 設置 header 可見高度
	 * 
	 */
	public void setVisiableHeight(int height)
	{
		// Negative heights are clamped, for example -15 becomes 0, which collapses the header.
		if(height < 0)
		{
			height = 0;
		}
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}
}
