/*
 * Registers the app id with the WeChat SDK when the Application is created, and keeps the current
 * User in a static field shared across the process.
 */
package com.gardelio.clock;

import android.app.Application;

import com.mibetia.entity.User;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ClockApplication extends Application {

	/**
	 * Static, so it stays null until setCurrentUser runs.
	 */
	private static User currentUser;
	@Override
	public void onCreate() {
		super.onCreate();
		regToWx();
	}
	public static void setCurrentUser(User user) {
		currentUser = user;
	}
	public static User getCurrentUser() {
		return currentUser;
	}
	private IWXAPI api;	
	private void regToWx(){
		api = WXAPIFactory.createWXAPI(this, Consts.WECHAT_APPID, false);
		api.registerApp(Consts.WECHAT_APPID);
	}
}
