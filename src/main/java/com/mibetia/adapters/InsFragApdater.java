/*
 * Pages through instruction images: one new InstructFragment is created per entry of
 * InstructFragment.imgs, each given the resource id at its page index.
 */
package com.mibetia.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mibetia.tongrenhealth.InstructFragment;

public class InsFragApdater extends FragmentPagerAdapter {

	public InsFragApdater(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		InstructFragment fragment = new InstructFragment();
		fragment.setResid(InstructFragment.imgs[position]);
		return fragment;
	}

	@Override
	public int getCount() {
		return InstructFragment.imgs.length;
	}

}
