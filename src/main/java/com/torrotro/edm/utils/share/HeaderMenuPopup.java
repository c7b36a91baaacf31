/*
 * Shows a drop-down menu under an anchor view with entries for messages, shop, the manyRaise tab
 * and an optional share row. The popup and its inflated content are built on the first call and
 * reused; each call refreshes the unread dot and the share row's visibility, then sets all click
 * listeners again. Each tab entry dismisses the popup, calls JsBridgeMessenger.reset() and starts
 * MainActivity, which learns its tab from static AppState fields set before the start. The share
 * row hands the tap to WebViewUi.share when the context is a WebViewUi.
 */
package com.torrotro.edm.utils.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.MainActivity;
import com.torrotro.edm.activity.login.LRLoginActivity;
import com.torrotro.edm.app.AppState;
import com.torrotro.edm.hybrid.WebViewUi;
import com.torrotro.common.AppUtil;
import com.torrotro.rest.command.CommandManager;

import szu.bdi.hybrid.core.JsBridgeMessenger;

public class HeaderMenuPopup {
	/**
	 * Created on the first showPopup call and kept for the life of this object, together with
	 * contentView, which later calls search for their views.
	 */
	private PopupWindow popupWindow;
	private View contentView;
	private ImageView redPoint;
	
	public void showPopup(final Context context, View anchor,Boolean showShare) {
		
		// Only the first call inflates, using that call's context; later calls reuse the same
		// window and views.
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.view_popup, null);
			popupWindow = new PopupWindow(contentView,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		redPoint = (ImageView) contentView.findViewById(R.id.messageRedPoint);
		
		// The red dot shows only when the stored unread flag is true and the token is non-empty; a
		// missing preference counts as false.
		if(PrefsHelper.getPrefs(context).getBoolean("has_no_read_msg", false) && 
				!CommandManager.paramManager.getToken().equals("")){
			redPoint.setVisibility(View.VISIBLE);
		}else{
			redPoint.setVisibility(View.GONE);
		}
		
		// Being focusable and outside-touchable with a background drawable set lets a tap outside
		// the popup, or the back key, dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		//偏移
		int xOffset = (int) (AppUtil.getScreenWidth(context) * 0.002);
		int yOffset = (int) (AppUtil.getScreenHeight(context) * 0.003);
		
		popupWindow.showAsDropDown(anchor,xOffset,yOffset);
				
		// Listeners are set again on every call, so each one captures this call's context rather
		// than the first call's.
		contentView.findViewById(R.id.llMessage).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				
				JsBridgeMessenger.reset();
				// Logged-in users go to the messages tab of MainActivity. Others go to the login
				// screen with that tab as the index.
				if(CommandManager.isLogin()){
					// The tab request goes into AppState before the activity starts.
					AppState.jumpToTab = true;
					AppState.jumpTabIndex = AppState.messageTab;
					Intent intent = new Intent(v.getContext(), MainActivity.class);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(v.getContext(), LRLoginActivity.class);
					// The login screen gets the target tab as the "index" extra instead of through
					// AppState.
					intent.putExtra("index", AppState.messageTab);
					context.startActivity(intent);
				}
				

			}
		});
		
		contentView.findViewById(R.id.llShop).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				
				// Static AppState fields are how MainActivity learns which tab to open, so they
				// are set before startActivity.
				AppState.jumpToTab = true;
				AppState.jumpTabIndex = AppState.shopTab;
				
				JsBridgeMessenger.reset();
				Intent intent = new Intent(v.getContext(), MainActivity.class);
				context.startActivity(intent);

			}
		});

		
		contentView.findViewById(R.id.llManyRaise).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
						
						AppState.jumpToTab = true;
						AppState.jumpTabIndex = AppState.manyRaiseTab;
							
						JsBridgeMessenger.reset();
						Intent intent = new Intent(v.getContext(), MainActivity.class);
						context.startActivity(intent);
		
					}
				});
		
		
		// The share row and the view next to it are always shown or hidden together.
		final LinearLayout llShare = (LinearLayout)contentView.findViewById(R.id.llShare); 
		final View viewShare = contentView.findViewById(R.id.viewShare);
		// showShare is a boxed Boolean, so passing null throws NullPointerException on unboxing.
		if(showShare){
			llShare.setVisibility(View.VISIBLE);
			viewShare.setVisibility(View.VISIBLE);
		}else{
			llShare.setVisibility(View.GONE);
			viewShare.setVisibility(View.GONE);
		}
		
		llShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				
				// When the context is not a WebViewUi, tapping share only dismisses the popup.
				if(context instanceof WebViewUi)
				{
					((WebViewUi)context).share(v);
				}
				
			}
		});
		
	}
}
