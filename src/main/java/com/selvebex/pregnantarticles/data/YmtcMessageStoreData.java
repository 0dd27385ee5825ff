/*
 * Holds a single int message id and builds one instance for each row of a database cursor by
 * reading that row's "messageid" column.
 */
package com.selvebex.pregnantarticles.data;

import android.database.Cursor;

import java.util.ArrayList;

public class YmtcMessageStoreData {
	private int mMessageId;
	
	
	public void setMessageId(int messageId) {
		this.mMessageId = messageId;
	}
	
	public int getMessageId() {
		return mMessageId;
	}


	/**
	 * Returns an empty list when the cursor is null or has no rows. Any non-null cursor is closed
	 * here, so callers must not use it afterwards.
	 */
	public static ArrayList<YmtcMessageStoreData> getDataListFromCursor(Cursor data) {

		ArrayList<YmtcMessageStoreData> dataList = new ArrayList<YmtcMessageStoreData>();

		if (data != null) {

			try {
				if (data.moveToFirst()) {
					do {
						YmtcMessageStoreData ymtcMessageStoreData = new YmtcMessageStoreData();
						// If the column lookup or the read throws, the row is still added, with
						// its message id left at 0.
						try {
							ymtcMessageStoreData.setMessageId(data.getInt(data
									.getColumnIndex("messageid")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						dataList.add(ymtcMessageStoreData);

					} while (data.moveToNext());
				}
			} finally {
				data.close();
			}
		}

		return dataList;
	}

}
