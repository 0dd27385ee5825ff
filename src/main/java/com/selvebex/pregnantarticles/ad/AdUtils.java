/*
 * Reports ad and content events to a stats endpoint and finds a province and city for the device.
 * Each event method builds a GET query from cid, positionIndex, an adId or contentId where it has
 * one, and the event name as e. It then hands the URL to AdHttpUtils.httpGet with the caller's
 * Context. getAddress tries a coordinate lookup first and falls back to an IP lookup. Both lookups
 * POST to a map service and copy province and city from the JSON reply into a two-slot array.
 */
package com.selvebex.pregnantarticles.ad;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {

	private static final String TAG="AdUtils";
	
	/**
	 * Sends only cid and positionIndex with e=adpDisplay, so this event carries no adId, unlike
	 * the three ad events below.
	 */
	public static void adpDisplay(Context ctx,int id,int positionIndex){
		StringBuilder builder=new StringBuilder();
		builder.append("https://stat.ad.sample.example/s.gif?");
		builder.append("cid="+id);
		builder.append("&positionIndex="+positionIndex);
		builder.append("&e="+"adpDisplay");
		AdHttpUtils.httpGet(builder.toString(),ctx);
	}
	
	public static void adDisplay(Context ctx,int id,int positionIndex,int adId ){
		StringBuilder builder=new StringBuilder();
		builder.append("https://stat.ad.sample.example/s.gif?");
		builder.append("cid="+id);
		builder.append("&positionIndex="+positionIndex);
		builder.append("&adId="+adId);
		builder.append("&e="+"adDisplay");
		AdHttpUtils.httpGet(builder.toString(),ctx);
	}
	
	/**
	 * For id=3, positionIndex=1 and adId=42 the query is cid=3&positionIndex=1&adId=42&e=adClick.
	 * The int values are appended as plain decimal text, so no escaping is needed.
	 */
	public static void adClick(Context ctx,int id,int positionIndex,int adId){
		StringBuilder builder=new StringBuilder();
		builder.append("https://stat.ad.sample.example/s.gif?");
		builder.append("cid="+id);
		builder.append("&positionIndex="+positionIndex);
		builder.append("&adId="+adId);
		builder.append("&e="+"adClick");
		AdHttpUtils.httpGet(builder.toString(),ctx);
	}
	public static void adAction(Context ctx,int id,int positionIndex,int adId){
		StringBuilder builder=new StringBuilder();
		builder.append("https://stat.ad.sample.example/s.gif?");
		builder.append("cid="+id);
		builder.append("&positionIndex="+positionIndex);
		builder.append("&adId="+adId);
		builder.append("&e="+"adAction");
		AdHttpUtils.httpGet(builder.toString(),ctx);
	}
	/**
	 * The four content events below take contentId as a long and differ only in the e value they
	 * send.
	 */
	public static void contentClick(Context ctx,int id,int positionIndex,long  contentId){
		StringBuilder builder=new StringBuilder();
		builder.append("https://stat.ad.sample.example/s.gif?");
		builder.append("cid="+id);
		builder.append("&positionIndex="+positionIndex);
		builder.append("&contentId="+contentId);
		builder.append("&e="+"contentClick");
		AdHttpUtils.httpGet(builder.toString(),ctx);
	}
	
	public static void contentView(Context ctx,int id,int positionIndex,long contentId){
		StringBuilder builder=new StringBuilder();
		builder.append("https://stat.ad.sample.example/s.gif?");
		builder.append("cid="+id);
		builder.append("&positionIndex="+positionIndex);
		builder.append("&contentId="+contentId);
		builder.append("&e="+"contentView");
		AdHttpUtils.httpGet(builder.toString(),ctx);
	}
	
	public static void contentCollect(Context ctx,int id,int positionIndex,long contentId){
		StringBuilder builder=new StringBuilder();
		builder.append("https://stat.ad.sample.example/s.gif?");
		builder.append("cid="+id);
		builder.append("&positionIndex="+positionIndex);
		builder.append("&contentId="+contentId);
		builder.append("&e="+"contentCollect");
		AdHttpUtils.httpGet(builder.toString(),ctx);
	}
	
	public static void contentCancelCollecting(Context ctx,int id,int positionIndex,long contentId){
		StringBuilder builder=new StringBuilder();
		builder.append("https://stat.ad.sample.example/s.gif?");
		builder.append("cid="+id);
		builder.append("&positionIndex="+positionIndex);
		builder.append("&contentId="+contentId);
		builder.append("&e="+"contentCancelCollecting");
		AdHttpUtils.httpGet(builder.toString(),ctx);
	}
	
	public static void contentShare(Context ctx,int id,int positionIndex,long contentId,int shareTarget){
		// Any shareTarget other than 0 or 1 sends an empty shareTarget value rather than failing.
		String shareTargetString="";
		if(shareTarget==0){
			shareTargetString="weixinMessage";
		}else if(shareTarget==1){
			shareTargetString="weixinTimeline";
		}
		StringBuilder builder=new StringBuilder();
		builder.append("https://stat.ad.sample.example/s.gif?");
		builder.append("cid="+id);
		builder.append("&positionIndex="+positionIndex);
		builder.append("&contentId="+contentId);
		builder.append("&shareTarget="+shareTargetString);
		builder.append("&e="+"contentShare");
		AdHttpUtils.httpGet(builder.toString(),ctx);
	}
	
	
	/**
	 * Returns province in slot 0 and city in slot 1. The array itself is never null because both
	 * lookups allocate it, but either slot may be null when no lookup found that value.
	 */
	public static String[] getAddress(Context ctx,Location loc){
		
		String[] address=null;
		
		if(loc!=null){
			// A location reply that yields only one of province or city is kept as it is; only a
			// reply with both slots null triggers the IP lookup below.
			address=getAddressByLocation(ctx,loc);
			// fall back to the IP lookup when the location lookup found nothing
			if(address==null||(address[0]==null&&address[1]==null)){
				address=getAddressByIp(ctx);
			}
		}else{
			address=getAddressByIp(ctx);
		}
		
		return address;
	}
	
	protected static String[] getAddressByLocation(Context ctx,Location loc){
		Log.e(TAG, "getAddressByLocation");
		String[] address=new String[2];
		List<NameValuePair> listValues=new ArrayList<NameValuePair>();
		// Coordinates go out as one "lat,lng" value; for example, latitude 31.2 and longitude
		// 121.5 give 31.2,121.5.
		listValues.add(new BasicNameValuePair("location", String.valueOf(loc.getLatitude())+","+String.valueOf(loc.getLongitude())));
		String res=AdHttpUtils.httpPostNoUA("http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&output=json&pois=1", listValues, ctx);
		// An empty or null reply leaves both slots null, which makes getAddress fall back to the
		// IP lookup.
		if(!TextUtils.isEmpty(res)){
    		JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(res);
	    		// Each level is checked with has() before it is read, so a reply missing result or
	    		// addressComponent returns the empty array. Any JSONException is printed and also
	    		// leaves the slots null.
	    		if(jsonObject.has("result")){
	    			JSONObject resultJsonObject=jsonObject.getJSONObject("result");
	    			if(resultJsonObject.has("addressComponent")){
	    				JSONObject addressJsonObject=resultJsonObject.getJSONObject("addressComponent");
	    				if(addressJsonObject.has("province")){
	    					address[0]=addressJsonObject.optString("province");
	    					
	    				}
	    				if(addressJsonObject.has("city")){
	    					address[1]=addressJsonObject.optString("city");
	    				}
	    			}
	    		}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
		return address;
	}

	
	protected static String[] getAddressByIp(Context ctx){
		Log.e(TAG, "getAddressByIp");
		String[] address=new String[2];
		List<NameValuePair> listValues=new ArrayList<NameValuePair>();
		String res=AdHttpUtils.httpPostNoUA("http://api.map.baidu.com/location/ip?ak=YOUR_BAIDU_AK&coor=bd09ll", listValues, ctx);
		if(!TextUtils.isEmpty(res)){
    		JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(res);
	    		// Parsing works the same as in the coordinate lookup, but here province and city
	    		// are nested under content.address_detail, and the POST carries an empty parameter
	    		// list.
	    		if(jsonObject.has("content")){
	    			JSONObject contentJsonObject=jsonObject.getJSONObject("content");
	    			if(contentJsonObject.has("address_detail")){
	    				JSONObject addressJsonObject=contentJsonObject.getJSONObject("address_detail");
	    				if(addressJsonObject.has("province")){
	    					address[0]=addressJsonObject.optString("province");
	    					
	    				}
	    				if(addressJsonObject.has("city")){
	    					address[1]=addressJsonObject.optString("city");
	    				}
	    			}
	    		}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
		return address;
	}
}
