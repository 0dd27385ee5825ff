package com.selvebex.pregnantarticles.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Item of a YmkkGroupData; the tree only parcels it as part of its group and reads no field of it.
 */
public class YmkkSubClassData implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes nothing, matching createFromParcel, which reads nothing. Any field added must be
	 * written here and read there in the same order.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
	}

	public static final Parcelable.Creator<YmkkSubClassData> CREATOR = new Parcelable.Creator<YmkkSubClassData>() {
		public YmkkSubClassData createFromParcel(Parcel in) {
			return new YmkkSubClassData();
		}

		public YmkkSubClassData[] newArray(int size) {
			return new YmkkSubClassData[size];
		}
	};
}
