/*
 * Shared base for screens that receive medicine, user, timing and user-list data through intent
 * extras. Subclasses call checkAndSetData in onCreate to load the extras into public fields and to
 * set openEdit from open_type; setSaveAction and dealBack then adjust the save label and the back
 * result for edit mode. Each instance is added to ActicityStacks on create and removed on destroy.
 */
package com.mibetia.tongrenhealth;

import android.content.Intent;
import android.os.Bundle;

import com.mibetia.entity.Medicine;
import com.mibetia.entity.Timing;
import com.mibetia.entity.User;
import com.gardelio.clock.ActicityStacks;
import com.gardelio.clock.Consts;

import java.util.ArrayList;

public class BaseActivity extends SuperActivity {

	/** 接收相关参数 数据+关联标志位 */
	public int opentype = -1;
	/**
	 * false means add mode; only open_type OPEN_UPDATE turns it on.
	 */
	public boolean openEdit = false;
	
	public int userIndex = 0;
	public Medicine m = new Medicine();
	public User u = new User();
	public ArrayList<Timing> timings = new ArrayList<Timing>();
	public ArrayList<User> users = new ArrayList<User>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActicityStacks.addStacks(this);
	}
	public void setSaveAction() {
		if(openEdit){
			nsa.setText(getString(R.string.save));
		}
	}

	public void dealBack() {
		if(openEdit){
			// RESULT_CANCELED tells the caller the edit was cancelled.
			setResult(RESULT_CANCELED);
		}
	}
	@Override
	protected void onDestroy() {
		ActicityStacks.removeStacks(this);
		super.onDestroy();
	}
	public void setOpenflag() {
		// open_type 0, or any value other than OPEN_SET and OPEN_UPDATE, leaves openEdit as it
		// was.
		if(opentype==0){
			//保持当前标志不变
		}else if(opentype == Consts.OPEN_SET){
			openEdit = false;
		}else if(opentype == Consts.OPEN_UPDATE){
			openEdit = true;
		}
	}
	public void checkAndSetData(Intent intent){
		// Each field keeps its default unless its extra is present, e.g. an intent carrying only
		// medicine leaves u as a new User.
		if(intent.hasExtra("users")){
			users = getIntent().getParcelableArrayListExtra("users");
		}
		if(intent.hasExtra("medicine")){
			m = getIntent().getParcelableExtra("medicine");
		}
		if(intent.hasExtra("user")){
			u = getIntent().getParcelableExtra("user");
		}
		if(intent.hasExtra("timing")){
			timings = getIntent().getParcelableArrayListExtra("timing");
		}
		if(intent.hasExtra("open_type")){
			// setOpenflag must come after this assignment because it reads opentype.
			opentype = getIntent().getIntExtra("open_type", 0);
			setOpenflag();
		}
		if(intent.hasExtra("index")){
			userIndex = getIntent().getIntExtra("index", 0);
		}
	}
	public void onBackPressed() {
		dealBack();
		super.onBackPressed();
	}
}
