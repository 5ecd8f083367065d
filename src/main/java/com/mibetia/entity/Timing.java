/*
 * Holds one dose time, an hour and minutes together with tmid, a count string and posintl, and
 * passes it between components as a Parcel.
 */
package com.mibetia.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Timing implements Parcelable {

	public int _id;

	public int tmid;
	public String count;

	public int hour;
	public int minutes;
	public int posintl;

	public Timing() {
	}

	/**
	 * Leaves _id at 0 for the caller to set.
	 */
	public Timing(int tmid, String count, int hour, int minutes, int posintl) {
		this.tmid = tmid;
		this.count = count;
		this.hour = hour;
		this.minutes = minutes;
		this.posintl = posintl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// _id is not part of the Parcel, so a Timing rebuilt by CREATOR has _id 0; the ints go
		// first and count last, the order createFromParcel reads them in.
		dest.writeInt(tmid);
		dest.writeInt(hour);
		dest.writeInt(minutes);
		dest.writeInt(posintl);
		dest.writeString(count);
	}

	public static final Parcelable.Creator<Timing> CREATOR = new Parcelable.Creator<Timing>() {
		@Override
		public Timing[] newArray(int size) {
			return new Timing[size];
		}

		@Override
		public Timing createFromParcel(Parcel source) {
			Timing t = new Timing();
			t.tmid = source.readInt();
			t.hour = source.readInt();
			t.minutes = source.readInt();
			t.posintl = source.readInt();
			t.count = source.readString();
			return t;
		}

	};

	@Override
	public String toString() {
		return "Timing [tmid=" + tmid + ", count=" + count + ", hour=" + hour
				+ ", minutes=" + minutes + ", posintl=" + posintl + "]";
	}

}
