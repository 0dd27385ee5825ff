/*
 * Runs a keyword search on a background thread by posting the keywords to a search endpoint and
 * sorting the JSON reply into three lists: media channels, locally known tools and content feed
 * items. The constructor stores the keywords and context, doInBackground calls getSubscribeList,
 * and the results stay in the protected list fields rather than being returned. The Boolean result
 * only reports whether a network connection was found.
 */
package com.selvebex.pregnantarticles.search;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.data.YmtcResultData;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.HttpUtils;
import com.selvebex.pregnantarticles.util.NetWorkHelper;
import com.selvebex.pregnantarticles.util.Tools;
import com.selvebex.pregnantarticles.ymkk.SubscribeChannelData;
import com.selvebex.pregnantarticles.ymkk.YmkkFeedData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAsyncTask extends AsyncTask<Void, Void, Boolean>{
    protected Context taskContext;
    /**
     * Each list starts empty and is replaced only when its section of the reply has a non-empty
     * list, so an empty or failed section leaves it empty.
     */
    protected ArrayList<SubscribeChannelData> mediaList = new ArrayList<SubscribeChannelData>();
    protected ArrayList<Tools> toolList = new ArrayList<Tools>();
    protected ArrayList<YmkkFeedData> feedList = new ArrayList<YmkkFeedData>();
    protected long contentId;
    protected String searchKeywords = "";

    public SearchAsyncTask(String keywords, Context context) {
        // The application context is kept instead of the caller's, so the task holds no reference
        // to a short-lived component while it runs.
        taskContext = context.getApplicationContext();
        searchKeywords = keywords;
    }
    /**
     * Returns false only when no network is detected. An empty keyword, an error result, or a
     * parse failure still returns true, with the lists filled only as far as parsing got.
     */
    private boolean getSubscribeList(){
        boolean result = true;
        if(NetWorkHelper.isNetworkConnected(taskContext)==false){
            result= false;
            return result;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // With empty keywords no request is sent at all, and the lists remain empty.
        if(!TextUtils.isEmpty(searchKeywords)){
            BasicNameValuePair entityPair = new BasicNameValuePair(
                    "entity", "*");
            BasicNameValuePair kwordPair = new BasicNameValuePair(
                    "q",
                    searchKeywords);
            params.add(entityPair);
            params.add(kwordPair);
            // The oauth_token parameter is sent only when a non-empty token is stored, so searches
            // also work without it.
            if(!TextUtils.isEmpty(UserConfig.getUserData().getAddingToken()))
            {
                params.add(new BasicNameValuePair("oauth_token", UserConfig.getUserData().getAddingToken()));
            }
            String r = HttpUtils.httpPost(
                    "http://api.app.example/adsearch/search", params,
                    taskContext);
            YmtcResultData resultData = com.selvebex.pregnantarticles.util.CommonUtil.handleYmtcResult(r,taskContext);
            // The raw reply is parsed again below, because handleYmtcResult only decides whether
            // it counts as an error.
            if (!resultData.isError()) {
                JSONObject subscribeListResult;
                JSONArray dataList;
                try {
                    subscribeListResult = new JSONObject(r);
                    // getJSONObject throws when the key is absent, so a reply without "media"
                    // skips the tool and content sections as well.
                    JSONObject tmpMedia = subscribeListResult.getJSONObject("media");
                    if(tmpMedia!=null){
                        String tmpMediaListStr = tmpMedia.getString("list");
                        // The list is read as a string and compared to "[]" before it is parsed
                        // again as a JSONArray, so an empty array is never parsed.
                        if(tmpMediaListStr.equals("[]")==false)
                        {
                        mediaList = new ArrayList<SubscribeChannelData>();
                        dataList = new JSONArray(tmpMediaListStr);
                        for (int i = 0; i < dataList.length(); i++) {
                            JSONObject item = dataList.getJSONObject(i);
                            mediaList.add(SubscribeChannelData.getDataFromJSONObject(item));
                        }
                        }
                    }
                    JSONObject tmpTool = subscribeListResult.getJSONObject("tool");
                    if(tmpTool!=null){
                        String tmpMediaListStr = tmpTool.getString("list");
                        if(tmpMediaListStr.equals("[]")==false)
                        {
                            toolList = new ArrayList<Tools>();
                            dataList = new JSONArray(tmpMediaListStr);
                            for (int i = 0; i < dataList.length(); i++) {
                                JSONObject item = dataList.getJSONObject(i);
                                // toolId arrives as a string. A non-numeric value throws
                                // NumberFormatException, which the general catch below handles,
                                // leaving any later tools and the content section unread.
                                int toolsId = Integer.valueOf(item.getString("toolId"));
                                // only tools known locally are listed
                                Tools t=  com.selvebex.pregnantarticles.util.CommonUtil.getToolsByToolsId(toolsId);
                                if(t!=null)
                                {
                                    toolList.add(t);
                                }
                            }
                        }
                    }
                    JSONObject tmpContent = subscribeListResult.getJSONObject("content");
                    if(tmpContent!=null){
                        String tmpContentListStr = tmpContent.getString("list");
                        if(tmpContentListStr.equals("[]")==false)
                        {
                            feedList = new ArrayList<YmkkFeedData>();
                            dataList = new JSONArray(tmpContentListStr);
                            // Building each feed item is left to YmkkFeedData, unlike the media
                            // items, which are converted one at a time above.
                            feedList.addAll(YmkkFeedData.getDataListFromJSONArray(dataList));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    /**
     * Runs off the main thread, so this is where the blocking HTTP call takes place.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        return getSubscribeList();
    }

}
