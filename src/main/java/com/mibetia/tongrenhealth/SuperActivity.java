/*
 * Installs the topbar layout as a custom action bar and exposes its back, title and nsa views to
 * subclasses, which must call super.onCreate before using them.
 */
package com.mibetia.tongrenhealth;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SuperActivity extends Activity {

	public TextView back,title,nsa;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.topbar);
		back = (TextView)findViewById(R.id.mback);
		title = (TextView)findViewById(R.id.title);
		nsa = (TextView)findViewById(R.id.nsa);
	}
}
