/*
 * Full-screen instruction pager: InsFragApdater supplies the pages, and selecting a page restyles
 * the dot indicators in dots_group to mark the current one.
 */
package com.mibetia.tongrenhealth;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mibetia.adapters.InsFragApdater;

/**
 * 使用说明
 * 
 * 
 */
public class Instructions extends FragmentActivity {
	private ViewPager mPager;
	private InsFragApdater mApdater;
	private LinearLayout dotsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_instructions);
		mPager = (ViewPager)findViewById(R.id.ins_pager);
		mApdater = new InsFragApdater(getSupportFragmentManager());
		mPager.setAdapter(mApdater);
		mPager.setOnPageChangeListener(new PagerChangeListener());
		dotsLayout =  (LinearLayout)findViewById(R.id.dots_group);
	}

	private class PagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			// Every child is cast to ImageView, and the dot whose index equals the page gets the
			// selected shape: with five dots, selecting page 2 lights the third dot. A page index
			// past the last child lights none.
			int count = dotsLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				ImageView im = (ImageView) dotsLayout.getChildAt(i);
				if (i == pos) {
					im.setBackgroundResource(R.drawable.shape_indot_select);
				} else {
					im.setBackgroundResource(R.drawable.shape_indot);
				}
			}
		}
	}
}
