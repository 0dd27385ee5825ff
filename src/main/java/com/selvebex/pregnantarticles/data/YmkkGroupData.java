/*
 * Groups a list of YmkkSubClassData under a name, a group type and a view type, and carries the
 * group with its items through a Parcel. writeToParcel writes the list as a parcelable array after
 * the three scalar fields. CREATOR reads them back in the same order into a fresh ArrayList.
 */
package com.selvebex.pregnantarticles.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class YmkkGroupData implements Parcelable{
	
	private String groupName;
	private int groupType;
	private int viewType;
	
	/**
	 * Null after the empty and three-argument constructors until setDatas is called.
	 */
	ArrayList<YmkkSubClassData> datas;
	
	public YmkkGroupData(){
		
	}
	
	public YmkkGroupData(String groupName, int groupType, int viewType, ArrayList<YmkkSubClassData> datas){
		this.groupName = groupName;
		this.groupType = groupType;
		this.viewType = viewType;
		this.datas = datas;
	}
	
	public YmkkGroupData(String groupName, int groupType, int viewType){
		this.groupName = groupName;
		this.groupType = groupType;
		this.viewType = viewType;
	}
	
	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public String getGroupName() {
		return groupName;
	}
	
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	public int getGroupType() {
		return groupType;
	}
	
	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}
	
	public ArrayList<YmkkSubClassData> getDatas() {
		return datas;
	}
	
	public void setDatas(ArrayList<YmkkSubClassData> datas) {
		this.datas = datas;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(groupName);
		out.writeInt(groupType);
		out.writeInt(viewType);
		
		// Requires datas to be non-null, since size() is called on it; an empty list writes an
		// empty array. Each item is written through its own writeToParcel.
		YmkkSubClassData[] datasArray = new YmkkSubClassData[datas.size()];
		datas.toArray(datasArray);
		out.writeParcelableArray(datasArray, flags);
	}

	public static final Parcelable.Creator<YmkkGroupData> CREATOR = new Parcelable.Creator<YmkkGroupData>() {
		public YmkkGroupData createFromParcel(Parcel in) {
			YmkkGroupData ymkkGroupData = new YmkkGroupData();
			ymkkGroupData.groupName = in.readString();
			ymkkGroupData.groupType = in.readInt();
			ymkkGroupData.viewType = in.readInt();
			
			ArrayList<YmkkSubClassData> arrayList = new ArrayList<YmkkSubClassData>();
			// The YmkkSubClassData class loader lets the parcel recreate the items. Each element
			// is cast back, so the array must hold only that type.
			Parcelable[] pars = in.readParcelableArray(YmkkSubClassData.class.getClassLoader());
			for(int i=0;i<pars.length;i++){
				arrayList.add((YmkkSubClassData)pars[i]);
			}
			ymkkGroupData.datas = arrayList;
			return ymkkGroupData;
		}

		public YmkkGroupData[] newArray(int size) {
			return new YmkkGroupData[size];
		}
	};

}
