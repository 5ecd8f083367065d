/*
 * Gathers the app's fixed values: database name and version, provider authority, URI and MIME
 * prefixes, date patterns, string keys, open-mode codes and resource ID arrays. Nested classes
 * group table names, keys and image resources, all static.
 */
package com.gardelio.clock;

import com.mibetia.tongrenhealth.R;

public class Consts {
	public static final String APP_NAME = "gardelio_clock";
	public static final String package_name = "com.mibetia.tongrenhealth";
	public static final String DB_NAME = "trtclock.db";
	public static final String FLOAT_UNIT = "冲剂(g)";
	public static final int DB_VERSION = 1;
	public static final String AUTHORITY = "com.gardelio.clock";
	/**
	 * SimpleDateFormat patterns: yyyy, MM and dd are year, month and day, HH:mm is 24-hour time,
	 * and the CJK characters are literal text.
	 */
	public static final String DATEFORMAT = "yyyy年MM月dd日";
	public static final String FULL_DATEFORMAT = "yyyy年MM月dd日 HH:mm";
	public static final String APP_MD5_SIGN = "9e6151fc064aa5870d63e1239f3f5ec9";
	/**
	 * Content URI scheme; MULTI_PRE and ITEM_PRE are Android's MIME prefixes for multi-row and
	 * single-row cursors.
	 */
	public static final String PREFIX = "content://";
	public static final String MULTI_PRE = "vnd.android.cursor.dir";
	public static final String ITEM_PRE = "vnd.android.cursor.item";
	public static final boolean OPEN_CONTINUE = true;
	public static final String TIPS_ALERT = "tips";
	public static final String ALARM = "alarm";
	public static final String WECHAT_APPID = "YOUR_WECHAT_APP_ID";
	public static final int OPEN_SET = 1;
	public static final int OPEN_UPDATE = 2;
	public static class TableName{
		public static final String TABLE_TIME = "time";
		public static final String TABLE_MED = "medicine";
		public static final String TABLE_USER = "user";
	}
	
	/**
	 * Keys match by string value, so PASS_MED equals TableName.TABLE_MED and PASS_ALARM equals
	 * Consts.ALARM.
	 */
	public static class KeyString {
		public static final String OPEN_FORM_TYPE = "open_type";
		public static final String PASS_MED = "medicine";
		public static final String PASS_USER = "user";
		public static final String PASS_USERS = "users";
		public static final String PASS_TIMING = "timing";
		public static final String PASS_MID = "pass_mid";
		public static final String PASS_ALARM = "alarm";
		public static final String PASS_INDEX = "index";
		public static final String  CURRENT_USER_ID = "current_user_id";
		public static final String IS_APP_FIRST_INSTALL = "isFirst";
		public static final String DEFAULT_USER_ID = "default_user_id";
		public static final String DND_START = "dnd_start";
		public static final String DND_END = "dnd_end";
		public static final String IS_IN_DND = "is_in_dnd";
		public static final String DND_SWITCH = "dnd_switch";
		public static final String OPEN_TYPE_EXP = "opentype_exp";
	}
	
	public static class ImgRes {
		/**
		 * Each array holds eight IDs, so valid indexes run 0 to 7; any other index throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static final int[] shape_imgs = 
			{R.drawable.shape_circle, R.drawable.shape_ellipse_h, R.drawable.shape_ellipse_s,
				R.drawable.shape_hexagon, R.drawable.shape_pentagon, R.drawable.shape_square,
				R.drawable.shape_triangle, R.drawable.shape_ellipse_v
			};
		public static final int[] color_imgs = 
			{R.drawable.shape_color_lightred, R.drawable.shape_color_green, R.drawable.shape_color_blue,
				R.drawable.shape_color_purple, R.drawable.shape_color_white, R.drawable.shape_color_yellow,
				R.drawable.shape_color_orange, R.drawable.shape_color_red
			};
		/**
		 * Color resource IDs, not drawables, ordered shape8, shape2 through shape7, then shape1,
		 * so index 0 gives shape8.
		 */
		public static final int[] color_values = 
			{R.color.shape8, R.color.shape2, R.color.shape3,
				R.color.shape4, R.color.shape5, R.color.shape6,
				R.color.shape7, R.color.shape1
			};
		
		/**
		 * avatar_k and avatar_selected_k both sit at index k-1, so one index picks both states.
		 */
		public static final int[] avatars = 
			{R.drawable.avatar_1, R.drawable.avatar_2, R.drawable.avatar_3,
				R.drawable.avatar_4, R.drawable.avatar_5, R.drawable.avatar_6,
				R.drawable.avatar_7, R.drawable.avatar_8
			};
		
		public static final int[] avatars_selected = 
			{R.drawable.avatar_selected_1, R.drawable.avatar_selected_2, R.drawable.avatar_selected_3,
				R.drawable.avatar_selected_4, R.drawable.avatar_selected_5, R.drawable.avatar_selected_6,
				R.drawable.avatar_selected_7, R.drawable.avatar_selected_8
			};
	}

}
