/*
 * Feeds a gallery of user avatars: each item is one User from the list passed in, shown as its
 * uicon drawable. The adapter keeps the caller's list itself, so count and items follow whatever
 * that list holds.
 */
package com.mibetia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mibetia.entity.User;
import com.mibetia.tongrenhealth.R;

import java.util.ArrayList;

/**
 * 主界面的用户头像画廊，每项显示一个用户的头像。
 */
public class UserHeadAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<User> users;

	public UserHeadAdapter(Context c, ArrayList<User> users) {
		this.mInflater = LayoutInflater.from(c);
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public User getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when none is offered for reuse, and the image is set on every
		// call so a recycled view never keeps another user's avatar.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_med_img, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.meds_im)).setImageResource(getItem(position).uicon);
		return convertView;
	}
}
