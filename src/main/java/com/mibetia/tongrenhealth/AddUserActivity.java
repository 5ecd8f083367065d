/*
 * Lists the stored users and lets one be added or edited through a dialog that holds a name field
 * and an avatar gallery. onResume reloads the list in the background. The title-bar button toggles
 * an add dialog, and tapping a row opens an edit dialog for that user. The dialog listeners write
 * the shared fields select_icon and input_name, which the insert and edit tasks then read off the
 * main thread. A successful insert appends to users and a successful edit replaces the row at its
 * position, each followed by a toast.
 */
package com.mibetia.tongrenhealth;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.mibetia.adapters.HeadersAdapter;
import com.mibetia.adapters.UserAdapter;
import com.mibetia.entity.User;
import com.mibetia.provider.ProviderManager;
import com.mibetia.utils.AppUtil;
import com.mibetia.views.CustomDialog;
import com.mibetia.views.ListViewCompat;
import com.mibetia.views.SlideView;
import com.gardelio.clock.Consts;

import java.util.ArrayList;

public class AddUserActivity extends SuperActivity implements View.OnClickListener,SlideView.OnSlideListener,AdapterView.OnItemClickListener  {
	
	/**
	 * One avatar adapter is created in onCreate and reused by every dialog the screen opens.
	 */
	private HeadersAdapter mAdapter;
	private Gallery aGallery;
	
	private ListViewCompat mListView;
	private UserAdapter userAdapter;
	/**
	 * Replaced wholesale by QueryUserTask and appended to by InsertUserTask; in both cases the
	 * adapter is refreshed from it afterwards.
	 */
	private ArrayList<User> users = new ArrayList<User>();

	//dialog上放该放置的控件
	private CustomDialog mDialog;
	private View dialogView;
	private EditText namEt;
	
	/**
	 * Written by ChooseIconListener and by SureListener, then read by the insert or edit task;
	 * both hold the values from the most recent dialog.
	 */
	private int select_icon = 0;
	private String input_name = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_user);
		title.setText(getResources().getString(R.string.add_member));
		nsa.setText(getResources().getString(R.string.add));
		mAdapter = new HeadersAdapter(this);
		mListView = (ListViewCompat) findViewById(R.id.user_list);
		userAdapter = new UserAdapter(this, users);
		mListView.setAdapter(userAdapter);
		back.setOnClickListener(this);
		nsa.setOnClickListener(this);
		
		mListView.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mback:
			finish();
			break;
		case R.id.nsa:
			// The button toggles: a showing dialog is closed, otherwise an add dialog opens with
			// no user and position -1.
			if(mDialog!=null&&mDialog.isShowing()){
				mDialog.dismiss();
			}else{
				createDialog(null,-1,true);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so users changed on other screens appear.
		new QueryUserTask().execute();
	}
	//将dp转化成对应手机像素的px值
	public int convertDpToPixel(float dp){
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi / 160 is the scale factor, e.g. 8 dp at 240 dpi gives 8 × 1.5 = 12 px; the
		// int cast drops any fraction.
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	//保证在同一时刻，只有一个item是slide状态
	private SlideView slideView;
	@Override
	public void onSlide(View view, int status) {
		// A slide event from any other row collapses the row remembered as open, so only the
		// latest one stays open.
		if (slideView != null && slideView != view) {
			slideView.shrink();
		}
		if (status == 2) { // 该项已滑开
			slideView = (SlideView) view;
		}
	}
	
	//添加或修改成员
	private void createDialog(User u,int p,boolean isadd){
		// This dialog is replaced by the one the builder creates below, so mDialog ends up holding
		// the dialog that is shown, which the toggle in onClick checks.
		mDialog = new CustomDialog(this);
		CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
		// A fresh view for each dialog, so namEt and aGallery always point at the most recent
		// dialog's widgets.
		dialogView = getLayoutInflater().inflate(R.layout.dialog_adduser, null,false);
		if(!isadd){
			((TextView)dialogView.findViewById(R.id.adu_indi)).setText("修改用户头像或者用户名");
		}
		namEt = (EditText)dialogView.findViewById(R.id.name_et);
		if(!isadd){
			// Only the edit path reaches this, and it always passes a non-null user from the
			// tapped row.
			namEt.setText(u.uname);
		}
		aGallery = (Gallery)dialogView.findViewById(R.id.avatars_gallary);
		aGallery.setAdapter(mAdapter);
		aGallery.setOnItemSelectedListener(new ChooseIconListener(mAdapter));
		mBuilder.setContentView(dialogView);
		if(isadd){
			mBuilder.setTitle("添加成员");
		}else{
			mBuilder.setTitle("修改成员");
		}
		mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		String pbTit;
		if(isadd){
			pbTit = "添加";
		}else{
			pbTit = "确认";
		}
		// The positive listener carries the row position and the user through to the edit task.
		mBuilder.setPositiveButton(pbTit, new SureListener(p,u,isadd));
		mDialog = mBuilder.create();
		mDialog.show();
	}
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's own User object is later changed in place by EditUserTask.
		User u = (User) parent.getItemAtPosition(position);
		createDialog(u,position,false);
	}
	
	private class SureListener implements DialogInterface.OnClickListener{

		//修改对象，所在的位置，是否是添加行为
		private int p;
		private User u;
		private boolean isadd;
		public SureListener(int p,User u,boolean isadd){
			this.p = p;
			this.u = u;
			this.isadd = isadd;
		};
		@Override
		public void onClick(DialogInterface dialog, int which) {
			input_name = namEt.getText().toString().trim();
			// With an empty name only the field error is shown and this listener does not dismiss
			// the dialog.
			if(TextUtils.isEmpty(input_name)){
				namEt.setError("请输入成员名");
			}else{
				dialog.dismiss();
				if(isadd){//插入
					new InsertUserTask().execute();
				}else{//修改
					new EditUserTask(p).execute(u);
				}
			}
		}
	}
	private class ChooseIconListener implements AdapterView.OnItemSelectedListener{
		
		private HeadersAdapter iAdapter;

		public ChooseIconListener(HeadersAdapter adapter){
			iAdapter = adapter;
		}
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			iAdapter.setSelection(position);
			// The gallery position indexes avatars_selected directly, with no modulo, so positions
			// must stay below its length.
			select_icon = Consts.ImgRes.avatars_selected[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	private class QueryUserTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Only the field is replaced here; the adapter receives the new list in onPostExecute
			// on the main thread.
			users = ProviderManager.queryUsers(AddUserActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			userAdapter.setUsers(users);
		}
		
	}
	private class InsertUserTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			User u = new User(input_name, select_icon);
			Uri uri = ProviderManager.insertUser(AddUserActivity.this, u);
			// parseId takes the last path segment of the returned Uri as the new row id, e.g. a
			// Uri ending in /7 gives 7; only a positive id counts as success.
			long uid = ContentUris.parseId(uri);//返回的是最后一个段值。
			if(uid>0){
				u.uid = (int)uid;
				users.add(u);
				return true;
			}
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				userAdapter.setUsers(users);
				AppUtil.toast(AddUserActivity.this, "添加成功");
			}else{
				AppUtil.toast(AddUserActivity.this, "添加失败");
			}
		}
		
	}
	
	private class EditUserTask extends AsyncTask<User, Void, Boolean>{
		private int p;
		private User u;
		public EditUserTask(int position) {
			p = position;
		}
		@Override
		protected Boolean doInBackground(User... params) {
			u= params[0];
			if(u==null){
				return false;
			}
			// Writes the dialog values into the passed User before the update, so that object
			// holds them even when no row changes.
			u.uicon = select_icon;
			u.uname = input_name;
			int rows = ProviderManager.updateUser(AddUserActivity.this, u);
			// Success means at least one row changed.
			return rows>0?true:false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				// p, the position of the tapped row, chooses which adapter item is replaced.
				userAdapter.setItem(u,p);
				AppUtil.toast(AddUserActivity.this, "修改成功");
			}else{
				AppUtil.toast(AddUserActivity.this, "修改失败");
			}
		}
		
	}

}
