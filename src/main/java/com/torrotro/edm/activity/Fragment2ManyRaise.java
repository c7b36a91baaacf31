/*
 * Tab fragment whose whole content is a web view for the ZC page, created by WebViewApi and added
 * to the llView container. setupStatusBar tints the status bar with the bottom-bar color.
 */
package com.torrotro.edm.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrotro.edm.R;
import com.torrotro.edm.base.BaseFragment;
import com.torrotro.edm.utils.StatusBarUtil;

import szu.bdi.hybrid.core.WebViewApi;

public class Fragment2ManyRaise extends BaseFragment {

	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.layout_fragment, null);
		LinearLayout layout=(LinearLayout) rootView.findViewById(R.id.llView);
		// A new web view is created each time this fragment's view is created.
		layout.addView(WebViewApi.createWebView(getActivity(), WebViewApi.Type.ZC));

		return rootView;
	}
	
	public void setupStatusBar(){
		int color=getResources().getColor(R.color.mainBottom);//主题颜色
		StatusBarUtil.setColor(getActivity(), color, 255);
	}
}
