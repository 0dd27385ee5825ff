package com.selvebex.pregnantarticles.ymkk;

/**
 * Pregnancy notice feed item (type 5): baby length and weight, the current week and day and the
 * days left; the text is the inherited description.
 */
public class YmkkPregnancyData extends YmkkFeedData {

	/**
	 * None of these reach the feed cache; AddOrUpdateYmkkFeedCacheAsyncTask skips this type. All
	 * of them default to 0.
	 */
	private float mLength;
	private float mWeight;
	private int mWeek;
	private int mDay;
	private int mLastDay;

	public float getLength() {
		return mLength;
	}

	public void setLength(float length) {
		this.mLength = length;
	}

	public float getWeight() {
		return mWeight;
	}

	public void setWeight(float weight) {
		this.mWeight = weight;
	}

	public int getWeek() {
		return mWeek;
	}

	public void setWeek(int week) {
		this.mWeek = week;
	}

	public int getDay() {
		return mDay;
	}

	public void setDay(int day) {
		this.mDay = day;
	}

	public int getLastDay() {
		return mLastDay;
	}

	public void setLastDay(int lastDay) {
		this.mLastDay = lastDay;
	}
}
