/*
 * Holds one user's account details, profile values and per-category sync timestamps, and converts
 * them to and from database rows and cloud JSON. getDataListFromCursor builds one object per
 * cursor row by reading each column in its own try block, so a column that fails to read leaves
 * that field at its constructor default. Profile setters stamp the user local-modify time with the
 * current clock, so the stored modify times must be read after the profile columns or the load
 * time would replace them. getJSONObject and setJSONObject carry only the profile fields,
 * converting date strings to and from second-based numbers.
 */
package com.selvebex.pregnantarticles.data;

import android.database.Cursor;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.cloud.CloudSyncData;
import com.selvebex.pregnantarticles.util.CommonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户
 */
public class UserData implements CloudSyncData {
	
	public static final long ADDING_ID_EMPTY = 0l;		//用户未登陆
	/**
	 * Used by getDataListFromCursor as the id when the adding_id column cannot be read, so a row
	 * without a usable id still yields an object.
	 */
	public static final long ADDING_ID_INVALID = 1l;	//用户未初始化
	
	/**
	 * This key, and the birthday, weight, height and location keys below, have the same text as
	 * the matching column names read in getDataListFromCursor, though that method uses its own
	 * literals.
	 */
	public static final String GENDER_BABY = "gender_baby";
	/**
	 * The constructor sets gender to 0, which is neither of these values, and setGenderBaby stores
	 * any int without checking it against them.
	 */
	public static final int GENDER_MALE = 1; 	//男性
	public static final int GENDER_FEMALE = 2; 	//女性
	
	public static final String BIRTHDAY_BABY = "birthday_baby";
	public static final String BIRTHDAY_MAMA = "birthday_mama";
	public static final String WEIGHT = "weight";
	public static final String HEIGHT = "height";
	public static final String LOCATION = "location";
	
	/**
	 * setMode keeps only these two values and stores 0 for anything else, so 0 is the "no mode"
	 * state.
	 */
	public static final int MODE_PREGNANT = 1; 		//怀孕
	public static final int MODE_NEW_BIRTH = 2; 	//新生儿
	

	//基本信息
	private long mAddingId;			//育儿网ID
	/**
	 * The constructor starts the token, nickname and WeChat strings as empty text, not null, but
	 * cursor reads can still store null.
	 */
	private String mAddingToken;	//育儿网token
	private String mNickName;		//育儿网昵称 可以为空
	private String mAvatarUrl;		//头像
	private String mWeChartToken;	//微信token
	private String mWeChartName;	//微信名
	private boolean mIsWechartBind;	//微信是否绑定了育儿网账号
	
	/**
	 * Empty text means "not set"; getJSONObject leaves the matching JSON key out when the string
	 * is empty.
	 */
	private String mDuedateString;		//预产期"yyyy-MM-dd"
	private String mBirthDayBabyString;	//宝宝出生日期"yyyy-MM-dd"
	private String mBirthDayMamaString;	//用户出生日期"yyyy-MM-dd"
	private int mGenderBaby;	//宝宝性别
	
	/**
	 * Both floats start at 0 and are sent to the cloud as text, so an unset value goes out as
	 * "0.0".
	 */
	private float mWeightMama;		//用户体重
	private float mHeightMama;		//用户身高
	private String mLocation;		//所在地
	
	/**
	 * Kept as raw text and never parsed here; it is not part of getJSONObject or setJSONObject,
	 * and its setter stamps only the tools-collection modify time.
	 */
	private String mToolsCollection;//工具收藏Json
	
	/**
	 * Holds 0, MODE_PREGNANT or MODE_NEW_BIRTH when set through setMode.
	 */
	private int mMode;				//当前使用模式
	
	
	//同步信息
	private long mLastCloudSyncTimeUser;					//基础信息最后一次云同步时间
	/**
	 * Each category has a cloud-sync and a local-modify pair, all in milliseconds and 0 until set.
	 * Only the user and tools-collection local times are stamped by setters in this class; every
	 * other pair changes only through its explicit setter.
	 */
	private long mLastLocalModifyTimeUser;					//基础信息最后一次本地修改时间
	private long mLastCloudSyncTimeCjrl;					//Cjrl数据最后一次云同步时间
	private long mLastLocalModifyTimeCjrl;					//Cjrl数据最后一次本地修改时间
	private long mLastCloudSyncTimeCjda;					//Cjda数据最后一次云同步时间
	private long mLastLocalModifyTimeCjda;					//Cjda数据最后一次本地修改时间
	private long mLastCloudSyncTimeYmrj;					//孕妈日记信息最后一次云同步时间
	private long mLastLocalModifyTimeYmrj;					//孕妈日记信息最后一次本地修改时间
	private long mLastCloudSyncTimeDxjl;					//Dxjl数据最后一次云同步时间
	private long mLastLocalModifyTimeDxjl;					//Dxjl数据最后一次本地修改时间
	private long mLastCloudSyncTimeDcb;					//待产包时间最后一次云同步时间
	private long mLastLocalModifyTimeDcb;					//待产包时间最后一次本地修改时间
	private long mLastCloudSyncTimeTd;						//胎动时间最后一次云同步时间
	private long mLastLocalModifyTimeTd;					//胎动时间最后一次本地修改时间
	private long mLastCloudSyncTimeGs;						//宫缩信息最后一次云同步时间
	private long mLastLocalModifyTimeGs;					//宫缩信息最后一次本地修改时间
	private long mLastCloudSyncTimeSgtz;					//身高体重时间最后一次云同步时间
	private long mLastLocalModifyTimeSgtz;					//身高体重时间最后一次本地修改时间
	private long mLastCloudSyncTimeBbym;					//Bbym数据最后一次云同步时间
	private long mLastLocalModifyTimeBbym;					//Bbym数据最后一次本地修改时间
	private long mLastCloudSyncTimeBbmz;					//宝宝名字最后一次云同步时间
	private long mLastLocalModifyTimeBbmz;					//宝宝名字最后一次本地修改时间
	private long mLastCloudSyncTimeToolsCollection;			//工具收藏同步时间
	private long mLastLocalModifyTimeToolsCollection;		//工具收藏本地修改时间
	
	/**
	 * Reads every row of the cursor into a new object and always closes the cursor, even when an
	 * exception escapes, so the caller must not use it afterwards. An empty cursor gives an empty
	 * list.
	 */
	public static ArrayList<UserData> getDataListFromCursor(Cursor cur) {
		ArrayList<UserData> dataList = new ArrayList<UserData>();
		try {
			// moveToFirst returns false for zero rows, which skips the loop and returns the empty
			// list.
			if (cur.moveToFirst()) {
				do {
					// Falls back to ADDING_ID_INVALID when either caught exception is thrown while
					// reading the id.
					long addingId = ADDING_ID_INVALID;
					try {
						addingId = cur.getLong(cur.getColumnIndex("adding_id"));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					
					// The id must be known before the object exists because the constructor takes
					// it; every other column is applied through setters afterwards.
					UserData userData = new UserData(addingId);
					try {
						String addingToken = cur.getString(cur.getColumnIndex("adding_token"));
						userData.setAddingToken(addingToken);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					
					try {
						String nickName = cur.getString(cur.getColumnIndex("nick_name"));
						userData.setNickName(nickName);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					
					try {
						String avatarUrl = cur.getString(cur.getColumnIndex("avatar_url"));
						userData.setAvatarUrl(avatarUrl);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					
					try {
						String wechartToken = cur.getString(cur.getColumnIndex("wx_token"));
						userData.setWeChartToken(wechartToken);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}

					try {
						String weChartName = cur.getString(cur.getColumnIndex("wx_name"));
						userData.setWeChartName(weChartName);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					
					try {
						// Stored as an integer column; any non-zero value reads as bound, so 1
						// gives true and 0 gives false.
						boolean isWeChartBind = 0 != cur.getInt(cur.getColumnIndex("wx_isbind"));
						userData.setWeChartBind(isWeChartBind);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					
					try {
						// This and the following profile setters each stamp the user local-modify
						// time with the current clock as a side effect; the stored time read later
						// replaces that stamp.
						String duedate = cur.getString(cur.getColumnIndex("duedate"));
						userData.setDuedateString(duedate);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					
					try {
						String birthdayBaby = cur.getString(cur.getColumnIndex("birthday_baby"));
						userData.setBirthDayBabyString(birthdayBaby);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					
					try {
						String birthdayMama = cur.getString(cur.getColumnIndex("birthday_mama"));
						userData.setBirthDayMamaString(birthdayMama);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					
					try {
						int genderBaby = cur.getInt(cur.getColumnIndex("gender_baby"));
						userData.setGenderBaby(genderBaby);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					
					try {
						float weightMama = cur.getFloat(cur.getColumnIndex("weight"));
						userData.setWeightMama(weightMama);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					
					try {
						float heightMama = cur.getFloat(cur.getColumnIndex("height"));
						userData.setHeightMama(heightMama);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					
					try {
						String location = cur.getString(cur.getColumnIndex("location"));
						userData.setLocation(location);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					
					try {
						// setToolsCollection stamps the tools-collection modify time with the load
						// time; the stored value read near the end of the row replaces it, or the
						// load time remains if that read fails.
						String toolsCollection = cur.getString(cur.getColumnIndex("tools_collection"));
						userData.setToolsCollection(toolsCollection);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					
					try {
						// setMode turns any stored value other than 1 or 2 into 0, so a row
						// holding 5 loads as mode 0.
						int mode = cur.getInt(cur.getColumnIndex("mode"));
						userData.setMode(mode);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					
					//用户同步信息
					try {
						// Cloud-sync setters only store the value and stamp nothing, so the order
						// of these reads does not matter.
						long lastSyncTime = cur.getLong(cur.getColumnIndex("sync_time_user"));
						userData.setLastCloudSyncTimeUser(lastSyncTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastSyncTime = cur.getLong(cur.getColumnIndex("sync_time_cjrl"));
						userData.setLastCloudSyncTimeCjrl(lastSyncTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastSyncTime = cur.getLong(cur.getColumnIndex("sync_time_cjda"));
						userData.setLastCloudSyncTimeCjda(lastSyncTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastSyncTime = cur.getLong(cur.getColumnIndex("sync_time_ymrj"));
						userData.setLastCloudSyncTimeYmrj(lastSyncTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastSyncTime = cur.getLong(cur.getColumnIndex("sync_time_dxjl"));
						userData.setLastCloudSyncTimeDxjl(lastSyncTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastSyncTime = cur.getLong(cur.getColumnIndex("sync_time_dcb"));
						userData.setLastCloudSyncTimeDcb(lastSyncTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastSyncTime = cur.getLong(cur.getColumnIndex("sync_time_td"));
						userData.setLastCloudSyncTimeTd(lastSyncTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastSyncTime = cur.getLong(cur.getColumnIndex("sync_time_gs"));
						userData.setLastCloudSyncTimeGs(lastSyncTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastSyncTime = cur.getLong(cur.getColumnIndex("sync_time_sgtz"));
						userData.setLastCloudSyncTimeSgtz(lastSyncTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastSyncTime = cur.getLong(cur.getColumnIndex("sync_time_bbym"));
						userData.setLastCloudSyncTimeBbym(lastSyncTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastSyncTime = cur.getLong(cur.getColumnIndex("sync_time_bbmz"));
						userData.setLastCloudSyncTimeBbmz(lastSyncTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastSyncTime = cur.getLong(cur.getColumnIndex("sync_time_tools_collection"));
						userData.setLastCloudSyncTimeToolsCollection(lastSyncTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}

					//本地修改信息
					try {
						// These modify-time reads must come after the profile columns above;
						// moving them earlier would let those setters overwrite the stored times
						// with the load time.
						long lastLocalModifyTime = cur.getLong(cur.getColumnIndex("modify_time_user"));
						userData.setLastLocalModifyTimeUser(lastLocalModifyTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastLocalModifyTime = cur.getLong(cur.getColumnIndex("modify_time_cjrl"));
						userData.setLastLocalModifyTimeCjrl(lastLocalModifyTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastLocalModifyTime = cur.getLong(cur.getColumnIndex("modify_time_cjda"));
						userData.setLastLocalModifyTimeCjda(lastLocalModifyTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastLocalModifyTime = cur.getLong(cur.getColumnIndex("modify_time_ymrj"));
						userData.setLastLocalModifyTimeYmrj(lastLocalModifyTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastLocalModifyTime = cur.getLong(cur.getColumnIndex("modify_time_dxjl"));
						userData.setLastLocalModifyTimeDxjl(lastLocalModifyTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastLocalModifyTime = cur.getLong(cur.getColumnIndex("modify_time_dcb"));
						userData.setLastLocalModifyTimeDcb(lastLocalModifyTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastLocalModifyTime = cur.getLong(cur.getColumnIndex("modify_time_td"));
						userData.setLastLocalModifyTimeTd(lastLocalModifyTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastLocalModifyTime = cur.getLong(cur.getColumnIndex("modify_time_gs"));
						userData.setLastLocalModifyTimeGs(lastLocalModifyTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastLocalModifyTime = cur.getLong(cur.getColumnIndex("modify_time_sgtz"));
						userData.setLastLocalModifyTimeSgtz(lastLocalModifyTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastLocalModifyTime = cur.getLong(cur.getColumnIndex("modify_time_bbym"));
						userData.setLastLocalModifyTimeBbym(lastLocalModifyTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastLocalModifyTime = cur.getLong(cur.getColumnIndex("modify_time_bbmz"));
						userData.setLastLocalModifyTimeBbmz(lastLocalModifyTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					try {
						long lastLocalModifyTime = cur.getLong(cur.getColumnIndex("modify_time_tools_collection"));
						userData.setLastLocalModifyTimeToolsCollection(lastLocalModifyTime);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					dataList.add(userData);
				} while (cur.moveToNext());
			}
		} finally {
			// Closing in finally releases the cursor whether the loop finishes or a runtime
			// exception escapes.
			cur.close();
		}
		return dataList;
	}
	
	/**
	 * @param addingId	育儿网用户ID
	 */
	public UserData(long addingId) {
		// Only the listed fields are initialised; avatar URL, location and tools collection stay
		// null, the floats stay 0, and every sync and modify time stays 0.
		this.mAddingId = addingId;
		this.mAddingToken = "";
		this.mNickName = "";
		this.mWeChartToken = "";
		this.mWeChartName = "";
		this.mIsWechartBind = false;
		this.mDuedateString = "";
		this.mBirthDayBabyString = "";
		this.mBirthDayMamaString = "";
		this.mGenderBaby = 0;
		this.mMode = 0;
	}
	public long getAddingId() {
		return mAddingId;
	}
	
	public void setAddingId(long addingId) {
		this.mAddingId = addingId;
	}
	public void setAddingToken(String addingToken) {
		this.mAddingToken = addingToken;
	}
	public String getAddingToken() {
		return mAddingToken;
	}
	public void setNickName(String nickName) {
		this.mNickName = nickName;
	}
	public String getNickName() {
		return mNickName;
	}
	public void setWeChartToken(String weChartToken) {
		this.mWeChartToken = weChartToken;
	}
	public String getWeChartToken() {
		return mWeChartToken;
	}
	
	public String getWeChartName() {
		return mWeChartName;
	}
	public void setWeChartName(String weChartName) {
		this.mWeChartName = weChartName;
	}
	public boolean isWeChartBind() {
		return mIsWechartBind;
	}
	public void setWeChartBind(boolean mIsWechartBind) {
		this.mIsWechartBind = mIsWechartBind;
	}
	public String getDuedateString() {
		return mDuedateString;
	}
	/**
	 * Each profile setter in this group records the current time as the user local-modify time, so
	 * any change, even to an equal value, marks the profile as changed locally.
	 */
	public void setDuedateString(String duedate) {
		this.mDuedateString = duedate;
		setLastLocalModifyTimeUser(System.currentTimeMillis());
	}
	public String getBirthDayBabyString() {
		return mBirthDayBabyString;
	}
	public void setBirthDayBabyString(String birthDayBabyString) {
		this.mBirthDayBabyString = birthDayBabyString;
		setLastLocalModifyTimeUser(System.currentTimeMillis());
	}
	public int getGenderBaby() {
		return mGenderBaby;
	}
	/**
	 * Stores the value unchecked; 7 is kept as 7 even though only 1 and 2 have constants.
	 */
	public void setGenderBaby(int genderBabyString) {
		this.mGenderBaby = genderBabyString;
		setLastLocalModifyTimeUser(System.currentTimeMillis());
	}
	public String getBirthDayMamaString() {
		return mBirthDayMamaString;
	}
	public void setBirthDayMamaString(String birthDayMamaString) {
		this.mBirthDayMamaString = birthDayMamaString;
		setLastLocalModifyTimeUser(System.currentTimeMillis());
	}
	public float getWeightMama() {
		return mWeightMama;
	}
	public void setWeightMama(float weightMama) {
		this.mWeightMama = weightMama;
		setLastLocalModifyTimeUser(System.currentTimeMillis());
	}
	public float getHeightMama() {
		return mHeightMama;
	}
	public void setHeightMama(float heightMama) {
		this.mHeightMama = heightMama;
		setLastLocalModifyTimeUser(System.currentTimeMillis());
	}
	public String getLocation() {
		return mLocation;
	}
	public void setLocation(String location) {
		this.mLocation = location;
		setLastLocalModifyTimeUser(System.currentTimeMillis());
	}
	
	public String getToolsCollection() {
		return mToolsCollection;
	}
	/**
	 * Stamps the tools-collection modify time, not the user one, so the two categories are tracked
	 * separately.
	 */
	public void setToolsCollection(String toolsCollection) {
		this.mToolsCollection = toolsCollection;
		setLastLocalModifyTimeToolsCollection(System.currentTimeMillis());
	}
	public int getMode() {
		return mMode;
	}
	public void setMode(int mode) {
		// Example: setMode(2) stores 2, while setMode(3) or setMode(-1) stores 0; in every case
		// the user modify time is stamped.
		if(mode != MODE_PREGNANT && mode != MODE_NEW_BIRTH) {
			this.mMode = 0;
		} else {
			this.mMode = mode;
		}
		setLastLocalModifyTimeUser(System.currentTimeMillis());
	}
	public long getLastCloudSyncTimeUser() {
		return mLastCloudSyncTimeUser;
	}
	/**
	 * Unlike the profile setters, the cloud-sync and local-modify setters only store the given
	 * value and have no side effects.
	 */
	public void setLastCloudSyncTimeUser(long lastCloudSyncTimeUser) {
		this.mLastCloudSyncTimeUser = lastCloudSyncTimeUser;
	}
	
	public long getLastCloudSyncTimeCjrl() {
		return mLastCloudSyncTimeCjrl;
	}
	public void setLastCloudSyncTimeCjrl(long lastCloudSyncTimeCjrl) {
		this.mLastCloudSyncTimeCjrl = lastCloudSyncTimeCjrl;
	}
	public long getLastCloudSyncTimeCjda() {
		return mLastCloudSyncTimeCjda;
	}
	public void setLastCloudSyncTimeCjda(long lastCloudSyncTimeCjda) {
		this.mLastCloudSyncTimeCjda = lastCloudSyncTimeCjda;
	}
	public long getLastCloudSyncTimeYmrj() {
		return mLastCloudSyncTimeYmrj;
	}
	public void setLastCloudSyncTimeYmrj(long lastCloudSyncTimeYmrj) {
		this.mLastCloudSyncTimeYmrj = lastCloudSyncTimeYmrj;
	}
	public long getLastCloudSyncTimeDxjl() {
		return mLastCloudSyncTimeDxjl;
	}
	public void setLastCloudSyncTimeDxjl(long lastCloudSyncTimeDxjl) {
		this.mLastCloudSyncTimeDxjl = lastCloudSyncTimeDxjl;
	}
	public long getLastCloudSyncTimeDcb() {
		return mLastCloudSyncTimeDcb;
	}
	public void setLastCloudSyncTimeDcb(long lastCloudSyncTimeDcb) {
		this.mLastCloudSyncTimeDcb = lastCloudSyncTimeDcb;
	}
	public long getLastCloudSyncTimeTd() {
		return mLastCloudSyncTimeTd;
	}
	public void setLastCloudSyncTimeTd(long mLastCloudSyncTimeTd) {
		this.mLastCloudSyncTimeTd = mLastCloudSyncTimeTd;
	}
	public long getLastCloudSyncTimeGs() {
		return mLastCloudSyncTimeGs;
	}
	public void setLastCloudSyncTimeGs(long mLastCloudSyncTimeGs) {
		this.mLastCloudSyncTimeGs = mLastCloudSyncTimeGs;
	}
	public long getLastCloudSyncTimeSgtz() {
		return mLastCloudSyncTimeSgtz;
	}
	public void setLastCloudSyncTimeSgtz(long mLastCloudSyncTimeSgtz) {
		this.mLastCloudSyncTimeSgtz = mLastCloudSyncTimeSgtz;
	}
	public long getLastCloudSyncTimeBbym() {
		return mLastCloudSyncTimeBbym;
	}
	public void setLastCloudSyncTimeBbym(long mLastCloudSyncTimeBbym) {
		this.mLastCloudSyncTimeBbym = mLastCloudSyncTimeBbym;
	}
	public long getLastCloudSyncTimeBbmz() {
		return mLastCloudSyncTimeBbmz;
	}
	public void setLastCloudSyncTimeBbmz(long mLastCloudSyncTimeBbmz) {
		this.mLastCloudSyncTimeBbmz = mLastCloudSyncTimeBbmz;
	}
	public long getLastCloudSyncTimeToolsCollection() {
		return mLastCloudSyncTimeToolsCollection;
	}
	public void setLastCloudSyncTimeToolsCollection(
			long lastCloudSyncTimeToolsCollection) {
		this.mLastCloudSyncTimeToolsCollection = lastCloudSyncTimeToolsCollection;
	}
	public long getLastLocalModifyTimeUser() {
		return mLastLocalModifyTimeUser;
	}
	/**
	 * Called by every profile setter with the current time; calling it directly replaces that
	 * stamp, as getDataListFromCursor does when loading.
	 */
	public void setLastLocalModifyTimeUser(long lastLocalModifyTimeUser) {
		this.mLastLocalModifyTimeUser = lastLocalModifyTimeUser;
	}
	public long getLastLocalModifyTimeCjrl() {
		return mLastLocalModifyTimeCjrl;
	}
	public void setLastLocalModifyTimeCjrl(long lastLocalModifyTimeCjrl) {
		this.mLastLocalModifyTimeCjrl = lastLocalModifyTimeCjrl;
	}
	public long getLastLocalModifyTimeCjda() {
		return mLastLocalModifyTimeCjda;
	}
	public void setLastLocalModifyTimeCjda(long lastLocalModifyTimeCjda) {
		this.mLastLocalModifyTimeCjda = lastLocalModifyTimeCjda;
	}
	public long getLastLocalModifyTimeYmrj() {
		return mLastLocalModifyTimeYmrj;
	}
	public void setLastLocalModifyTimeYmrj(long lastLocalModifyTimeYmrj) {
		this.mLastLocalModifyTimeYmrj = lastLocalModifyTimeYmrj;
	}
	public long getLastLocalModifyTimeDxjl() {
		return mLastLocalModifyTimeDxjl;
	}
	public void setLastLocalModifyTimeDxjl(long lastLocalModifyTimeDxjl) {
		this.mLastLocalModifyTimeDxjl = lastLocalModifyTimeDxjl;
	}
	public long getLastLocalModifyTimeDcb() {
		return mLastLocalModifyTimeDcb;
	}
	public void setLastLocalModifyTimeDcb(long lastLocalModifyTimeDcb) {
		this.mLastLocalModifyTimeDcb = lastLocalModifyTimeDcb;
	}
	public long getLastLocalModifyTimeTd() {
		return mLastLocalModifyTimeTd;
	}
	public void setLastLocalModifyTimeTd(long mLastLocalModifyTimeTd) {
		this.mLastLocalModifyTimeTd = mLastLocalModifyTimeTd;
	}
	public long getLastLocalModifyTimeGs() {
		return mLastLocalModifyTimeGs;
	}
	public void setLastLocalModifyTimeGs(long mLastLocalModifyTimeGs) {
		this.mLastLocalModifyTimeGs = mLastLocalModifyTimeGs;
	}
	public long getLastLocalModifyTimeSgtz() {
		return mLastLocalModifyTimeSgtz;
	}
	public void setLastLocalModifyTimeSgtz(long mLastLocalModifyTimeSgtz) {
		this.mLastLocalModifyTimeSgtz = mLastLocalModifyTimeSgtz;
	}
	public long getLastLocalModifyTimeBbym() {
		return mLastLocalModifyTimeBbym;
	}
	public void setLastLocalModifyTimeBbym(long mLastLocalModifyTimeBbym) {
		this.mLastLocalModifyTimeBbym = mLastLocalModifyTimeBbym;
	}
	public long getLastLocalModifyTimeBbmz() {
		return mLastLocalModifyTimeBbmz;
	}
	public void setLastLocalModifyTimeBbmz(long mLastLocalModifyTimeBbmz) {
		this.mLastLocalModifyTimeBbmz = mLastLocalModifyTimeBbmz;
	}
	public long getLastLocalModifyTimeToolsCollection() {
		return mLastLocalModifyTimeToolsCollection;
	}
	public void setLastLocalModifyTimeToolsCollection(
			long lastLocalModifyTimeToolsCollection) {
		this.mLastLocalModifyTimeToolsCollection = lastLocalModifyTimeToolsCollection;
	}
	public String getAvatarUrl() {
		return mAvatarUrl;
	}
	/**
	 * Unlike most profile setters, the avatar, nickname, token and WeChat setters stamp no modify
	 * time.
	 */
	public void setAvatarUrl(String avatarUrl) {
		this.mAvatarUrl = avatarUrl;
	}
	
	@Override
	public JSONObject getJSONObject() {
		JSONObject dataJson = new JSONObject();
		try {
			// Dates are sent only when set; otherwise the key is absent rather than empty.
			if(!TextUtils.isEmpty(getDuedateString())) {
				// Example: if the date converts to 86,400,000 ms, dividing by 1000 sends 86400;
				// integer division drops any leftover milliseconds.
				dataJson.put("duedate", CommonUtil.StringTime2LongTime("yyyy-MM-dd", getDuedateString())/1000);	//时间单位转换到秒
			}
			if(!TextUtils.isEmpty(getBirthDayMamaString())) {
				dataJson.put("birthday", CommonUtil.StringTime2LongTime("yyyy-MM-dd", getBirthDayMamaString())/1000);	//时间单位转换到秒
			}
			if(!TextUtils.isEmpty(getBirthDayBabyString())) {
				dataJson.put("babyBirthday", CommonUtil.StringTime2LongTime("yyyy-MM-dd", getBirthDayBabyString())/1000);	//时间单位转换到秒
			}
			// Numbers are sent as strings, so gender 2 goes out as "2", and height 160 as "160.0".
			dataJson.put("babyGender", String.valueOf(getGenderBaby()));
			dataJson.put("height", String.valueOf(getHeightMama()));
			dataJson.put("weight", String.valueOf(getWeightMama()));
			// Location is sent as empty text when unset so the key is always present.
			dataJson.put("area", getLocation() == null ? "" : getLocation());
			dataJson.put("status", String.valueOf(getMode()));
			// org.json removes a key when put is given null, so a null nickname or avatar URL
			// leaves that key out of the payload.
			dataJson.put("nickname", getNickName());
			dataJson.put("faceUrl", getAvatarUrl());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataJson;
	}
	@Override
	public UserData setJSONObject(JSONObject object) {
		String timeMillisString;
		// Cloud dates are in seconds and are multiplied by 1000 before formatting; "86400" becomes
		// 86,400,000 ms.
		timeMillisString = object.optString("duedate");
		if(!TextUtils.isEmpty(timeMillisString)) {
			// Long.valueOf throws NumberFormatException on non-numeric text. Nothing here catches
			// it, so it reaches the caller.
			setDuedateString(CommonUtil.LongTime2StringTime("yyyy-MM-dd", Long.valueOf(timeMillisString)*1000));
		}
		
		timeMillisString = object.optString("birthday");
		if(!TextUtils.isEmpty(timeMillisString)) {
			setBirthDayMamaString(CommonUtil.LongTime2StringTime("yyyy-MM-dd", Long.valueOf(timeMillisString)*1000));
		}
		
		timeMillisString = object.optString("babyBirthday");
		if(!TextUtils.isEmpty(timeMillisString)) {
			setBirthDayBabyString(CommonUtil.LongTime2StringTime("yyyy-MM-dd", Long.valueOf(timeMillisString)*1000));
		}
		
		String babyGenderString = object.optString("babyGender");
		if(!TextUtils.isEmpty(babyGenderString)) {
			// Goes through setGenderBaby, so any integer in the payload is stored and the user
			// modify time is stamped.
			setGenderBaby(Integer.valueOf(babyGenderString));
		}
		
		String heightString = object.optString("height");
		if(!TextUtils.isEmpty(heightString)) {
			// Float.valueOf parses text such as "160.0"; the setter then stamps the user modify
			// time.
			setHeightMama(Float.valueOf(heightString));
		}
		
		String weightString = object.optString("weight");
		if(!TextUtils.isEmpty(weightString)) {
			setWeightMama(Float.valueOf(weightString));
		}
		
		// The current location is the fallback when "area" is missing, so it stays unchanged; an
		// "area" of empty text does replace it. setLocation runs in every case, so the user modify
		// time is always stamped here.
		setLocation(object.optString("area", getLocation()));
		
		String modeString = object.optString("status");
		if(!TextUtils.isEmpty(modeString)) {
			// Passes through setMode, so a status of "3" ends up as mode 0.
			setMode(Integer.valueOf(modeString));
		}
		
		String nickname = object.optString("nickname");
		// Only a non-empty nickname replaces the current one, and setNickName stamps no modify
		// time.
		if(!TextUtils.isEmpty(nickname)) {
			setNickName(nickname);
		}
		
		String avatarUrl = object.optString("faceUrl");
		if(!TextUtils.isEmpty(avatarUrl)) {
			setAvatarUrl(avatarUrl);
		}
		// Returns this object rather than a copy, so the caller sees the same instance it called
		// on.
		return this;
	}
}
