package com.selvebex.pregnantarticles.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * All members are static constants or static nested classes, so no instance is ever needed.
 */
public class Provider {

	/**
	 * This is the host part of every CONTENT_URI below. Android resolves a content URI to a
	 * provider by this authority, so the provider's declared authority has to match this string
	 * exactly.
	 */
	public static final String AUTHORITY = "com.selvebex.pregnantarticles.provider";
	/**
	 * This MIME type is in Android's vnd.android.cursor.dir form for multi-row results, and every
	 * table shares it.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.selvebex.provider";
	/**
	 * This is the single-row counterpart of CONTENT_TYPE and is likewise one value for every
	 * table.
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.selvebex.provider";

	/**
	 * Columns of the user table, which holds profile fields, four account bindings, sync
	 * bookkeeping and body measurements.
	 */
	public static final class UserColumns implements BaseColumns {
		public static final String TABLE_NAME = "user";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE_NAME);
		//user
		public static final String MODE = "mode";
		public static final String DUEDATE = "duedate";
		public static final String NICK_NAME = "nick_name";
		public static final String BIRTHDAY_MAMA = "birthday_mama";
		public static final String LOCATION = "location";
		public static final String BIRTHDAY_BABY = "birthday_baby";
		public static final String GENDER_BABY = "gender_baby";
		public static final String AVATAR_URL = "avatar_url";
		
		/**
		 * From here the account fields come in groups of three per prefix (WX, QQ, WB, BD): a
		 * name, a token and a bind flag. Adding another account means adding all three.
		 */
		public static final String ADDING_ID = "adding_id";
		public static final String WX_NAME = "wx_name";
		public static final String WX_TOKEN = "wx_token";
		public static final String WX_ISBIND = "wx_isbind";
		
		public static final String QQ_NAME = "qq_name";
		public static final String QQ_TOKEN = "qq_token";
		public static final String QQ_ISBIND = "qq_isbind";
		
		public static final String WB_NAME = "wb_name";
		public static final String WB_TOKEN = "wb_token";
		public static final String WB_ISBIND = "wb_isbind";
		
		public static final String BD_NAME = "bd_name";
		public static final String BD_TOKEN = "bd_token";
		public static final String BD_ISBIND = "bd_isbind";

		public static final String ADDING_TOKEN = "adding_token";
		public static final String TOOLS_COLLECTION = "tools_collection";
		/**
		 * Sync and modify times come in pairs: one for the user row, one for tools_collection, and
		 * one for each data table below. Their suffixes (td, gs, bbym and so on) match the nested
		 * class names.
		 */
		public static final String SYNC_TIME_USER = "sync_time_user";
		public static final String MODIFY_TIME_USER = "modify_time_user";
		public static final String SYNC_TIME_TOOLS_COLLECTION = "sync_time_tools_collection";
		public static final String MODIFY_TIME_TOOLS_COLLECTION = "modify_time_tools_collection";
		public static final String SYNC_TIME_YMRJ = "sync_time_ymrj";
		public static final String MODIFY_TIME_YMRJ = "modify_time_ymrj";
		public static final String SYNC_TIME_TD = "sync_time_td";
		public static final String MODIFY_TIME_TD = "modify_time_td";
		public static final String SYNC_TIME_GS = "sync_time_gs";
		public static final String MODIFY_TIME_GS = "modify_time_gs";
		public static final String SYNC_TIME_BBYM = "sync_time_bbym";
		public static final String MODIFY_TIME_BBYM = "modify_time_bbym";
		public static final String SYNC_TIME_DXJL = "sync_time_dxjl";
		public static final String MODIFY_TIME_DXJL = "modify_time_dxjl";
		public static final String SYNC_TIME_SGTZ = "sync_time_sgtz";
		public static final String MODIFY_TIME_SGTZ = "modify_time_sgtz";
		public static final String SYNC_TIME_DCB = "sync_time_dcb";
		public static final String MODIFY_TIME_DCB = "modify_time_dcb";
		public static final String SYNC_TIME_CJDA = "sync_time_cjda";
		public static final String MODIFY_TIME_CJDA = "modify_time_cjda";
		public static final String SYNC_TIME_CJRL = "sync_time_cjrl";
		public static final String MODIFY_TIME_CJRL = "modify_time_cjrl";
		public static final String SYNC_TIME_BBMZ = "sync_time_bbmz";
		public static final String MODIFY_TIME_BBMZ = "modify_time_bbmz";

		/**
		 * The same two column strings also appear in SgtzColumns, where each row carries its own
		 * time.
		 */
		public static final String HEIGHT = "height";
		public static final String WEIGHT = "weight";
		
		/**
		 * Sorts lowest _id first; _id is the BaseColumns._ID column that every table here
		 * inherits.
		 */
		public static final String DEFAULT_SORT_ORDER = "_id asc";
	}

	/**
	 * 胎动columns
	 */
	public static final class TdColumns implements BaseColumns {
		public static final String TABLE_NAME = "td";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE_NAME);
		/**
		 * UUID is declared in every table class except user, ymtc_message and ymkk_channel.
		 */
		public static final String UUID = "uuid";
		public static final String VALUE = "value";
		public static final String TYPE = "type";
		public static final String STATE = "state";
		public static final String TIME = "time";
		public static final String TIMEZONE = "timezone";
		/**
		 * Sorts oldest record first, unlike the other time-sorted tables in this file, which all
		 * use "time desc".
		 */
		public static final String DEFAULT_SORT_ORDER = "time asc";
	}
	
	public static final class YmrjColumns implements BaseColumns {
		/**
		 * The table name and URI path are yqrj, while the class and the user sync columns use
		 * ymrj. Callers writing the table name by hand must use yqrj.
		 */
		public static final String TABLE_NAME = "yqrj";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE_NAME);
		public static final String UUID = "uuid";
		public static final String CONTENT = "content";
		public static final String TIME = "time";
		public static final String PATH = "path";
		public static final String DEFAULT_SORT_ORDER = "time desc";
	}
	
	/**
	 * Rows hold two value columns with a time and are listed newest first.
	 */
	public static final class GsColumns implements BaseColumns {
		public static final String TABLE_NAME = "gs";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE_NAME);
		public static final String UUID = "uuid";
		public static final String CHIXUSHIJIAN = "chixushijian";
		public static final String JIANGESHIJIAN = "jiangeshijian";
		public static final String TIME = "time";
		
		public static final String DEFAULT_SORT_ORDER = "time desc";
	}
	
	public static final class BbymColumns implements BaseColumns {
		public static final String TABLE_NAME = "bbym";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE_NAME);
		public static final String UUID = "uuid";
		public static final String NAME = "name";
		public static final String STATUS = "status";
		public static final String INOCULATION_TIME = "inoculation_time";
		public static final String NOTIFICATION_TIME = "notification_time";
		/**
		 * Sorts earliest inoculation_time first; notification_time is a separate column and plays
		 * no part in the order.
		 */
		public static final String DEFAULT_SORT_ORDER = "inoculation_time asc";
	}

	/**
	 * The column strings are the same as in BbmzColumns (content, time, uri and url) under a
	 * different table name.
	 */
	public static final class DxjlColumns implements BaseColumns {
		public static final String TABLE_NAME = "dxjl";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE_NAME);
		public static final String UUID = "uuid";
		public static final String CONTENT = "content";
		public static final String TIME = "time";
		public static final String URI = "uri";
		public static final String URL = "url";
		public static final String DEFAULT_SORT_ORDER = "time desc";
	}

	public static final class SgtzColumns implements BaseColumns {
		public static final String TABLE_NAME = "sgtz";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE_NAME);
		public static final String UUID = "uuid";
		public static final String HEIGHT = "height";
		public static final String WEIGHT = "weight";
		public static final String TIME = "time";
		public static final String DEFAULT_SORT_ORDER = "time desc";
	}

	/**
	 * Sorts by type rather than time; rows with the same type have no order fixed by this clause.
	 */
	public static final class DcbColumns implements BaseColumns {
		public static final String TABLE_NAME = "dcb";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE_NAME);
		public static final String UUID = "uuid";
		public static final String CONTENT = "content";
		public static final String TYPE = "type";
		public static final String ISCHECKED = "ischecked";
		public static final String COUNT = "count";
		public static final String DEFAULT_SORT_ORDER = "type asc";
	}
	
	public static final class CjdaColumns implements BaseColumns {
		public static final String TABLE_NAME = "cjda";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE_NAME);
		public static final String UUID = "uuid";
		public static final String TYPE = "type";
		/**
		 * The column string is upper-case "VALUE" while its neighbour is "value1". Use the
		 * constant rather than retyping the name so the spelling matches.
		 */
		public static final String VALUE = "VALUE";
		public static final String VALUE1 = "value1";
		public static final String TIME = "time";
		public static final String DEFAULT_SORT_ORDER = "time desc";
	}

	
	/**
	 * Only a uuid and a time column besides _id.
	 */
	public static final class CjrlColumns implements BaseColumns {
		public static final String TABLE_NAME = "cjrl";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE_NAME);
		public static final String UUID = "uuid";
		public static final String TIME = "time";
		public static final String DEFAULT_SORT_ORDER = "time desc";
	}
	
	public static final class BbmzColumns implements BaseColumns {
		public static final String TABLE_NAME = "bbmz";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE_NAME);
		public static final String UUID = "uuid";
		public static final String CONTENT = "content";
		public static final String URL = "url";
		public static final String URI = "uri";
		public static final String TIME = "time";
		public static final String DEFAULT_SORT_ORDER = "time desc";
	}
	
	
	/**
	 * Has no UUID column; rows carry just a messageid besides _id and are sorted by it ascending.
	 */
	public static final class YmtcMessageColumns implements BaseColumns {
		public static final String TABLE_NAME = "ymtc_message";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE_NAME);
		
		public static final String MESSAGEID = "messageid";
		public static final String DEFAULT_SORT_ORDER = "messageid asc";
	}

	/**
	 * Adds a uuid and creation and update times to the same messageid column; both message tables
	 * sort by messageid ascending.
	 */
	public static final class MessageColumns implements BaseColumns {
		public static final String TABLE_NAME = "message";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE_NAME);
		
		public static final String UUID = "uuid";
		public static final String MESSAGEID = "messageid";
		public static final String CREATETIME = "createtime";
		public static final String UPDATETIME = "updatetime";
		public static final String DEFAULT_SORT_ORDER = "messageid asc";
	}
	

	/**
	 * 缓存的feed
	 */
	public static final class YmkkFeedCacheColumns implements BaseColumns {
		/**
		 * Shares nearly all column strings and the "_id desc" order with
		 * YmkkFeedCollectionColumns; only the cache declares CHANNEL_ID.
		 */
		public static final String TABLE_NAME = "ymkk_feed_cache";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE_NAME);

		public static final String UUID = "uuid";
		public static final String COLLECT_ID = "collect_id";
		public static final String CONTENT_ID = "content_id";
		public static final String TITLE = "title";
		public static final String CONTENT_URL = "content_url";
		public static final String PUBLISH_TIME = "publish_time";
		public static final String MEDIA_SOURCE = "media_source";
		public static final String MEDIA_LOGO_URL = "media_logo_url";
		public static final String MEDIA_ID = "media_id";
		public static final String IMAGE_URLS = "image_urls";
		/**
		 * Unlike the fields around it, this is a separator value rather than a column name; its
		 * name ties it to IMAGE_URLS.
		 */
		public static final String IMAGE_URLS_SEPERATOR = ",";
		public static final String ACTION_COMMAND = "action_command";
		public static final String LAYOUT_TYPE = "layout_type";
		public static final String CONTENT = "content";
		public static final String SHARE_URL = "share_url";
		public static final String DESCRIPTION = "description";
		public static final String FEED_TYPE = "feed_type";
		public static final String CHANNEL_ID = "channel_id";
		/**
		 * COST_TIME is the last column in this table; the collection table ends with the same
		 * column.
		 */
		public static final String COST_TIME = "cost_time";		
		

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "_id desc";
	}

	/**
	 * 收藏的feed
	 */
	public static final class YmkkFeedCollectionColumns implements BaseColumns {
		/**
		 * Sorts newest row (highest _id) first, as its default order is "_id desc".
		 */
		public static final String TABLE_NAME = "ymkk_feed_collection";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE_NAME);
				
		public static final String UUID = "uuid";
		public static final String COLLECT_ID = "collect_id";
		public static final String CONTENT_ID = "content_id";
		public static final String TITLE = "title";
		public static final String CONTENT_URL = "content_url";
		public static final String PUBLISH_TIME = "publish_time";
		public static final String MEDIA_SOURCE = "media_source";
		public static final String MEDIA_LOGO_URL = "media_logo_url";
		public static final String MEDIA_ID = "media_id";
		public static final String IMAGE_URLS = "image_urls";
		/**
		 * Holds the same "," value as the cache table's separator.
		 */
		public static final String IMAGE_URLS_SEPERATOR = ",";
		public static final String ACTION_COMMAND = "action_command";
		public static final String LAYOUT_TYPE = "layout_type";
		public static final String CONTENT = "content";
		public static final String SHARE_URL = "share_url";
		public static final String DESCRIPTION = "description";
		public static final String FEED_TYPE = "feed_type";
		public static final String COST_TIME = "cost_time";		
		

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "_id desc";
	}
	
	/**
	 * 频道
	 */
	public static final class YmkkChannelColumns implements BaseColumns {
		/**
		 * Besides _id, rows hold a channel_id, a name and a last request time.
		 */
		public static final String TABLE_NAME = "ymkk_channel";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE_NAME);
		
		
		/**
		 * Uses the same string as the cache table's CHANNEL_ID column.
		 */
		public static final String CHANNEL_ID = "channel_id";
		public static final String CHANNEL_NAME = "channel_name";
		/**
		 * Stored once per channel row; this class declares no UUID, unlike the two feed tables.
		 */
		public static final String LAST_REQUESTTIME = "last_requesttime";


		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "_id asc";
	}
}
