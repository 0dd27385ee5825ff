/*
 * Exposes sixteen SQLite tables through one content authority, so callers read and write rows by
 * URI rather than through the database directly. A static initializer registers two URI patterns
 * per table, "name" for the whole table and "name/#" for one row, and builds one identity
 * projection map per table. Each CRUD method switches on the matched code to pick the table. query
 * adds a default sort per table and, for row URIs, an _id test to the selection; insert accepts
 * only table URIs and fills absent columns with defaults before writing; delete and update put an
 * _id test in front of the caller's clause for row URIs. Each completed write notifies the content
 * resolver, which refreshes the cursors that query has registered.
 */
package com.selvebex.pregnantarticles.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * The matcher and maps are static and shared by every instance; only mOpenHelper is per instance.
 * The platform calls onCreate before it routes any query or write here, and that is what makes
 * mOpenHelper non-null in the other methods.
 */
public class PaProvider extends ContentProvider {
	/**
	 * Set once in onCreate and the only path the CRUD methods have to the database: query asks it
	 * for a readable handle, and insert, delete and update ask it for a writable one.
	 */
	private DatabaseHelper mOpenHelper;
	/**
	 * Built with NO_MATCH as the root code, so any URI outside the registered patterns makes match
	 * return -1 and falls into each method's default branch, which throws
	 * IllegalArgumentException.
	 */
	private static final UriMatcher sUriMatcher;  
	/**
	 * Codes come in pairs, an odd value for a whole table and the next even value for one row of
	 * it. The pairing is only a convention, because every switch names each code explicitly. A new
	 * table therefore needs both constants, two addURI calls, a projection map and a case in each
	 * switch.
	 */
	private static final int CJRLS = 1;
	private static final int CJRLS_ID = 2;
	private static final int YQRJS = 3;
	private static final int YQRJS_ID = 4;
	private static final int DCB = 5;
	private static final int DCB_ID = 6;
	private static final int TD = 7;
	private static final int TD_ID = 8;
	private static final int GS = 9;
	private static final int GS_ID = 10;
	private static final int DXJL = 11;
	private static final int DXJL_ID = 12;
	private static final int CJDA = 13;
	private static final int CJDA_ID = 14;
	private static final int USER = 15;
	private static final int USER_ID = 16;
	private static final int YMTC_MESSAGE = 17;
	private static final int YMTC_MESSAGE_ID = 18;
	/**
	 * Values 19 and 20 are not used by any code; UriMatcher only needs the codes to be distinct
	 * ints.
	 */
	private static final int YMKK_FEED_COLLECTION = 21;
	private static final int YMKK_FEED_COLLECTION_ID = 22;
	private static final int MESSAGE = 23;
	private static final int MESSAGE_ID = 24;

	private static final int YMKK_CHANNEL = 25;
	private static final int YMKK_CHANNEL_ID = 26;

	private static final int SGTZ = 27;
	private static final int SGTZ_ID = 28;

	private static final int BBYM = 29;
	private static final int BBYM_ID = 30;

	private static final int BBMZ = 31;
	private static final int BBMZ_ID = 32;

    /**
     * The cache codes continue the sequence at 33 and 34 and, like every other pair, appear in
     * both query switches, getType, delete and update, while insert handles only the table code.
     */
    private static final int YMKK_FEED_CACHE = 33;
    private static final int YMKK_FEED_CACHE_ID = 34;

	/**
	 * Each map sends a column name a caller may request to the SQL used for it, and here every
	 * entry maps a name to itself. Once a map is set on the query builder, a requested column that
	 * is missing from the map makes the query throw IllegalArgumentException, and a null
	 * projection selects all mapped columns.
	 */
	private static HashMap<String, String> cjrlProjectionMap;
	private static HashMap<String, String> yqrjProjectionMap;
	private static HashMap<String, String> dcbProjectionMap;
	private static HashMap<String, String> tdProjectionMap;
	private static HashMap<String, String> gsProjectionMap;
	private static HashMap<String, String> dxjlProjectionMap;
	private static HashMap<String, String> cjdaProjectionMap;
	/**
	 * The largest map: besides the account and profile columns it holds a sync_time_ and a
	 * modify_time_ column for each of twelve suffixes, user and tools_collection among them.
	 */
	private static HashMap<String, String> userProjectionMap;
	private static HashMap<String, String> ymtc_messageProjectionMap;
	private static HashMap<String, String> ymkk_feedcollectionProjectionMap;
	private static HashMap<String, String> messageProjectionMap;

	private static HashMap<String, String> ymkkChannelProjectionMap;
	
	private static HashMap<String, String> sgtzProjectionMap;
	
	private static HashMap<String, String> bbymProjectionMap;
	
	private static HashMap<String, String> bbmzProjectionMap;

    /**
     * The only map with channel_id next to the feed columns; the collection map has the same feed
     * columns without it.
     */
    private static HashMap<String, String> ymkkFeedCacheProjectionMap;
    static {
        // All the patterns share one authority string, so a URI with any other authority returns
        // NO_MATCH. The path patterns are compared segment by segment as exact strings.
        // Registering a table here does nothing by itself: the code must also be handled in the
        // switches below, or the URI matches and then throws in the default branch.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "cjrl", CJRLS);
        // The # wildcard accepts only a segment of digits. So "cjrl/5" gives CJRLS_ID, while
        // "cjrl/abc" and "cjrl/5/x" give no match. This is what keeps the id that delete and
        // update later paste into SQL text down to digits.
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "cjrl/#", CJRLS_ID);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "yqrj", YQRJS);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "yqrj/#", YQRJS_ID);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "dcb", DCB);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "dcb/#", DCB_ID);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "td", TD);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "td/#", TD_ID);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "gs", GS);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "gs/#", GS_ID);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "dxjl", DXJL);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "dxjl/#", DXJL_ID);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "cjda", CJDA);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "cjda/#", CJDA_ID);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "user", USER);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "user/#", USER_ID);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "ymtc_message", YMTC_MESSAGE);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "ymtc_message/#", YMTC_MESSAGE_ID);
        // The underscores are part of the exact segment, so "ymkk_feed_collection" matches and any
        // other spelling of it does not.
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "ymkk_feed_collection", YMKK_FEED_COLLECTION);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "ymkk_feed_collection/#", YMKK_FEED_COLLECTION_ID);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "message", MESSAGE);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "message/#", MESSAGE_ID);

        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "ymkk_channel", YMKK_CHANNEL);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "ymkk_channel/#", YMKK_CHANNEL_ID);
        
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "sgtz", SGTZ);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "sgtz/#", SGTZ_ID);
        
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "bbym", BBYM);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "bbym/#", BBYM_ID);
        
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "bbmz", BBMZ);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "bbmz/#", BBMZ_ID);

        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "ymkk_feed_cache", YMKK_FEED_CACHE);
        sUriMatcher.addURI("com.selvebex.pregnantarticles.provider", "ymkk_feed_cache/#", YMKK_FEED_CACHE_ID);

        
        // insert never reads these maps, so a column it writes that has no key here is stored but
        // cannot be requested by name through query.
        cjrlProjectionMap = new HashMap<String, String>();
        cjrlProjectionMap.put("_id", "_id");
        cjrlProjectionMap.put("uuid", "uuid");
        cjrlProjectionMap.put("time", "time");
        
        yqrjProjectionMap = new HashMap<String, String>();
        yqrjProjectionMap.put("_id", "_id");
        yqrjProjectionMap.put("uuid", "uuid");
        yqrjProjectionMap.put("path", "path");
        yqrjProjectionMap.put("time", "time");
        yqrjProjectionMap.put("content", "content");
        
        dcbProjectionMap = new HashMap<String, String>();
        dcbProjectionMap.put("_id", "_id");
        dcbProjectionMap.put("uuid", "uuid");
        dcbProjectionMap.put("type", "type");
        dcbProjectionMap.put("content", "content");
        dcbProjectionMap.put("count", "count");
        dcbProjectionMap.put("ischecked", "ischecked");
        
        tdProjectionMap = new HashMap<String, String>();
        tdProjectionMap.put("_id", "_id");
        tdProjectionMap.put("uuid", "uuid");
        tdProjectionMap.put("time", "time");
        tdProjectionMap.put("type", "type");
        tdProjectionMap.put("value", "value");
        tdProjectionMap.put("timezone", "timezone");
        tdProjectionMap.put("state", "state");
        
        gsProjectionMap = new HashMap<String, String>();
        gsProjectionMap.put("_id", "_id");
        gsProjectionMap.put("uuid", "uuid");
        gsProjectionMap.put("time", "time");
        gsProjectionMap.put("chixushijian", "chixushijian");
        gsProjectionMap.put("jiangeshijian", "jiangeshijian");
        
        dxjlProjectionMap = new HashMap<String, String>();
        dxjlProjectionMap.put("_id", "_id");
        dxjlProjectionMap.put("uuid", "uuid");
        dxjlProjectionMap.put("time", "time");
        dxjlProjectionMap.put("uri", "uri");
        dxjlProjectionMap.put("url", "url");
        dxjlProjectionMap.put("content", "content");
        
        cjdaProjectionMap = new HashMap<String, String>();
        cjdaProjectionMap.put("_id", "_id");
        cjdaProjectionMap.put("uuid", "uuid");
        cjdaProjectionMap.put("time", "time");
        cjdaProjectionMap.put("type", "type");
        // Map lookups are exact, even though SQLite treats column names case-insensitively. A
        // caller therefore has to request "VALUE" in upper case, which is also the spelling insert
        // uses for this column's default.
        cjdaProjectionMap.put("VALUE", "VALUE");
        cjdaProjectionMap.put("value1", "value1");
        
        // Every key listed here also gets a default of 0 in insert, so a freshly inserted user row
        // has a value in each column this map exposes.
        userProjectionMap = new HashMap<String, String>();
        userProjectionMap.put("_id", "_id");
        userProjectionMap.put("adding_token", "adding_token");
        userProjectionMap.put("adding_id", "adding_id");
        userProjectionMap.put("nick_name", "nick_name");
        userProjectionMap.put("avatar_url", "avatar_url");
        userProjectionMap.put("wb_token", "wb_token");
        userProjectionMap.put("wb_name", "wb_name");
        userProjectionMap.put("wb_isbind", "wb_isbind");
        userProjectionMap.put("wx_token", "wx_token");
        userProjectionMap.put("wx_name", "wx_name");
        userProjectionMap.put("wx_isbind", "wx_isbind");
        userProjectionMap.put("bd_token", "bd_token");
        userProjectionMap.put("bd_name", "bd_name");
        userProjectionMap.put("bd_isbind", "bd_isbind");
        userProjectionMap.put("qq_token", "qq_token");
        userProjectionMap.put("qq_name", "qq_name");
        userProjectionMap.put("qq_isbind", "qq_isbind");
        userProjectionMap.put("duedate", "duedate");
        userProjectionMap.put("birthday_baby", "birthday_baby");
        userProjectionMap.put("gender_baby", "gender_baby");
        userProjectionMap.put("birthday_mama", "birthday_mama");
        userProjectionMap.put("weight", "weight");
        userProjectionMap.put("height", "height");
        userProjectionMap.put("location", "location");
        userProjectionMap.put("tools_collection", "tools_collection");
        userProjectionMap.put("mode", "mode");
        userProjectionMap.put("sync_time_user", "sync_time_user");
        userProjectionMap.put("sync_time_cjrl", "sync_time_cjrl");
        userProjectionMap.put("sync_time_cjda", "sync_time_cjda");
        userProjectionMap.put("sync_time_ymrj", "sync_time_ymrj");
        userProjectionMap.put("sync_time_dxjl", "sync_time_dxjl");
        userProjectionMap.put("sync_time_dcb", "sync_time_dcb");
        userProjectionMap.put("sync_time_td", "sync_time_td");
        userProjectionMap.put("sync_time_gs", "sync_time_gs");
        userProjectionMap.put("sync_time_sgtz", "sync_time_sgtz");
        userProjectionMap.put("sync_time_bbym", "sync_time_bbym");
        userProjectionMap.put("sync_time_bbmz", "sync_time_bbmz");
        userProjectionMap.put("sync_time_tools_collection", "sync_time_tools_collection");
        userProjectionMap.put("modify_time_user", "modify_time_user");
        userProjectionMap.put("modify_time_cjrl", "modify_time_cjrl");
        userProjectionMap.put("modify_time_cjda", "modify_time_cjda");
        userProjectionMap.put("modify_time_ymrj", "modify_time_ymrj");
        userProjectionMap.put("modify_time_dxjl", "modify_time_dxjl");
        userProjectionMap.put("modify_time_dcb", "modify_time_dcb");
        userProjectionMap.put("modify_time_td", "modify_time_td");
        userProjectionMap.put("modify_time_gs", "modify_time_gs");
        userProjectionMap.put("modify_time_sgtz", "modify_time_sgtz");
        userProjectionMap.put("modify_time_bbym", "modify_time_bbym");
        userProjectionMap.put("modify_time_bbmz", "modify_time_bbmz");
        userProjectionMap.put("modify_time_tools_collection", "modify_time_tools_collection");
        
        // Only messageid and _id are exposed for ymtc_message; the message map below adds uuid and
        // the two time columns to the same messageid key.
        ymtc_messageProjectionMap = new HashMap<String, String>();
        ymtc_messageProjectionMap.put("_id", "_id");
        ymtc_messageProjectionMap.put("messageid", "messageid");
        
        // The same seventeen keys as the cache map except channel_id; insert defaults all of them
        // to 0 here, whereas the cache branch uses "" for its text-like columns.
        ymkk_feedcollectionProjectionMap = new HashMap<String, String>();
        ymkk_feedcollectionProjectionMap.put("_id", "_id");
        ymkk_feedcollectionProjectionMap.put("content_id", "content_id");
        ymkk_feedcollectionProjectionMap.put("uuid", "uuid");
        ymkk_feedcollectionProjectionMap.put("collect_id", "collect_id");
        ymkk_feedcollectionProjectionMap.put("content", "content");
        ymkk_feedcollectionProjectionMap.put("content_url", "content_url");
        ymkk_feedcollectionProjectionMap.put("share_url", "share_url");
        ymkk_feedcollectionProjectionMap.put("action_command", "action_command");
        ymkk_feedcollectionProjectionMap.put("title", "title");
        ymkk_feedcollectionProjectionMap.put("description", "description");
        ymkk_feedcollectionProjectionMap.put("media_source", "media_source");
        ymkk_feedcollectionProjectionMap.put("image_urls", "image_urls");
        ymkk_feedcollectionProjectionMap.put("layout_type", "layout_type");
        ymkk_feedcollectionProjectionMap.put("feed_type", "feed_type");
        ymkk_feedcollectionProjectionMap.put("publish_time", "publish_time");
        ymkk_feedcollectionProjectionMap.put("cost_time", "cost_time");
        ymkk_feedcollectionProjectionMap.put("media_logo_url", "media_logo_url");
        ymkk_feedcollectionProjectionMap.put("media_id", "media_id");
        
        messageProjectionMap = new HashMap<String, String>();
        messageProjectionMap.put("_id", "_id");
        messageProjectionMap.put("messageid", "messageid");
        messageProjectionMap.put("uuid", "uuid");
        messageProjectionMap.put("createtime", "createtime");
        messageProjectionMap.put("updatetime", "updatetime");
        
        ymkkChannelProjectionMap = new HashMap<String, String>();
        ymkkChannelProjectionMap.put("_id", "_id");
        ymkkChannelProjectionMap.put("channel_id", "channel_id");
        ymkkChannelProjectionMap.put("channel_name", "channel_name");
        ymkkChannelProjectionMap.put("last_requesttime", "last_requesttime");
        
        sgtzProjectionMap = new HashMap<String, String>();
        sgtzProjectionMap.put("_id", "_id");
        sgtzProjectionMap.put("uuid", "uuid");
        sgtzProjectionMap.put("time", "time");
        sgtzProjectionMap.put("height", "height");
        sgtzProjectionMap.put("weight", "weight");
        
        bbymProjectionMap = new HashMap<String, String>();
        bbymProjectionMap.put("_id", "_id");
        bbymProjectionMap.put("uuid", "uuid");
        bbymProjectionMap.put("inoculation_time", "inoculation_time");
        bbymProjectionMap.put("notification_time", "notification_time");
        bbymProjectionMap.put("name", "name");
        bbymProjectionMap.put("status", "status");
        
        bbmzProjectionMap = new HashMap<String, String>();
        bbmzProjectionMap.put("_id", "_id");
        bbmzProjectionMap.put("uuid", "uuid");
        bbmzProjectionMap.put("time", "time");
        bbmzProjectionMap.put("uri", "uri");
        bbmzProjectionMap.put("url", "url");
        bbmzProjectionMap.put("content", "content");

        // The collection map's columns plus channel_id; a channel filter in a selection only works
        // against this table's URIs.
        ymkkFeedCacheProjectionMap = new HashMap<String, String>();
        ymkkFeedCacheProjectionMap.put("_id", "_id");
        ymkkFeedCacheProjectionMap.put("content_id", "content_id");
        ymkkFeedCacheProjectionMap.put("uuid", "uuid");
        ymkkFeedCacheProjectionMap.put("collect_id", "collect_id");
        ymkkFeedCacheProjectionMap.put("content", "content");
        ymkkFeedCacheProjectionMap.put("content_url", "content_url");
        ymkkFeedCacheProjectionMap.put("share_url", "share_url");
        ymkkFeedCacheProjectionMap.put("action_command", "action_command");
        ymkkFeedCacheProjectionMap.put("title", "title");
        ymkkFeedCacheProjectionMap.put("description", "description");
        ymkkFeedCacheProjectionMap.put("media_source", "media_source");
        ymkkFeedCacheProjectionMap.put("image_urls", "image_urls");
        ymkkFeedCacheProjectionMap.put("layout_type", "layout_type");
        ymkkFeedCacheProjectionMap.put("feed_type", "feed_type");
        ymkkFeedCacheProjectionMap.put("publish_time", "publish_time");
        ymkkFeedCacheProjectionMap.put("cost_time", "cost_time");
        ymkkFeedCacheProjectionMap.put("media_logo_url", "media_logo_url");
        ymkkFeedCacheProjectionMap.put("media_id", "media_id");
        ymkkFeedCacheProjectionMap.put("channel_id", "channel_id");

    }

	@Override
	public boolean onCreate() {
		// Only builds the helper from the provider's context. Returning true tells the platform
		// that the provider started; nothing here reports a failure.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * Matches the URI twice, first to pick the table and default order and then to pick the
	 * projection map. Both switches list the same codes, so an unknown URI throws before any
	 * database work. A non-empty sortOrder from the caller always replaces the default. The
	 * returned cursor is left open, and closing it is the caller's job.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// A new builder on every call, so the table and projection map set below belong to this
		// query alone.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		
		// Assigned in every branch of the first switch that does not throw, which is what lets the
		// compiler accept its use in qb.query.
		String orderBy;
		// Row codes share each case with their table code, so "cjrl" and "cjrl/5" pick the same
		// table and order, and only the _id step further down tells them apart.
		switch (sUriMatcher.match(uri)) {
		case CJRLS:
		case CJRLS_ID:
			qb.setTables("cjrl");
            // TextUtils.isEmpty treats both null and "" as absent. Given either, cjrl is read
            // newest time first; given "uuid asc", that string is passed through as is.
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "time desc";
            } else {
                orderBy = sortOrder;
            }
			break;
		case YQRJS:
		case YQRJS_ID:
			qb.setTables("yqrj");
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "time desc";
            } else {
                orderBy = sortOrder;
            }
			break;
		case DCB:
		case DCB_ID:
			qb.setTables("dcb");
            // dcb is the one table here whose default order is by type, ascending.
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "type asc";
            } else {
                orderBy = sortOrder;
            }
			break;
		case TD:
		case TD_ID:
			qb.setTables("td");
            // Unlike most time-ordered tables here, td defaults to ascending time, oldest row
            // first.
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "time asc";
            } else {
                orderBy = sortOrder;
            }
			break;
		case GS:
		case GS_ID:
			qb.setTables("gs");
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "time desc";
            } else {
                orderBy = sortOrder;
            }
			break;
		case DXJL:
		case DXJL_ID:
			qb.setTables("dxjl");
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "time desc";
            } else {
                orderBy = sortOrder;
            }
			break;
		case CJDA:
		case CJDA_ID:
			qb.setTables("cjda");
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "time desc";
            } else {
                orderBy = sortOrder;
            }
			break;
		case USER:
		case USER_ID:
			qb.setTables("user");
			if (TextUtils.isEmpty(sortOrder)) {
                // The user table defaults to the lowest _id first, so a caller that takes the
                // first row of an unsorted query gets that one.
                orderBy = "_id asc";
            } else {
                orderBy = sortOrder;
            }
			break;
		case YMTC_MESSAGE:
		case YMTC_MESSAGE_ID:
			qb.setTables("ymtc_message");
			if (TextUtils.isEmpty(sortOrder)) {
                // Both message tables default to ascending messageid rather than _id.
                orderBy = "messageid asc";
            } else {
                orderBy = sortOrder;
            }
			break;
		case YMKK_FEED_COLLECTION:
		case YMKK_FEED_COLLECTION_ID:
			qb.setTables("ymkk_feed_collection");
			if (TextUtils.isEmpty(sortOrder)) {
                // The feed collection and the feed cache both default to the highest _id first.
                orderBy = "_id desc";
            } else {
                orderBy = sortOrder;
            }
			break;
		case MESSAGE:
		case MESSAGE_ID:
			qb.setTables("message");
			if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "messageid asc";
            } else {
                orderBy = sortOrder;
            }
			break;
		case YMKK_CHANNEL:
		case YMKK_CHANNEL_ID:
			qb.setTables("ymkk_channel");
			if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "_id asc";
            } else {
                orderBy = sortOrder;
            }
			break;
		case SGTZ:
		case SGTZ_ID:
			qb.setTables("sgtz");
			if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "time desc";
            } else {
                orderBy = sortOrder;
            }
			break;
		case BBYM:
		case BBYM_ID:
			qb.setTables("bbym");
			if (TextUtils.isEmpty(sortOrder)) {
                // bbym is ordered by inoculation_time, ascending, rather than by time.
                orderBy = "inoculation_time asc";
            } else {
                orderBy = sortOrder;
            }
			break;
		case BBMZ:
		case BBMZ_ID:
			qb.setTables("bbmz");
			if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "time desc";
            } else {
                orderBy = sortOrder;
            }
			break;
        case YMKK_FEED_CACHE:
        case YMKK_FEED_CACHE_ID:
            qb.setTables("ymkk_feed_cache");
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "_id desc";
            } else {
                orderBy = sortOrder;
            }
            break;
		default:
			// The message carries the whole URI, so a misspelled table segment can be read
			// straight from the exception text.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// This second pass sets the projection map for both collection and item codes.
		switch (sUriMatcher.match(uri)) {
		case CJRLS:
		case CJRLS_ID:
			qb.setProjectionMap(cjrlProjectionMap);
			break;
		case YQRJS:
		case YQRJS_ID:
			qb.setProjectionMap(yqrjProjectionMap);
			break;
		case DCB:
		case DCB_ID:
			qb.setProjectionMap(dcbProjectionMap);
			break;
		case TD:
		case TD_ID:
			qb.setProjectionMap(tdProjectionMap);
			break;
		case GS:
		case GS_ID:
			qb.setProjectionMap(gsProjectionMap);
			break;
		case DXJL:
		case DXJL_ID:
			qb.setProjectionMap(dxjlProjectionMap);
			break;
		case CJDA:
		case CJDA_ID:
			qb.setProjectionMap(cjdaProjectionMap);
			break;
		case USER:
		case USER_ID:
			qb.setProjectionMap(userProjectionMap);
			break;
		case YMTC_MESSAGE:
		case YMTC_MESSAGE_ID:
			qb.setProjectionMap(ymtc_messageProjectionMap);
			break;
		case YMKK_FEED_COLLECTION:
		case YMKK_FEED_COLLECTION_ID:
			qb.setProjectionMap(ymkk_feedcollectionProjectionMap);
			break;
		case MESSAGE:
		case MESSAGE_ID:
			qb.setProjectionMap(messageProjectionMap);
			break;
		case YMKK_CHANNEL:
		case YMKK_CHANNEL_ID:
			qb.setProjectionMap(ymkkChannelProjectionMap);
			break;
		case SGTZ:
		case SGTZ_ID:
			qb.setProjectionMap(sgtzProjectionMap);
			break;
		case BBYM:
		case BBYM_ID:
			qb.setProjectionMap(bbymProjectionMap);
			break;
		case BBMZ:
		case BBMZ_ID:
			qb.setProjectionMap(bbmzProjectionMap);
			break;
        case YMKK_FEED_CACHE:
        case YMKK_FEED_CACHE_ID:
            qb.setProjectionMap(ymkkFeedCacheProjectionMap);
            break;

		// Unreachable for any URI that got through the first switch, since both switches list the
		// same codes. It would only fire if a code were added to one list and not to the other.
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		   // An item URI such as "cjrl/5" adds its _id to the selection.
		   if (uri.getPathSegments().size() > 1) {
		       // concatenateWhere wraps both parts in parentheses when the caller gave a
		       // selection, and appendSelectionArgs puts the id after the caller's args. On cjrl/5
		       // with selection "uuid=?" and args ["7"], this gives "(uuid=?) AND (_id=?)" with
		       // ["7", "5"], so the placeholders line up. With no selection it is just "_id=?"
		       // with ["5"]. Only row codes have two path segments, because the switches have
		       // already thrown for anything else.
		       selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
		       selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
		   }
		   // A readable handle is enough here. Running the query through qb instead of db.query
		   // applies the projection map to the caller's columns.
		   SQLiteDatabase db = mOpenHelper.getReadableDatabase();
	        Cursor c = qb.query(
	            db,            // The database to query
	            projection,    // The columns to return from the query
	            selection,     // The columns for the where clause
	            selectionArgs, // The values for the where clause
	            null,          // don't group the rows
	            null,          // don't filter by row groups
	            orderBy        // The sort order
	        );
	        // Tells the Cursor what URI to watch, so it knows when its source data changes
	        c.setNotificationUri(getContext().getContentResolver(), uri);
	        // The cursor was registered on the requested URI before it is returned. Cursors watch
	        // descendants too, so a cursor on "cjrl" also hears the notification that insert sends
	        // for "cjrl/12".
	        return c;
	}

	@Override
	public String getType(Uri uri) {
        String type;
        switch(sUriMatcher.match(uri)) {
        case CJRLS:
        case YQRJS:
        case DCB:
        case TD:
        case GS:
        case DXJL:
        case CJDA:
        case USER:
        case YMTC_MESSAGE:
		case YMKK_FEED_COLLECTION:
		case MESSAGE:
		case YMKK_CHANNEL:
		case SGTZ:
		case BBYM:
		case BBMZ:
        case YMKK_FEED_CACHE:
            // vnd.android.cursor.dir is the platform prefix for a set of rows; the row branch
            // below uses vnd.android.cursor.item for a single row.
            type = "vnd.android.cursor.dir/vnd.selvebex.provider";
            break;
        case CJRLS_ID:
        case YQRJS_ID:
        case DCB_ID:
        case TD_ID:
        case GS_ID:
        case DXJL_ID:
        case CJDA_ID:
        case USER_ID:
        case YMTC_MESSAGE_ID:
		case YMKK_FEED_COLLECTION_ID:
		case MESSAGE_ID:
		case YMKK_CHANNEL_ID:
		case SGTZ_ID:
		case BBYM_ID:
		case BBMZ_ID:
        case YMKK_FEED_CACHE_ID:
            // Each of the sixteen row codes lands here, whatever its table.
            type = "vnd.android.cursor.item/vnd.selvebex.provider";
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
        // Validate the requested uri
        final int code = sUriMatcher.match(uri);

        // Assigned in every case that breaks out of the switch. The default case throws, so both
        // are set by the time db.insert runs.
        String tableName;
        String nullColumnHack;
                ContentValues values;

        // The copy keeps the defaults added below out of the caller's ContentValues. A null
        // argument becomes an empty set, so the containsKey checks still work.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        
        switch(code) {
        case CJRLS:
            tableName = "cjrl";
            nullColumnHack = "uuid";
            
            // Defaults fill only absent keys. A key the caller set, even to null with putNull,
            // counts as present and is written as given.
            if (values.containsKey("uuid") == false) {
                // The integer default for uuid and the empty-string default for time mean that a
                // cjrl insert with no values at all stores uuid 0 and time "".
                values.put("uuid", 0);
            }
            
            if (values.containsKey("time") == false) {
                values.put("time", "");
            }
            break;
        case YQRJS:
            tableName = "yqrj";
            nullColumnHack = "uuid";
            
            if (values.containsKey("uuid") == false) {
                values.put("uuid", 0);
            }
            
            if (values.containsKey("path") == false) {
                values.put("path", "");
            }
            
            if (values.containsKey("time") == false) {
                values.put("time", "");
            }
            
            if (values.containsKey("content") == false) {
                values.put("content", "");
            }
            break;
        case DCB:
            tableName = "dcb";
            nullColumnHack = "uuid";
            
            if (values.containsKey("uuid") == false) {
                values.put("uuid", 0);
            }
            
            // dcb's type defaults to -1, while the other defaulted type columns, in td and cjda,
            // use 0; count is an empty string even though ischecked gets 0.
            if (values.containsKey("type") == false) {
                values.put("type", -1);
            }
            
            if (values.containsKey("content") == false) {
                values.put("content", "");
            }
            
            if (values.containsKey("count") == false) {
                values.put("count", "");
            }
            if (values.containsKey("ischecked") == false) {
                values.put("ischecked", 0);
            }
            
            break;
        case TD:
            tableName = "td";
            nullColumnHack = "uuid";
            
            if (values.containsKey("uuid") == false) {
                values.put("uuid", 0);
            }
            
            if (values.containsKey("time") == false) {
                values.put("time", "");
            }
            
            if (values.containsKey("type") == false) {
                values.put("type", 0);
            }
            
            if (values.containsKey("value") == false) {
                values.put("value", 0);
            }
            
            // Every td column other than time defaults to integer 0.
            if (values.containsKey("timezone") == false) {
                values.put("timezone", 0);
            }
            
            if (values.containsKey("state") == false) {
                values.put("state", 0);
            }
            break;
        case GS:
            tableName = "gs";
            nullColumnHack = "uuid";
            
            if (values.containsKey("uuid") == false) {
                values.put("uuid", 0);
            }
            
            if (values.containsKey("time") == false) {
                values.put("time", "");
            }
            
            // The two gs defaults are text in the same zero-padded colon form and differ only in
            // the last field: 00:00:01 for the first column and 00:00:00 for the second.
            if (values.containsKey("chixushijian") == false) {
                values.put("chixushijian", "00:00:01");
            }
            
            if (values.containsKey("jiangeshijian") == false) {
                values.put("jiangeshijian", "00:00:00");
            }
            break;
        case DXJL:
            tableName = "dxjl";
            nullColumnHack = "uuid";
            
            if (values.containsKey("uuid") == false) {
                values.put("uuid", 0);
            }
            
            if (values.containsKey("time") == false) {
                values.put("time", "");
            }
            
            if (values.containsKey("uri") == false) {
                values.put("uri", "");
            }
            
            if (values.containsKey("url") == false) {
                values.put("url", "");
            }
            
            if (values.containsKey("content") == false) {
                values.put("content", "");
            }
            break;
        case CJDA:
            tableName = "cjda";
            nullColumnHack = "uuid";
            
            if (values.containsKey("uuid") == false) {
                values.put("uuid", 0);
            }
            
            if (values.containsKey("time") == false) {
                values.put("time", "");
            }
            
            if (values.containsKey("type") == false) {
                values.put("type", 0);
            }
            
            // The key is the upper-case VALUE used in cjdaProjectionMap, so a row written here can
            // be read back through query under that exact name.
            if (values.containsKey("VALUE") == false) {
                values.put("VALUE", 0);
            }
            
            if (values.containsKey("value1") == false) {
                values.put("value1", 0);
            }
            break;
        case USER:
            tableName = "user";
            // Every user column the caller leaves out is set to integer 0, nick_name and
            // avatar_url included, so readers see 0 rather than null in those columns.
            nullColumnHack = "adding_id";
            
            if (values.containsKey("adding_token") == false) {
                values.put("adding_token", 0);
            }
            
            if (values.containsKey("adding_id") == false) {
                values.put("adding_id", 0);
            }
            
            if (values.containsKey("nick_name") == false) {
                values.put("nick_name", 0);
            }
            
            if (values.containsKey("avatar_url") == false) {
                values.put("avatar_url", 0);
            }
            
            if (values.containsKey("wb_token") == false) {
                values.put("wb_token", 0);
            }
            
            if (values.containsKey("wb_name") == false) {
                values.put("wb_name", 0);
            }
            
            if (values.containsKey("wb_isbind") == false) {
                values.put("wb_isbind", 0);
            }
            
            if (values.containsKey("wx_token") == false) {
                values.put("wx_token", 0);
            }
            
            if (values.containsKey("wx_name") == false) {
                values.put("wx_name", 0);
            }
            
            if (values.containsKey("wx_isbind") == false) {
                values.put("wx_isbind", 0);
            }
            
            if (values.containsKey("bd_token") == false) {
                values.put("bd_token", 0);
            }
            
            if (values.containsKey("bd_name") == false) {
                values.put("bd_name", 0);
            }
            
            if (values.containsKey("bd_isbind") == false) {
                values.put("bd_isbind", 0);
            }
            
            if (values.containsKey("qq_token") == false) {
                values.put("qq_token", 0);
            }
            
            if (values.containsKey("qq_name") == false) {
                values.put("qq_name", 0);
            }
            
            if (values.containsKey("qq_isbind") == false) {
                values.put("qq_isbind", 0);
            }
            
            if (values.containsKey("duedate") == false) {
                values.put("duedate", 0);
            }
            
            if (values.containsKey("birthday_baby") == false) {
                values.put("birthday_baby", 0);
            }
            
            if (values.containsKey("gender_baby") == false) {
                values.put("gender_baby", 0);
            }
            
            if (values.containsKey("birthday_mama") == false) {
                values.put("birthday_mama", 0);
            }
            
            if (values.containsKey("weight") == false) {
                values.put("weight", 0);
            }
            
            if (values.containsKey("height") == false) {
                values.put("height", 0);
            }
            
            if (values.containsKey("location") == false) {
                values.put("location", 0);
            }
            
            if (values.containsKey("tools_collection") == false) {
                values.put("tools_collection", 0);
            }
            
            if (values.containsKey("mode") == false) {
                values.put("mode", 0);
            }
            
            // The sync_time_ defaults follow the twelve suffixes listed in userProjectionMap, one
            // check each; a new suffix needs a key there and a check here.
            if (values.containsKey("sync_time_user") == false) {
                values.put("sync_time_user", 0);
            }
            
            if (values.containsKey("sync_time_cjrl") == false) {
                values.put("sync_time_cjrl", 0);
            }
            
            if (values.containsKey("sync_time_cjda") == false) {
                values.put("sync_time_cjda", 0);
            }
            
            if (values.containsKey("sync_time_ymrj") == false) {
                values.put("sync_time_ymrj", 0);
            }
            
            if (values.containsKey("sync_time_dxjl") == false) {
                values.put("sync_time_dxjl", 0);
            }
            
            if (values.containsKey("sync_time_dcb") == false) {
                values.put("sync_time_dcb", 0);
            }
            
            if (values.containsKey("sync_time_td") == false) {
                values.put("sync_time_td", 0);
            }
            
            if (values.containsKey("sync_time_gs") == false) {
                values.put("sync_time_gs", 0);
            }
            
            if (values.containsKey("sync_time_sgtz") == false) {
                values.put("sync_time_sgtz", 0);
            }
            
            if (values.containsKey("sync_time_bbym") == false) {
                values.put("sync_time_bbym", 0);
            }
            
            if (values.containsKey("sync_time_bbmz") == false) {
                values.put("sync_time_bbmz", 0);
            }
            
            if (values.containsKey("sync_time_tools_collection") == false) {
                values.put("sync_time_tools_collection", 0);
            }
            
            // The modify_time_ defaults mirror the sync_time_ block above suffix for suffix, each
            // starting at 0.
            if (values.containsKey("modify_time_user") == false) {
                values.put("modify_time_user", 0);
            }
            
            if (values.containsKey("modify_time_cjrl") == false) {
                values.put("modify_time_cjrl", 0);
            }
            
            if (values.containsKey("modify_time_cjda") == false) {
                values.put("modify_time_cjda", 0);
            }
            
            if (values.containsKey("modify_time_ymrj") == false) {
                values.put("modify_time_ymrj", 0);
            }
            
            if (values.containsKey("modify_time_dxjl") == false) {
                values.put("modify_time_dxjl", 0);
            }
            
            if (values.containsKey("modify_time_dcb") == false) {
                values.put("modify_time_dcb", 0);
            }
            
            if (values.containsKey("modify_time_td") == false) {
                values.put("modify_time_td", 0);
            }
            if (values.containsKey("modify_time_gs") == false) {
                values.put("modify_time_gs", 0);
            }
            
            if (values.containsKey("modify_time_sgtz") == false) {
                values.put("modify_time_sgtz", 0);
            }
            
            if (values.containsKey("modify_time_bbym") == false) {
                values.put("modify_time_bbym", 0);
            }
            
            if (values.containsKey("modify_time_bbmz") == false) {
                values.put("modify_time_bbmz", 0);
            }
            
            if (values.containsKey("modify_time_tools_collection") == false) {
                values.put("modify_time_tools_collection", 0);
            }
            break;
        // Only messageid is defaulted. No branch sets _id, so its value comes from the caller or
        // from the table's own definition.
        case YMTC_MESSAGE:
            tableName = "ymtc_message";
            nullColumnHack = "messageid";
            
            if (values.containsKey("messageid") == false) {
                values.put("messageid", 0);
            }            
            break;
        // Every feed-collection default is integer 0, text-like columns included. The cache branch
        // below uses "" for those same columns, so one omitted field reads as 0 in one table and
        // as "" in the other.
        case YMKK_FEED_COLLECTION:
            tableName = "ymkk_feed_collection";
            nullColumnHack = "content_id";
            
            if (values.containsKey("content_id") == false) {
                values.put("content_id", 0);
            }  
            
            if (values.containsKey("uuid") == false) {
                values.put("uuid", 0);
            }  
            
            if (values.containsKey("collect_id") == false) {
                values.put("collect_id", 0);
            }  
            
            if (values.containsKey("content") == false) {
                values.put("content", 0);
            }  
            
            if (values.containsKey("content_url") == false) {
                values.put("content_url", 0);
            }  
            
            if (values.containsKey("share_url") == false) {
                values.put("share_url", 0);
            }  
            
            if (values.containsKey("action_command") == false) {
                values.put("action_command", 0);
            }  
            
            if (values.containsKey("title") == false) {
                values.put("title", 0);
            }  
            
            if (values.containsKey("description") == false) {
                values.put("description", 0);
            }  
            
            if (values.containsKey("media_source") == false) {
                values.put("media_source", 0);
            }  
            
            if (values.containsKey("image_urls") == false) {
                values.put("image_urls", 0);
            }  
            
            if (values.containsKey("layout_type") == false) {
                values.put("layout_type", 0);
            }  
            
            if (values.containsKey("feed_type") == false) {
                values.put("feed_type", 0);
            }  
            
            if (values.containsKey("publish_time") == false) {
                values.put("publish_time", 0);
            }  
            
            if (values.containsKey("cost_time") == false) {
                values.put("cost_time", 0);
            }  
            
            if (values.containsKey("media_logo_url") == false) {
                values.put("media_logo_url", 0);
            }  
            
            if (values.containsKey("media_id") == false) {
                values.put("media_id", 0);
            }  
            break;
        // message gets 0 for messageid, uuid and both time columns when the caller leaves them
        // out.
        case MESSAGE:
        	
            tableName = "message";
            nullColumnHack = "messageid";
            
            if (values.containsKey("messageid") == false) {
                values.put("messageid", 0);
            }  
            
            if (values.containsKey("uuid") == false) {
                values.put("uuid", 0);
            }
            
            if (values.containsKey("createtime") == false) {
                values.put("createtime", 0);
            }  
            
            if (values.containsKey("updatetime") == false) {
                values.put("updatetime", 0);
            }  
            
            break;
            
        // channel_name defaults to integer 0 like the id and last_requesttime columns.
        case YMKK_CHANNEL:
            tableName = "ymkk_channel";
            nullColumnHack = "channel_id";
            
            if (values.containsKey("channel_id") == false) {
                values.put("channel_id", 0);
            }  
            
            if (values.containsKey("channel_name") == false) {
                values.put("channel_name", 0);
            }
            
            if (values.containsKey("last_requesttime") == false) {
                values.put("last_requesttime", 0);
            }  
        	
        	break;
      
        // time defaults to integer 0 here, unlike the "" default for time in cjrl, yqrj, td, gs,
        // dxjl, cjda and bbmz.
        case SGTZ:
            tableName = "sgtz";
            nullColumnHack = "_id";
            
            if (values.containsKey("uuid") == false) {
                values.put("uuid", 0);
            }  
            
            if (values.containsKey("time") == false) {
                values.put("time", 0);
            }
            
            if (values.containsKey("height") == false) {
                values.put("height", 0);
            }  
            
            if (values.containsKey("weight") == false) {
                values.put("weight", 0);
            }  
        	break;
        	
        // Every absent bbym column, the two time columns included, is set to 0.
        case BBYM:
            tableName = "bbym";
            nullColumnHack = "_id";
            
            if (values.containsKey("uuid") == false) {
                values.put("uuid", 0);
            }  
            
            if (values.containsKey("name") == false) {
                values.put("name", 0);
            }
            
            if (values.containsKey("inoculation_time") == false) {
                values.put("inoculation_time", 0);
            }  
            
            if (values.containsKey("notification_time") == false) {
                values.put("notification_time", 0);
            }  
            if (values.containsKey("status") == false) {
                values.put("status", 0);
            }     
            break;
            
        // bbmz gets the same defaults as dxjl: uuid 0 and "" for time, uri, url and content.
        case BBMZ:
            tableName = "bbmz";
            nullColumnHack = "uuid";
            
            if (values.containsKey("uuid") == false) {
                values.put("uuid", 0);
            }
            
            if (values.containsKey("time") == false) {
                values.put("time", "");
            }
            
            if (values.containsKey("uri") == false) {
                values.put("uri", "");
            }
            
            if (values.containsKey("url") == false) {
                values.put("url", "");
            }
            
            if (values.containsKey("content") == false) {
                values.put("content", "");
            }
            
            break;


        // The cache fills text-like columns with "" and numeric ones with 0, and it is the only
        // branch that defaults channel_id.
        case YMKK_FEED_CACHE:
            tableName = "ymkk_feed_cache";
            nullColumnHack = "uuid";

            if (values.containsKey("content_id") == false) {
                values.put("content_id", 0);
            }

            if (values.containsKey("uuid") == false) {
                values.put("uuid", 0);
            }

            if (values.containsKey("collect_id") == false) {
                values.put("collect_id", 0);
            }

            if (values.containsKey("content") == false) {
                values.put("content", "");
            }

            if (values.containsKey("content_url") == false) {
                values.put("content_url", "");
            }

            if (values.containsKey("share_url") == false) {
                values.put("share_url", "");
            }

            if (values.containsKey("action_command") == false) {
                values.put("action_command", "");
            }

            if (values.containsKey("title") == false) {
                values.put("title", "");
            }

            if (values.containsKey("description") == false) {
                values.put("description", "");
            }

            if (values.containsKey("media_source") == false) {
                values.put("media_source", "");
            }

            if (values.containsKey("image_urls") == false) {
                values.put("image_urls", "");
            }

            if (values.containsKey("layout_type") == false) {
                values.put("layout_type", 0);
            }

            if (values.containsKey("feed_type") == false) {
                values.put("feed_type", 0);
            }

            if (values.containsKey("publish_time") == false) {
                values.put("publish_time", 0);
            }

            if (values.containsKey("cost_time") == false) {
                values.put("cost_time", 0);
            }

            if (values.containsKey("media_logo_url") == false) {
                values.put("media_logo_url", "");
            }

            if (values.containsKey("media_id") == false) {
                values.put("media_id", 0);
            }

            if (values.containsKey("channel_id") == false) {
                values.put("channel_id", 0);
            }

            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }       
        
        // Perform the insert and return the new row ID
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns the new rowid, or -1 when SQLite rejects the row, for
        // example on a constraint violation. It reports that failure through the return value
        // instead of throwing.
        long rowId = db.insert(
                tableName,    // The table to insert into
                nullColumnHack,    // SQLite sets this column value to null if values is empty
                values         // A map of column names, and the values to insert
                               // into the columns.
            );
        Uri pUri;
        // Only a positive rowid counts as success, and -1 skips the notification and reaches the
        // throw below. For example, rowid 12 on "cjrl" builds "cjrl/12", and the change is
        // announced on that row URI.
        if (rowId > 0) {
            pUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(pUri, null);
            return pUri;
        }
        // android.database.SQLException is unchecked, so no throws clause is needed; callers learn
        // of a failed insert only through this exception, never through a null return.
        throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// The writable handle is opened before the URI is checked, so an unknown URI still opens
		// the database before it throws.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
        case CJRLS:
            // With a null where, every row of cjrl is removed.
            count = db.delete("cjrl", where, whereArgs);
            break;
        case CJRLS_ID:
        	// For the URI ending in cjrl/5, getPathSegments() is ["cjrl", "5"] and get(1) is "5".
        	// The # pattern guarantees that segment is digits only.
        	String cjrlId = uri.getPathSegments().get(1);
            count = db.delete("cjrl", "_id" + "=" + cjrlId 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case YQRJS:
            count = db.delete("yqrj", where, whereArgs);
            break;
        case YQRJS_ID:
        	String yqrjId = uri.getPathSegments().get(1);
            count = db.delete("yqrj", "_id" + "=" + yqrjId 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case DCB:
            count = db.delete("dcb", where, whereArgs);
            break;
        case DCB_ID:
        	String dcbId = uri.getPathSegments().get(1);
            count = db.delete("dcb", "_id" + "=" + dcbId 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case TD:
            count = db.delete("td", where, whereArgs);
            break;
        case TD_ID:
        	String tdId = uri.getPathSegments().get(1);
            count = db.delete("td", "_id" + "=" + tdId 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case GS:
            count = db.delete("gs", where, whereArgs);
            break;
        case GS_ID:
        	String gsId = uri.getPathSegments().get(1);
            count = db.delete("gs", "_id" + "=" + gsId 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case DXJL:
            count = db.delete("dxjl", where, whereArgs);
            break;
        case DXJL_ID:
        	String dxjlId = uri.getPathSegments().get(1);
            count = db.delete("dxjl", "_id" + "=" + dxjlId 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case CJDA:
            count = db.delete("cjda", where, whereArgs);
            break;
        case CJDA_ID:
        	String cjdaId = uri.getPathSegments().get(1);
            count = db.delete("cjda", "_id" + "=" + cjdaId 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case USER:
            count = db.delete("user", where, whereArgs);
            break;
        case USER_ID:
        	String userId = uri.getPathSegments().get(1);
            count = db.delete("user", "_id" + "=" + userId 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case YMTC_MESSAGE:
            count = db.delete("ymtc_message", where, whereArgs);
            break;
        case YMTC_MESSAGE_ID:
        	String ymtc_message_Id = uri.getPathSegments().get(1);
            count = db.delete("ymtc_message", "_id" + "=" + ymtc_message_Id 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case YMKK_FEED_COLLECTION:
            count = db.delete("ymkk_feed_collection", where, whereArgs);
            break;
        case YMKK_FEED_COLLECTION_ID:
        	String ymkk_feed_collection_Id = uri.getPathSegments().get(1);
            count = db.delete("ymkk_feed_collection", "_id" + "=" + ymkk_feed_collection_Id 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case MESSAGE:
            count = db.delete("message", where, whereArgs);
            break;
        case MESSAGE_ID:
        	String message_Id = uri.getPathSegments().get(1);
            count = db.delete("message", "_id" + "=" + message_Id 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case YMKK_CHANNEL:
            count = db.delete("ymkk_channel", where, whereArgs);
            break;
        case YMKK_CHANNEL_ID:
        	String ymkk_channel_id = uri.getPathSegments().get(1);
            count = db.delete("ymkk_channel", "_id" + "=" + ymkk_channel_id 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
            
        case SGTZ:
            count = db.delete("sgtz", where, whereArgs);
            break;
        case SGTZ_ID:
        	String sgtz_id = uri.getPathSegments().get(1);
            count = db.delete("sgtz", "_id" + "=" + sgtz_id 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case BBYM:
            count = db.delete("bbym", where, whereArgs);
            break;
        case BBYM_ID:
        	String bbym_id = uri.getPathSegments().get(1);
            count = db.delete("bbym", "_id" + "=" + bbym_id 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case BBMZ:
            count = db.delete("bbmz", where, whereArgs);
            break;
        case BBMZ_ID:
        	String bbmz_id = uri.getPathSegments().get(1);
            count = db.delete("bbmz", "_id" + "=" + bbmz_id 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case YMKK_FEED_CACHE:
            count = db.delete("ymkk_feed_cache", where, whereArgs);
            break;
        case YMKK_FEED_CACHE_ID:
            String ymkk_feed_cache_id = uri.getPathSegments().get(1);
            count = db.delete("ymkk_feed_cache", "_id" + "=" + ymkk_feed_cache_id
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies even when count is 0, and on the URI exactly as given. A row delete therefore
        // announces only that row's URI, which query's cursors on the table still hear because
        // they watch descendants.
        getContext().getContentResolver().notifyChange(uri, null);
        // The count comes straight from SQLite and is 0 when nothing matched.
        return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		// As in delete, the writable handle is opened before the URI is checked.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
        case CJRLS:
            // With a null where, every row of cjrl gets the new values.
            count = db.update("cjrl", values, where, whereArgs);
            break;
        case CJRLS_ID:
        	String cjrlId = uri.getPathSegments().get(1);
            // On cjrl/5 with where "uuid=?" and args ["7"], the SQL is "_id=5 AND (uuid=?)" with
            // ["7"]; the id takes no placeholder, so the caller's args need no extra slot.
            count = db.update("cjrl", values, "_id" + "=" + cjrlId 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case YQRJS:
            count = db.update("yqrj", values, where, whereArgs);
            break;
        case YQRJS_ID:
        	String yqrjId = uri.getPathSegments().get(1);
            count = db.update("yqrj", values, "_id" + "=" + yqrjId 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case DCB:
            count = db.update("dcb", values, where, whereArgs);
            break;
        case DCB_ID:
        	String dcbId = uri.getPathSegments().get(1);
            count = db.update("dcb", values, "_id" + "=" + dcbId 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case TD:
            count = db.update("td", values, where, whereArgs);
            break;
        case TD_ID:
        	String tdId = uri.getPathSegments().get(1);
            count = db.update("td", values, "_id" + "=" + tdId 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case GS:
            count = db.update("gs", values, where, whereArgs);
            break;
        case GS_ID:
        	String gsId = uri.getPathSegments().get(1);
            count = db.update("gs", values, "_id" + "=" + gsId 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case DXJL:
            count = db.update("dxjl", values, where, whereArgs);
            break;
        case DXJL_ID:
        	String dxjlId = uri.getPathSegments().get(1);
            count = db.update("dxjl", values, "_id" + "=" + dxjlId 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case CJDA:
            count = db.update("cjda", values, where, whereArgs);
            break;
        case CJDA_ID:
        	String cjdaId = uri.getPathSegments().get(1);
            count = db.update("cjda", values, "_id" + "=" + cjdaId 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case USER:
            count = db.update("user", values, where, whereArgs);
            break;
        case USER_ID:
        	String userId = uri.getPathSegments().get(1);
            count = db.update("user", values, "_id" + "=" + userId 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case YMTC_MESSAGE:
            count = db.update("ymtc_message", values, where, whereArgs);
            break;
        case YMTC_MESSAGE_ID:
        	String ymtc_message_Id = uri.getPathSegments().get(1);
            count = db.update("ymtc_message", values, "_id" + "=" + ymtc_message_Id 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case YMKK_FEED_COLLECTION:
            count = db.update("ymkk_feed_collection", values, where, whereArgs);
            break;
        case YMKK_FEED_COLLECTION_ID:
        	String ymkk_feed_collection_id = uri.getPathSegments().get(1);
            count = db.update("ymkk_feed_collection", values, "_id" + "=" + ymkk_feed_collection_id 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case MESSAGE:
            count = db.update("message", values, where, whereArgs);
            break;
        case MESSAGE_ID:
        	String message_id = uri.getPathSegments().get(1);
            count = db.update("message", values, "_id" + "=" + message_id 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case YMKK_CHANNEL:
            count = db.update("ymkk_channel", values, where, whereArgs);
            break;
        case YMKK_CHANNEL_ID:
        	String ymkk_channel_id = uri.getPathSegments().get(1);
            count = db.update("ymkk_channel", values, "_id" + "=" + ymkk_channel_id 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case SGTZ:
            count = db.update("sgtz", values, where, whereArgs);
            break;
        case SGTZ_ID:
        	String sgtz_id = uri.getPathSegments().get(1);
            count = db.update("sgtz", values, "_id" + "=" + sgtz_id 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case BBYM:
            count = db.update("bbym", values, where, whereArgs);
            break;
        case BBYM_ID:
        	String bbym_id = uri.getPathSegments().get(1);
            count = db.update("bbym", values, "_id" + "=" + bbym_id 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case BBMZ:
            count = db.update("bbmz", values, where, whereArgs);
            break;
        case BBMZ_ID:
        	String bbmz_id = uri.getPathSegments().get(1);
            count = db.update("bbmz", values, "_id" + "=" + bbmz_id 
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case YMKK_FEED_CACHE:
            count = db.update("ymkk_feed_cache", values, where, whereArgs);
            break;
        case YMKK_FEED_CACHE_ID:
            String ymkk_feed_cache_id = uri.getPathSegments().get(1);
            count = db.update("ymkk_feed_cache", values, "_id" + "=" + ymkk_feed_cache_id
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // As in delete, the notification goes out on the URI as given, even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        // Returns the count SQLite reports for the update.
        return count;
	}

}
