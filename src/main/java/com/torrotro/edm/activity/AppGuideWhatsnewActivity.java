/*
 * Shows a three-page introduction pager and sends the user to MainActivity when they tap skip or
 * start on any page. Before leaving, it records that the introduction has been seen. onCreate
 * inflates the three page layouts once and wires each button to goToMain. It then serves those
 * same views through an inline PagerAdapter that attaches and detaches them instead of creating
 * new ones. goToMain writes the "start_app_one" flag that AppStartActivity reads to choose between
 * this screen and the normal launch path.
 */
package com.torrotro.edm.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.base.BaseActivity;

import java.util.ArrayList;

public class AppGuideWhatsnewActivity extends BaseActivity {

    private ViewPager whatsnewPager;

    /**
     * Clears the first-run flag, opens MainActivity, and finishes this activity so Back does not
     * return to the guide.
     */
    private void goToMain() {
        SharedPreferences.Editor editor = PrefsHelper.getEditor(getApplicationContext());
        // false marks the guide as seen; AppStartActivity reads a missing key as true, so a fresh
        // install shows the guide until this commit runs.
        editor.putBoolean("start_app_one", false);
        editor.commit();

        //直接跳转到主界面
        Intent intent = new Intent();
        intent.setClass(AppGuideWhatsnewActivity.this, MainActivity.class);
        startActivity(intent);// 转向主界面
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_guide_whatsnew);

        whatsnewPager = (ViewPager)findViewById(R.id.whatsnew_viewpager);

        // 滑动监听事件
        whatsnewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        LayoutInflater inflater=LayoutInflater.from(this);
        View view1=inflater.inflate(R.layout.view_whats1, null);
        // Each page's button is looked up inside its own inflated view, because the pages are not
        // yet attached to the activity's layout.
        view1.findViewById(R.id.tvSkip).setOnClickListener(new View.OnClickListener() {
        
        	@Override
        	public void onClick(View v) {
        		goToMain();
        	}
        });
        View view2=inflater.inflate(R.layout.view_whats2, null);
        view2.findViewById(R.id.tvSkip).setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		goToMain();
        	}
        });
        View view3=inflater.inflate(R.layout.view_whats3, null);
        // The last page has a start button instead of skip, but it leads to the same goToMain.
        view3.findViewById(R.id.tvStart).setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		goToMain();
        	}
        });
        
    	// Final so the anonymous adapter can capture it. List order is pager order, and the
    	// adapter hands out these same View objects for its whole lifetime.
    	final ArrayList<View> pages=new ArrayList<View>();
        pages.add(view1);
        pages.add(view2);
        pages.add(view3);
        
        //布局装配
        PagerAdapter adapter=new PagerAdapter() {

			@Override
			public int getCount() {
				return pages.size();
			}
			
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pages.get(position));
				// The page View itself is returned as the item key, which is why isViewFromObject
				// can compare by identity.
				return pages.get(position);
			}
			
			// Only detaches the view from the pager; it stays in pages and is re-added by
			// instantiateItem when the user swipes back.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pages.get(position));
			}
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view==object;
			}
		};
		whatsnewPager.setAdapter(adapter);
    }

    /**
     * All three callbacks are empty, so page changes trigger nothing beyond the pager's own
     * scrolling.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }
}
