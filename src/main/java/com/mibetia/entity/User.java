/*
 * Family-member record built either from a database cursor row or from a parcel; only uid, uname
 * and uicon are written, so slideView is always null on a copy read back from a parcel.
 */
package com.mibetia.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mibetia.views.SlideView;

/**
 * 用户（家庭成员）实体，可由游标创建，可在Intent中传递；slideView不参与序列化。
 */
public class User implements Parcelable {

	public int uid;
	public String uname;
	/** 头像的drawable资源id */
	public int uicon;
	/** 显示该用户的滑动删除行 */
	public SlideView slideView;

	public User() {
	}

	public User(String uname, int uicon) {
		this.uname = uname;
		this.uicon = uicon;
	}

	/** 由游标创建实体对象 */
	public User(Cursor cursor) {
		// The cursor must already sit on a row that has uid, uname and uicon columns.
		uid = cursor.getInt(cursor.getColumnIndex("uid"));
		uname = cursor.getString(cursor.getColumnIndex("uname"));
		uicon = cursor.getInt(cursor.getColumnIndex("uicon"));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order uid, uname, uicon must match the read order in createFromParcel.
		dest.writeInt(uid);
		dest.writeString(uname);
		dest.writeInt(uicon);
	}

	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}

		@Override
		public User createFromParcel(Parcel source) {
			User u = new User();
			u.uid = source.readInt();
			u.uname = source.readString();
			u.uicon = source.readInt();
			return u;
		}

	};

}
