/*
 * Loads a table of cities from a bundled XML resource into an id-keyed, insertion-ordered map and
 * answers lookups from it: id to display name, name to id, and keyword search over names joined
 * with their enclosing areas. One shared instance is built on the first getInstance call with a
 * non-null context. That call also runs the parse, so every later lookup sees a filled map. The
 * inner parser walks the XML events and keeps a stack of the area names around the current point,
 * and each city element copies that stack into its entry.
 */
package com.selvebex.pregnantarticles.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Log;

import com.selvebex.pregnantarticles.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The lint suppression covers the default-locale toLowerCase calls in the keyword search.
 */
@SuppressLint("DefaultLocale")
public class CityIds {

	private static final String TAG = "CityIds";
	private static CityIds sInstance = null;

	protected Context mContext = null;

	/**
	 * Keyed by the id attribute; a repeated id replaces the earlier entry's value but keeps its
	 * first position in iteration order.
	 */
	private LinkedHashMap<String, CityInfo> mCityIdMatcher = new LinkedHashMap<String, CityInfo>();

	/**
	 * Synchronized so two threads cannot both build and parse; a null context returns null without
	 * creating anything, and a later call with a context still creates the instance.
	 */
	public static synchronized CityIds getInstance(Context context) {
		if (context == null) {
			return null;
		}
		if (sInstance == null) {
			sInstance = createInstance(context);
			if (null != sInstance) {
				sInstance.init();
			}
		}
		return sInstance;
	}

	private static CityIds createInstance(Context context) {
		return new CityIds(context);
	}

	protected CityIds(Context context) {
		super();
		// Holds the application context when there is one, so the shared instance does not keep an
		// activity alive.
		mContext = context.getApplicationContext();
		if (mContext == null) {
			mContext = context;
		}
	}

	public String getCityName(String cityId) {
		if (mCityIdMatcher.containsKey(cityId)) {
			// The English name is chosen only when the app_name string equals this label, ignoring
			// case; any other label gets the local name.
			if (mContext.getString(R.string.app_name).equalsIgnoreCase("Adding mama")) {
				return mCityIdMatcher.get(cityId).cityNameEn;
			} else {
				return mCityIdMatcher.get(cityId).cityName;
			}
		} else {
			return null;
		}
	}
	
	public String getCityId(String cityName) {
		// Linear scan in file order that compares only the local city name, ignoring case; the
		// first match wins.
		for (CityInfo cityInfo : mCityIdMatcher.values()) {
			if (cityInfo.cityName.equalsIgnoreCase(cityName)) {
				return cityInfo.cityId;
			}
		}
		return null;
	}

	private void init() {
		XmlResourceParser xpp = null;
		try {
			// Parsing runs inside try-finally so the resource parser is closed even if the
			// resource is missing.
			xpp = mContext.getResources().getXml(R.xml.city_ids);
	    	CityIdParser parser = new CityIdParser(xpp);
	    	parser.apply();
		} catch (Resources.NotFoundException e) {
			Log.i(TAG, "Settings resource not found", e);
		} finally {
			if (xpp != null) {
				xpp.close();
			}
		}
	}
	
	private class CityInfo {
		public String cityId;
		public String cityName;
		public String areaName;
		public String cityNameEn;
		public String areaNameEn;
		
		public CityInfo(String id, String city, String area, String cityEn, String areaEn) {
			cityId = id;
			cityName = city;
			areaName = area;
			cityNameEn = cityEn;
			areaNameEn = areaEn;
		}

	}

	private class CityIdParser {
		private static final String TAG_ROOT = "root";
		private static final String TAG_AREA = "area";
		private static final String TAG_CITY = "city";
		private static final String ATTR_NAME = "name";
		private static final String ATTR_NAME_EN = "en";
		private static final String ATTR_ID = "id";

		private XmlPullParser mXpp;

		public CityIdParser(XmlPullParser xpp) {
			mXpp = xpp;
		}

		public void apply() {
			try {
				int eventType = mXpp.getEventType();
				// These lists act as stacks of enclosing area names, pushed on an area start tag
				// and popped on its end tag, so a city sees exactly its ancestors, outermost
				// first.
				ArrayList<String> areaStrings = new ArrayList<String>();
				ArrayList<String> areaStringsEn = new ArrayList<String>();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG
							&& mXpp.getName().equals(TAG_CITY)) {
						String cityId = mXpp.getAttributeValue(null, ATTR_ID);
						String cityName = mXpp.getAttributeValue(null, ATTR_NAME);
						String cityNameEn = mXpp.getAttributeValue(null, ATTR_NAME_EN);
						StringBuilder areaBuilder = new StringBuilder();
						StringBuilder areaEnBuilder = new StringBuilder();
						if (areaStrings.size() > 0) {
							for (String area : areaStrings) {
								areaBuilder.append(area).append(" ");
							}
						}
						if (areaStringsEn.size() > 0) {
							for (String areaEn : areaStringsEn) {
								// Prepending reverses the order and puts a space before each name:
								// ancestors "Ae" then "Be" give " Be Ae", which follows the
								// English city name in search; the local builder appends instead,
								// giving "A B ", which goes before the city name.
								areaEnBuilder.insert(0, areaEn).insert(0, " ");
							}
						}
						String areaName = areaBuilder.toString();
						String areaNameEn = areaEnBuilder.toString();
						mCityIdMatcher.put(cityId, new CityInfo(cityId, cityName, areaName, cityNameEn, areaNameEn));
					} else if (eventType == XmlPullParser.START_TAG
							&& mXpp.getName().equals(TAG_AREA)) {
						String name = mXpp.getAttributeValue(null, ATTR_NAME);
						String name_en = mXpp.getAttributeValue(null, ATTR_NAME_EN);
						areaStrings.add(name);
						areaStringsEn.add(name_en);
					}
					if (eventType == XmlPullParser.END_TAG
							&& mXpp.getName().equals(TAG_AREA)) {
						if (areaStrings.size() > 0) {
							areaStrings.remove(areaStrings.size() - 1);
						}
						if (areaStringsEn.size() > 0) {
							areaStringsEn.remove(areaStringsEn.size() - 1);
						}
					}
					// Any parse or runtime exception ends the loop; cities stored before it stay
					// in the map.
					eventType = mXpp.next();
	
				}
			} catch (XmlPullParserException e) {
			} catch (IOException e) {
			} catch (RuntimeException e) {
			}

		}

	}

	public ArrayList<String[]> getCityListByKeyWords(String cityKeyWords) {
		ArrayList<String[]> cityList = new ArrayList<String[]>();
		if (TextUtils.isEmpty(cityKeyWords)) {
			return cityList;
		}
		// Splits on single spaces; an empty token from doubled spaces is contained in every name,
		// so it rejects nothing.
		String[] devidedKeyWords = cityKeyWords.split(" ");
		Collection<CityInfo> allCitys = mCityIdMatcher.values();
		for (CityInfo cityInfo : allCitys) {
			boolean isMatch = true;
			// Each city is matched against two strings, local "areas + city" and English "city +
			// areas"; for the example areas above with city "C"/"Cc" these are "A B C" and "Cc Be
			// Ae".
			String cityName = cityInfo.areaName + cityInfo.cityName;
			boolean isEnMatch = true;
			String cityNameEn = cityInfo.cityNameEn + cityInfo.areaNameEn;
			
			for (String keyWord : devidedKeyWords) {
				String cityNameLowCase = cityName.toLowerCase();
				String cityNameEnLowCase = cityNameEn.toLowerCase();
				String keyWordLowCase = keyWord.toLowerCase();
				// Every keyword must be a substring of a string for that string to stay a match;
				// the loop stops early once both strings have failed.
				if (isMatch && !cityNameLowCase.contains(keyWordLowCase)) {
					isMatch = false;
				}
				if (isEnMatch && !cityNameEnLowCase.contains(keyWordLowCase)) {
					isEnMatch = false;
				}
				if (!isEnMatch && !isMatch) {
					break;
				}
			}

			// A city matching both strings yields two rows with the same id, one for each label.
			if (isMatch) {
				String[] cityListInfo = { cityInfo.cityId, cityName };
				cityList.add(cityListInfo);
			}
			if (isEnMatch) {
				String[] cityListInfo = { cityInfo.cityId, cityNameEn };
				cityList.add(cityListInfo);
			}
		}
		return cityList;
	}
}
