/*
 * Holds one medicine entry owned by a user: its name, date range, explanation, unit, numeric type,
 * period, count, shape and colour, plus five on/off flags. It moves between a database cursor, a
 * Parcel and code. The full constructor sets every field except mid, which is filled only from a
 * cursor or a Parcel. writeToParcel and createFromParcel must keep the same field order.
 */
package com.mibetia.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class Medicine implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is what createFromParcel reads back: two ids, five strings, five ints,
		// then five flags as 1 or 0.
		dest.writeInt(mid);
		dest.writeInt(muid);
		dest.writeString(mname);
		dest.writeString(stime);
		dest.writeString(etime);
		dest.writeString(explain);
		dest.writeString(munit);
		dest.writeInt(ptype);
		dest.writeInt(period);
		dest.writeInt(tcount);
		dest.writeInt(mshape);
		dest.writeInt(mcolor);
		dest.writeInt(vibrate ? 1 : 0);
		dest.writeInt(enabled ? 1 : 0);
		dest.writeInt(silent ? 1 : 0);
		dest.writeInt(expired ? 1 : 0);
		dest.writeInt(paused ? 1 :0);
		
	}

	public static final Parcelable.Creator<Medicine> CREATOR = new Parcelable.Creator<Medicine>() {

		@Override
		public Medicine[] newArray(int size) {
			return new Medicine[size];
		}

		@Override
		public Medicine createFromParcel(Parcel source) {
			Medicine m = new Medicine();
			m.mid = source.readInt();
			m.muid = source.readInt();
			m.mname = source.readString();
			m.stime = source.readString();
			m.etime = source.readString();
			m.explain = source.readString();
			m.munit = source.readString();
			m.ptype = source.readInt();
			m.period = source.readInt();
			m.tcount = source.readInt();
			m.mshape = source.readInt();
			m.mcolor = source.readInt();
			// Only a stored 1 restores true; any other value restores false.
			m.vibrate = source.readInt() == 1;
			m.enabled = source.readInt() == 1;
			m.silent = source.readInt() == 1;
			m.expired = source.readInt() == 1;
			m.paused = source.readInt() == 1;
			return m;
		}

	};

	public int mid;
	public int muid;
	public String mname;
	public String stime;
	public String etime;
	public String explain;
	public String munit;
	public int ptype;
	public int period;
	public int tcount;
	public int mshape;
	public int mcolor;
	public boolean vibrate;
	public boolean enabled;
	public boolean silent;
	public boolean expired;
	public boolean paused;
	

	public Medicine() {
	}

	/**
	 * mid is not set here and stays 0.
	 */
	public Medicine(int muid, String mname, String stime,
			String etime, String explain, String munit, int ptype, int period,
			int tcount, int mshape, int mcolor, boolean vibrate,
			boolean enabled, boolean silent, boolean expired, boolean paused) {
		this.muid = muid;
		this.mname = mname;
		this.stime = stime;
		this.etime = etime;
		this.explain = explain;
		this.munit = munit;
		this.ptype = ptype;
		this.period = period;
		this.tcount = tcount;
		this.mshape = mshape;
		this.mcolor = mcolor;
		this.vibrate = vibrate;
		this.enabled = enabled;
		this.silent = silent;
		this.expired = expired;
		this.paused = paused;
	}

	@Override
	public String toString() {
		return "Medicine [mid=" + mid + ", muid=" + muid + ", mname=" + mname
				+ ", stime=" + stime + ", etime=" + etime + ", explain="
				+ explain + ", munit=" + munit + ", ptype=" + ptype
				+ ", period=" + period + ", tcount=" + tcount + ", mshape="
				+ mshape + ", mcolor=" + mcolor + ", vibrate=" + vibrate
				+ ", expired=" + expired + ", silent=" + silent + ", enabled="
				+ enabled + ", paused=" + paused + "]";
	}

	/** 由游标创建实体对象 */
	public Medicine(Cursor cursor) {
		// Each column is found by name, so the query must return all seventeen columns; a missing
		// one gives index -1.
		mid = cursor.getInt(cursor.getColumnIndex("mid"));
		muid = cursor.getInt(cursor.getColumnIndex("muid"));
		mname = cursor.getString(cursor.getColumnIndex("mname"));
		stime = cursor.getString(cursor.getColumnIndex("stime"));
		etime = cursor.getString(cursor.getColumnIndex("etime"));
		explain = cursor.getString(cursor.getColumnIndex("explain"));
		munit = cursor.getString(cursor.getColumnIndex("munit"));
		ptype = cursor.getInt(cursor.getColumnIndex("ptype"));
		mshape = cursor.getInt(cursor.getColumnIndex("mshape"));
		mcolor = cursor.getInt(cursor.getColumnIndex("mcolor"));
		period = cursor.getInt(cursor.getColumnIndex("period"));
		tcount = cursor.getInt(cursor.getColumnIndex("tcount"));
		// Flags are stored as integers; 1 reads as true and any other value as false.
		vibrate = cursor.getInt(cursor.getColumnIndex("vibrate")) == 1 ? true
				: false;
		enabled = cursor.getInt(cursor.getColumnIndex("enabled")) == 1 ? true
				: false;
		silent = cursor.getInt(cursor.getColumnIndex("silent")) == 1 ? true
				: false;
		expired = cursor.getInt(cursor.getColumnIndex("expired")) == 1 ? true
				: false;
		paused = cursor.getInt(cursor.getColumnIndex("paused")) == 1 ? true : false;
	}
		
}
