/*
 * Fragment that shows one instruction image, chosen through setResid, as the background of its
 * ImageView; imgs lists five drawable ids.
 */
package com.mibetia.tongrenhealth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class InstructFragment extends Fragment{
	/**
	 * Stays 0 until setResid runs; it must be set before onCreateView, and 0 leaves the image with
	 * no background.
	 */
	private int resid;
	public static final int[] imgs ={R.drawable.ins1,R.drawable.ins2,R.drawable.ins3,R.drawable.ins4,R.drawable.ins5};
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.item_ins_fragment, container, false);
		ImageView im = (ImageView) v.findViewById(R.id.ins_item_im);
		im.setBackgroundResource(resid);
		return v;
	}
	
	public void setResid(int resid) {
		this.resid = resid;
	}
}
