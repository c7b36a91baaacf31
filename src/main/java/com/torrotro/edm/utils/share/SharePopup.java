/*
 * Shows a full-width share sheet at the bottom of a WebViewUi and dims that activity's window
 * while it is open. show() stores the activity, share payload and anchor in fields and then builds
 * or reuses the popup. Four buttons share one ShareClickListener, which dismisses the sheet and
 * dispatches on the view id: two WeChat targets through WeChatShare, one through
 * webViewUi.sendMessage, and cancel.
 */
package com.torrotro.edm.utils.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.torrotro.edm.R;
import com.torrotro.edm.hybrid.WebViewUi;

import org.json.JSONObject;

public class SharePopup {
	private PopupWindow popupWindow;
	private WebViewUi webViewUi;
	private View contentView;
	/**
	 * Replaced on each show(); the listener reads it when a button is tapped, so a tap uses the
	 * most recent payload.
	 */
	private JSONObject shareData;
	private View anchorView;
	
	private void showShareMenu() {

		// The content is inflated with the first call's webViewUi and reused afterwards.
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) webViewUi
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.view_popup_share, null);
			popupWindow = new PopupWindow(contentView,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置背景
		ColorDrawable dwPop = new ColorDrawable(0x000000); // 设置透明
		popupWindow.setBackgroundDrawable(dwPop);

		// The anchor view only supplies the window; Gravity.BOTTOM with zero offsets puts the
		// sheet at the bottom edge.
		popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
		// Dimming happens once the sheet is shown; the dismiss listener restores full opacity on
		// every dismiss path, including outside taps.
		setWindowAlpha(webViewUi, 0.5f);// 设置为半透明
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(webViewUi, 1.0f);// 设置为原状
			}
		});

		contentView.findViewById(R.id.ivWechat).setOnClickListener(
				new ShareClickListener());

		contentView.findViewById(R.id.ivFriends).setOnClickListener(
				new ShareClickListener());

		contentView.findViewById(R.id.ivSina).setOnClickListener(
				new ShareClickListener());

		contentView.findViewById(R.id.tvCancel).setOnClickListener(
				new ShareClickListener());

	}

	/**
	 * An inner class, so it reads popupWindow, webViewUi and shareData from the enclosing instance
	 * at tap time.
	 */
	class ShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Dismissing first runs the dismiss listener, which restores the window alpha before
			// any share action starts.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}

			switch (v.getId()) {
			case R.id.ivWechat:
				// false selects the chat session scene; the true passed for ivFriends selects the
				// timeline.
				WeChatShare.shareToWeChat(webViewUi, false, shareData);
				break;

			case R.id.ivFriends:
				WeChatShare.shareToWeChat(webViewUi, true, shareData);
				break;
			case R.id.ivSina:
				// This branch sends no shareData. webViewUi.sendMessage() takes no arguments.
				webViewUi.sendMessage();
				break;

			case R.id.tvCancel:
				popupWindow.dismiss();
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Sets alpha on the whole activity window: 0.5 makes it half transparent and 1.0 restores it.
	 * FLAG_DIM_BEHIND is added on each call.
	 */
	public void setWindowAlpha(Activity context, float a) {
		WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
		layoutParams.alpha = a;
		context.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(layoutParams);
	}

	/**
	 * The fields must be stored before showShareMenu runs, because it and the listener read them.
	 */
	public void show(WebViewUi webViewUi,View v,JSONObject shareData) {
		this.webViewUi = webViewUi;
		this.shareData = shareData;
		this.anchorView = v;
		showShareMenu();
	}

}
