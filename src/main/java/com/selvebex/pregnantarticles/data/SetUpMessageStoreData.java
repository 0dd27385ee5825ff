/*
 * Wraps a single integer message id and builds a list of them from every row of a database cursor,
 * closing the cursor when done.
 */
package com.selvebex.pregnantarticles.data;

import android.database.Cursor;

import java.util.ArrayList;

public class SetUpMessageStoreData {
	private int mMessageId;

	public SetUpMessageStoreData() {

	}
	
	public void setMessageId(int messageid){
		mMessageId = messageid;
	}
	
	public int getMessageId(){
		return mMessageId;
	}

	/**
	 * A null cursor gives an empty list. If reading messageid throws, the row still adds a record
	 * with id 0, so the list always has one entry per row.
	 */
	public static ArrayList<SetUpMessageStoreData> getDataListFromCursor(Cursor data) {
		ArrayList<SetUpMessageStoreData> dataList = new ArrayList<SetUpMessageStoreData>();
		if (data != null) {
			try {
				if (data.moveToFirst()) {
					do {
						SetUpMessageStoreData ymtcMessageStoreData = new SetUpMessageStoreData();
						try {
							ymtcMessageStoreData.setMessageId(data.getInt(data.getColumnIndex("messageid")));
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
