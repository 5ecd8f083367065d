/*
 * Backs a list of users where each row is a SlideView wrapping the item_users layout, showing the
 * user's icon resource and name beside a delete area. Tapping that area looks up the row's uid.
 * The uid saved under default_user_id in the default shared preferences is refused with a toast.
 * Any other uid goes to RemoveTask, which deletes the user and that user's medicines through
 * ProviderManager off the UI thread and then drops the row. onSlide remembers one slid row so that
 * a different one can be shrunk.
 */
package com.mibetia.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetia.entity.User;
import com.mibetia.provider.ProviderManager;
import com.mibetia.tongrenhealth.AddUserActivity;
import com.mibetia.tongrenhealth.R;
import com.mibetia.utils.AppUtil;
import com.mibetia.views.SlideView;

import java.util.ArrayList;

public class UserAdapter extends BaseAdapter implements SlideView.OnSlideListener {

	private Context context;
	private LayoutInflater inflater;
	private SharedPreferences sp;

	private ArrayList<User> users;
	/**
	 * Last row reported to onSlide with status 2; it is shrunk when a different row slides.
	 */
	private SlideView slideView;

	private int default_uid = 0; // 默认id，删除时根据此判断

	public UserAdapter(Context context, ArrayList<User> users) {
		this.context = context;
		this.users = users;
		this.inflater = LayoutInflater.from(this.context);
		this.sp = PreferenceManager.getDefaultSharedPreferences(this.context);
		// Read once here, with 0 when the key is missing, so a default user changed in preferences
		// later is not reflected in default_uid.
		default_uid = sp.getInt("default_user_id", 0);
	}

	public void setUsers(ArrayList<User> users) {
		this.users = users;
		notifyDataSetChanged();
	}

	/**
	 * Copies only icon and name into the existing element, keeping its uid, then redraws; position
	 * must be within the list.
	 */
	public void setItem(User u, int position) {
		users.get(position).uicon = u.uicon;
		users.get(position).uname = u.uname;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return users.size();
	}

	@Override
	public User getItem(int position) {
		return users.get(position);
	}

	private void removeItem(int position) {
		users.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Row ids are user uids, which RemoveListener narrows back to int to compare with
		// default_uid.
		return getItem(position).uid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		User u = getItem(position);

		// Recycled rows come back as the SlideView built below, with its holder stored in the tag.
		SlideView slideView = (SlideView) convertView;
		UserHolder holder;
		if (slideView == null) {

			View v = inflater.inflate(R.layout.item_users, parent, false);

			slideView = new SlideView(context);
			slideView.setContentView(v);
			holder = new UserHolder(slideView);
			slideView.setOnSlideListener((AddUserActivity) context);
			slideView.setTag(holder);
		} else {
			holder = (UserHolder) slideView.getTag();
		}
		// Each user points at its current row, and shrink collapses a recycled row that was left
		// slid open.
		u.slideView = slideView;
		u.slideView.shrink();

		holder.uicon.setImageResource(u.uicon);
		holder.name.setText(u.uname);
		// A new listener on each bind ties the delete area to this row's current position.
		holder.deleteHolder.setOnClickListener(new RemoveListener(position));

		return slideView;
	}

	@Override
	public void onSlide(View view, int status) {
		if (slideView != null && slideView != view) {
			slideView.shrink();
		}
		if (status == 2) {
			slideView = (SlideView) view;
		}
	}

	private class RemoveListener implements View.OnClickListener {
		int position;

		public RemoveListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int uid = (int) getItemId(position);
			if (uid == default_uid) {
				AppUtil.toast(context, "默认用户不可删除");
			}else{
				// uid and position are passed in this order because RemoveTask reads them as
				// params[0] and params[1].
				new RemoveTask().execute(uid, position);
			}
		}
	}

	/** 删除用户可能涉及较多耗时操作，作异步处理 */
	private class RemoveTask extends AsyncTask<Integer, Void, Void> {

		int position;

		@Override
		protected Void doInBackground(Integer... params) {
			int uid = params[0];
			// Kept in a field so that onPostExecute, which runs on the UI thread after this
			// returns, removes the same row.
			position = params[1];
			// The user row is deleted first, then every medicine with that uid, both on the
			// background thread.
			ProviderManager.deleteUserById(context, uid);
			ProviderManager.deleteMedicinesByUid(context, uid);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The list changes only here, on the UI thread, after both deletes have finished.
			removeItem(position);
		}

	}

	// =========================Holder=======================
	private static class UserHolder {
		ImageView uicon;
		TextView name;
		ViewGroup deleteHolder;

		public UserHolder(View v) {
			// Looked up once per new row, so rebinding a recycled row needs no findViewById.
			uicon = (ImageView) v.findViewById(R.id.uim);
			name = (TextView) v.findViewById(R.id.uname);
			deleteHolder = (ViewGroup) v.findViewById(R.id.holder);
		}
	}
}
