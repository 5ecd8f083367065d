/*
 * Collects a medicine's name, shape and color for one user, either as a new entry or as an edit,
 * with openEdit taken from the launching intent by checkAndSetData. Two galleries set
 * current_shape and current_color and preview both on the tablet image. When adding, saving first
 * checks in the background that the name is not already stored for the user, then passes the
 * medicine and user on to SetDateActivity. When editing, saving returns them to the caller with
 * ADDME_RESULT_CODE. On each resume in add mode the chosen user is reloaded, and the screen closes
 * if that user no longer exists.
 */
package com.mibetia.tongrenhealth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetia.adapters.GallaryAdapter;
import com.mibetia.entity.User;
import com.mibetia.provider.ProviderManager;
import com.mibetia.utils.BitmapUtils;
import com.gardelio.clock.Consts;

import java.util.ArrayList;

/**
 * 1、填写用户成员信息
 * 2、添加药品：药品名称，形状，颜色，
 */
public class AddMediActivity extends BaseActivity implements View.OnClickListener{

	/** 控件 */
	private Gallery shapes,colors;
	private ImageView avatar,tablet;
	private EditText mnameText;
	private TextView user_name;
	/** 数据 */
	private GallaryAdapter shapeAdapter,colorAdapter;
	/** 相关的id值  */
	private ArrayList<Integer> shapeRes = new ArrayList<Integer>();
	private ArrayList<Integer> colorRes = new ArrayList<Integer>();
	/**
	 * Hold the entry from shape_imgs and the entry from color_values for the current gallery
	 * positions; they are copied into m only on save.
	 */
	private int current_shape,current_color;
	
	/**
	 * Set by editUpdate so the caller can tell a saved edit from the RESULT_CANCELED that dealBack
	 * sets.
	 */
	private static final int ADDME_RESULT_CODE =11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addmedi);
		// Must run before anything reads openEdit, m, u, users or userIndex, since all of them can
		// come from the intent extras; setSaveAction on the next line already reads openEdit.
		checkAndSetData(getIntent());
		setSaveAction();
		if(!openEdit){//add 则设置默认的用户u要是显示出来才行的。
			// Add mode requires the users extra to hold an entry at userIndex; that user becomes
			// the owner of the new medicine through muid.
			u = users.get(userIndex);
			m.muid = u.uid;
		}
		title.setText(getResources().getString(R.string.add_medicine));
		
		back.setOnClickListener(this);
		nsa.setOnClickListener(this);
		
		setRes();
		
		user_name = (TextView) findViewById(R.id.ame_uname);
		user_name.setText(u.uname);
		avatar = (ImageView) findViewById(R.id.ame_header);
		avatar.setImageResource(u.uicon);
		tablet = (ImageView) findViewById(R.id.tablet);
		shapes = (Gallery) findViewById(R.id.shapes_flow);
		colors = (Gallery) findViewById(R.id.colors_flow);
		mnameText = (EditText) findViewById(R.id.medic_edit);
		if(!TextUtils.isEmpty(m.mname)){
			mnameText.setText(m.mname);
		}
		
		shapeAdapter = new GallaryAdapter(this, shapeRes);
		colorAdapter = new GallaryAdapter(this, colorRes);
		shapes.setAdapter(shapeAdapter);
		colors.setAdapter(colorAdapter);
		
		shapes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				shapeAdapter.setSelcton(position);
				// The modulo maps any gallery position onto the array, e.g. position 7 with a
				// 5-entry array picks index 2.
				current_shape = Consts.ImgRes.shape_imgs[position%Consts.ImgRes.shape_imgs.length];
				tablet.setImageResource(current_shape);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		colors.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				colorAdapter.setSelcton(position);
				current_color = Consts.ImgRes.color_values[position%Consts.ImgRes.color_values.length];
				// Tints the tablet preview, so the shape image and the color tint combine on one
				// image whichever gallery changed last.
				BitmapUtils.setColorFilter(AddMediActivity.this, current_color, tablet);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		// The position is found by value in color_values; a stored color missing from the
		// table gives a negative index.
		if(m.mcolor!=0){
			colors.setSelection(indexOf(Consts.ImgRes.color_values, m.mcolor));
		}else{
			// With no stored color the gallery starts at position 2, and the selection listener
			// then fills current_color from that position.
			colors.setSelection(2);
		}
		if(m.mshape!=0){
			// Same lookup as the color, applied to shape_imgs with the stored
			// shape resource id.
			shapes.setSelection(indexOf(Consts.ImgRes.shape_imgs, m.mshape));
		}else{
			shapes.setSelection(2);
		}
		// Only add mode lets a tap on the user open AddUserActivity; in edit mode the owner stays
		// fixed.
		if(!openEdit){
			user_name.setOnClickListener(this);
			avatar.setOnClickListener(this);
		}else{
			Log.i("update page", "修改时不打开添加用户界面");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(!openEdit){
			// Runs on every resume, including on return from AddUserActivity, so a deleted user
			// closes this screen and an edited one refreshes the name and avatar.
			new CheckUserExist().execute(u.uid);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ame_uname:
		case R.id.ame_header:
			//第一次添加没有用户，所以显示添加窗口
			goAddUser();
			break;
		case R.id.mback:
			dealBack();
			// In edit mode dealBack has set RESULT_CANCELED before this finish.
			finish();
			break;
		case R.id.nsa://先检测药品名是否存在
			if(openEdit){
				editUpdate();
			}else{
				checkName();
			}
			break;
		default:
			break;
		}
	}
	private void checkName(){
		String name = mnameText.getText().toString().trim();
		// A blank or whitespace-only name stops here with an error on the field; any other name
		// goes to the duplicate check off the main thread.
		if(TextUtils.isEmpty(name)){
			mnameText.setError("请填写药品名称");
		}else{
			new CheckTask().execute(name);
		}
	}
	//打开添加下一步
	private void goSetdate(){
		// By the time this runs, CheckTask.onPostExecute has already copied the name, color and
		// shape into m.
		Intent sdIntent = new Intent(this, SetDateActivity.class);
		sdIntent.putExtra("medicine", m);
		sdIntent.putExtra("user", u);
		startActivity(sdIntent);
	}
	private void editUpdate(){
		// Edit mode copies the fields straight into m, with no duplicate-name check.
		m.mname = mnameText.getText().toString().trim();
		m.mcolor = current_color;
		m.mshape = current_shape;
		Intent data = new Intent();
		data.putExtra("medicine", m);
		data.putExtra("user", u);
		setResult(ADDME_RESULT_CODE, data);
		finish();
	}
	private void goAddUser(){
		Intent auIt = new Intent(this, AddUserActivity.class);
		startActivity(auIt);
	}
	
	private void setRes(){
		// The color gallery shows color_imgs, but selection reads color_values at the same
		// position, so the two arrays are used index for index.
		for(int i=0;i<Consts.ImgRes.shape_imgs.length;i++){
			shapeRes.add(Consts.ImgRes.shape_imgs[i]);
		}
		for(int i=0;i<Consts.ImgRes.color_imgs.length;i++){
			colorRes.add(Consts.ImgRes.color_imgs[i]);
		}
	}
	
	/** 按值在数组中找位置，找不到返回-1 */
	private static int indexOf(int[] values, int v){
		// Linear scan; if a value repeats, the first match wins.
		for(int i=0;i<values.length;i++){
			if(values[i]==v)
				return i;
		}
		return -1;
	}
	
	/**
	 * Checks the typed name against the names stored for u, keeping a progress dialog up while the
	 * query runs.
	 */
	private class CheckTask extends AsyncTask<String, Void, Boolean>{

		ProgressDialog pd = new ProgressDialog(AddMediActivity.this);
		String name = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setIndeterminate(false);
			pd.show();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			// Kept so that onPostExecute stores exactly the string that was checked.
			name = params[0];
			ArrayList<String> mnames = ProviderManager.queryMedicineNames(AddMediActivity.this, u);
			// contains is an exact, case-sensitive match, e.g. "Aspirin" against a stored
			// "aspirin" passes; a null or empty list means there is no conflict.
			if(mnames!=null&&!mnames.isEmpty()){
				if(mnames.contains(name)){
					return false;
				}else{
					return true;
				}
			}else{
				return true;
			}
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pd.dismiss();
			if(result){
				m.mname = name;
				m.mcolor = current_color;
				m.mshape = current_shape;
				goSetdate();
			}else{
				mnameText.setError("您已添加过此药品");
			}
		}
		
	}
	
	/**
	 * Reloads the user by uid; a true result means the user is gone.
	 */
	private class CheckUserExist extends AsyncTask<Integer, Void, Boolean>{

		private User ue;
		@Override
		protected Boolean doInBackground(Integer... params) {
			ue = ProviderManager.getUser(AddMediActivity.this, params[0]);
			return ue==null?true:false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				//刚才选中的现在被删除啦
				finish();
			}else{
				// Replaces u with the stored copy, so a later save carries the user's current name
				// and icon.
				u = ue;
				avatar.setImageResource(u.uicon);
				user_name.setText(u.uname);
			}
		}
		
	}
}
