/*
 * Defines and maintains the SQLite schema of adding.db through Android's SQLiteOpenHelper.
 * onCreate issues one CREATE TABLE per record kind, and onUpgrade and onDowngrade rebuild tables
 * in place. Each rebuild follows one pattern in its own upgrade method: read all rows into data
 * objects with that data class's cursor converter, drop the table, recreate it with the matching
 * create method, and write the objects back through ProviderUtil. The create methods therefore
 * hold each table's current layout for both first creation and rebuilds, so a layout change is
 * made by editing a create method and raising DATABASE_VERSION.
 */
package com.selvebex.pregnantarticles.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.selvebex.pregnantarticles.data.BbmzData;
import com.selvebex.pregnantarticles.data.BbymData;
import com.selvebex.pregnantarticles.data.CjdaData;
import com.selvebex.pregnantarticles.data.CjrlData;
import com.selvebex.pregnantarticles.data.DcbData;
import com.selvebex.pregnantarticles.data.DxjlData;
import com.selvebex.pregnantarticles.data.GsData;
import com.selvebex.pregnantarticles.data.SetUpMessageStoreData;
import com.selvebex.pregnantarticles.data.SgtzData;
import com.selvebex.pregnantarticles.data.TdInfo;
import com.selvebex.pregnantarticles.data.UserData;
import com.selvebex.pregnantarticles.data.YmrjData;
import com.selvebex.pregnantarticles.data.YmtcMessageStoreData;
import com.selvebex.pregnantarticles.ymkk.YmkkChannelData;
import com.selvebex.pregnantarticles.ymkk.YmkkFeedData;

import java.util.ArrayList;

/**
 * The framework compares the version stored in the file with DATABASE_VERSION when the database is
 * opened. It calls onCreate for a new file, onUpgrade when the stored version is lower, and
 * onDowngrade when it is higher, and it wraps that call in a transaction.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "adding.db";
    /**
     * Raising this makes the next open of an older file run onUpgrade, which rebuilds the tables
     * listed there. A stored version above this value runs onDowngrade instead.
     */
    private static final int DATABASE_VERSION = 15;

    /**
     * Package-private, so only classes in the provider package can open the database. The null
     * factory gives the framework's default cursors.
     */
    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when adding.db does not exist yet and creates all sixteen tables. The statements
     * have no IF NOT EXISTS, so running them against a database that already holds one of these
     * tables throws. Their order has no effect because no table references another.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createCjrlColumns(db);
        createYmrjColumns(db);

        createDcbColumns(db);
        createTdColumns(db);
        createGsColumns(db);
        createDxjlColumns(db);
        createCjdaColumns(db);
        // table for ymtc
        createYmtcMessageColumns(db);

        createCollectionColumns(db);

        createUserColumns(db);
        createMessageColumns(db);
        createYmkkChannelColumns(db);
        createSgtzColumns(db);
        createBbymColumns(db);
        createBbmzColumns(db);

        createYmkkFeedCacheColumns(db);
    }

    /**
     * oldVersion and newVersion are never read, so any jump, say from 12 to 15, gets the same full
     * rebuild instead of stepwise migrations. What survives is decided by each data class's cursor
     * reader and by the ProviderUtil writer, not by SQL. Because the framework runs this inside
     * one transaction, an exception from any rebuild rolls back the whole upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each table is read, dropped, recreated and its rows inserted again.
        upgradeCjrlColumns(db);
        upgradeYmrjColumns(db);

        upgradeDcbColumns(db);
        upgradeTdColumns(db);
        upgradeGsColumns(db);
        upgradeDxjlColumns(db);

        upgradeCjdaColumns(db);
        // table for ymtc
        upgradeYmtcMessageColumns(db);

        upgradeCollectionColumns(db);

        upgradeUserColumns(db);
        upgradeMessageColumns(db);
        upgradeYmkkChannelColumns(db);

        upgradeSgtzColumns(db);
        upgradeBbymColumns(db);
        upgradeBbmzColumns(db);
        upgradeYmkkFeedCacheColumns(db);
    }

    /**
     * Overriding this replaces the framework default, which throws on a downgrade. It reuses the
     * same rebuild methods as onUpgrade, so tables are recreated with the layouts defined in this
     * class rather than any older layout.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradeCjrlColumns(db);
        upgradeYmrjColumns(db);

        upgradeDcbColumns(db);
        upgradeTdColumns(db);
        upgradeGsColumns(db);
        upgradeDxjlColumns(db);

        upgradeCjdaColumns(db);
        // table for ymtc
        upgradeYmtcMessageColumns(db);

        upgradeCollectionColumns(db);

        upgradeUserColumns(db);
        upgradeMessageColumns(db);
        upgradeYmkkChannelColumns(db);

        upgradeSgtzColumns(db);
        upgradeBbymColumns(db);
        upgradeYmkkFeedCacheColumns(db);
    }

    // cjrl column
    private void createCjrlColumns(SQLiteDatabase db) {
        // _id is INTEGER PRIMARY KEY, an alias for the rowid, so SQLite assigns it when an insert
        // leaves it null. The type names LONG and STRING contain none of SQLite's affinity
        // keywords, so these columns get NUMERIC affinity: text such as "42" is stored as the
        // integer 42.
        db.execSQL("CREATE TABLE cjrl (_id INTEGER PRIMARY KEY,uuid LONG,time STRING);");
    }

    /**
     * The query must come before the DROP, or the rows would already be gone. If the query throws
     * a SQLiteException, for example because cjrl does not exist yet, the exception is only
     * printed. cur stays null, that null is handed to getDataListFromCursor, and the drop and
     * recreate still run.
     */
    private void upgradeCjrlColumns(SQLiteDatabase db) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor cur = null;
        try {
            qb.setTables("cjrl");
            // Null projection, selection and ordering select every column of every row, so the
            // data class sees whatever columns the old layout had.
            cur = qb.query(db, null, null, null, null, null, null);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
        ArrayList<CjrlData> cjrlDatas = CjrlData.getDataListFromCursor(cur);

        // IF EXISTS stops the drop from failing when the table was never created, so the recreate
        // below still runs.
        db.execSQL("DROP TABLE IF EXISTS cjrl");
        createCjrlColumns(db);

        // Rows go back one at a time through ProviderUtil rather than by a SQL copy, so every
        // value passes through a CjrlData object first.
        for (CjrlData cjrlData : cjrlDatas) {
            ProviderUtil.addCjrlData(db, cjrlData);
        }
    }

    // yqrj column
    private void createYmrjColumns(SQLiteDatabase db) {
        // The table is named yqrj, and the query and drop in the upgrade method below must use
        // that same name.
        db.execSQL("CREATE TABLE yqrj (_id INTEGER PRIMARY KEY,uuid LONG,path STRING,time STRING,content STRING);");
    }

    private void upgradeYmrjColumns(SQLiteDatabase db) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor cur = null;
        try {
            qb.setTables("yqrj");
            cur = qb.query(db, null, null, null, null, null, null);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
        // The list is built before the drop below, because the drop discards the rows cur was
        // reading.
        ArrayList<YmrjData> yqrjDatas = YmrjData.getDataListFromCursor(cur);

        db.execSQL("DROP TABLE IF EXISTS yqrj");
        createYmrjColumns(db);

        for (YmrjData yqrjData : yqrjDatas) {
            ProviderUtil.addYmrj(db, yqrjData);
        }
    }

    // dcb column
    private void createDcbColumns(SQLiteDatabase db) {
        // type and ischecked are INTEGER, while count is declared STRING, so under NUMERIC
        // affinity a count given as numeric text is stored as a number.
        db.execSQL("CREATE TABLE dcb (_id INTEGER PRIMARY KEY,uuid LONG,type INTEGER,content STRING,count STRING,ischecked INTEGER);");
    }

    private void upgradeDcbColumns(SQLiteDatabase db) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor cur = null;
        try {
            qb.setTables("dcb");
            cur = qb.query(db, null, null, null, null, null, null);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
        ArrayList<DcbData> dcbDatas = DcbData.getDataListFromCursor(cur);

        db.execSQL("DROP TABLE IF EXISTS dcb");
        createDcbColumns(db);

        for (DcbData dcbData : dcbDatas) {
            ProviderUtil.addDcb(db, dcbData);
        }
    }

    // td column
    private void createTdColumns(SQLiteDatabase db) {
        // Here time is declared STRING, whereas sgtz and bbym store their times as LONG.
        db.execSQL("CREATE TABLE td (_id INTEGER PRIMARY KEY,uuid LONG,time STRING,type INTEGER,value INTEGER,timezone INTEGER,state INTEGER);");
    }

    private void upgradeTdColumns(SQLiteDatabase db) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor cur = null;
        try {
            qb.setTables("td");
            cur = qb.query(db, null, null, null, null, null, null);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
        // TdInfo plays the same role here that the ...Data classes play for the other tables.
        ArrayList<TdInfo> tdDatas = TdInfo.getDataListFromCursor(cur);

        db.execSQL("DROP TABLE IF EXISTS td");
        createTdColumns(db);

        for (TdInfo tdData : tdDatas) {
            ProviderUtil.addTdInfo(db, tdData);
        }
    }


    // gs column
    private void createGsColumns(SQLiteDatabase db) {
        // All three text-like columns, including chixushijian and jiangeshijian, are declared
        // STRING and so get NUMERIC affinity.
        db.execSQL("CREATE TABLE gs (_id INTEGER PRIMARY KEY,uuid LONG,time STRING,chixushijian STRING,jiangeshijian STRING);");
    }

    private void upgradeGsColumns(SQLiteDatabase db) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor cur = null;
        try {
            qb.setTables("gs");
            cur = qb.query(db, null, null, null, null, null, null);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
        ArrayList<GsData> gsDatas = GsData.getDataListFromCursor(cur);

        db.execSQL("DROP TABLE IF EXISTS gs");
        createGsColumns(db);

        for (GsData gsData : gsDatas) {
            ProviderUtil.addGsData(db, gsData);
        }
    }


    // dxjl column
    private void createDxjlColumns(SQLiteDatabase db) {
        // The column list is identical to bbmz's, so a change to one layout does not carry over to
        // the other.
        db.execSQL("CREATE TABLE dxjl (_id INTEGER PRIMARY KEY,uuid LONG,time STRING,uri STRING,url STRING,content STRING);");
    }

    private void upgradeDxjlColumns(SQLiteDatabase db) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor cur = null;
        try {
            qb.setTables("dxjl");
            cur = qb.query(db, null, null, null, null, null, null);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
        ArrayList<DxjlData> dxjlDatas = DxjlData.getDataListFromCursor(cur);

        db.execSQL("DROP TABLE IF EXISTS dxjl");
        createDxjlColumns(db);

        for (DxjlData dxjlData : dxjlDatas) {
            ProviderUtil.addDxjl(db, dxjlData);
        }
    }

    // cjda column
    private void createCjdaColumns(SQLiteDatabase db) {
        // FLOAT gives VALUE and value1 REAL affinity. SQLite column names ignore case, so VALUE is
        // the same column as value.
        db.execSQL("CREATE TABLE cjda (_id INTEGER PRIMARY KEY,uuid LONG,time STRING,type INTEGER,VALUE FLOAT,value1 FLOAT);");
    }

    private void upgradeCjdaColumns(SQLiteDatabase db) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor cur = null;
        try {
            qb.setTables("cjda");
            cur = qb.query(db, null, null, null, null, null, null);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
        ArrayList<CjdaData> cjdaDatas = CjdaData.getDataListFromCursor(cur);

        db.execSQL("DROP TABLE IF EXISTS cjda");
        createCjdaColumns(db);

        for (CjdaData cjdaData : cjdaDatas) {
            ProviderUtil.addCjda(db, cjdaData);
        }
    }

    // ymtc column
    private void createYmtcMessageColumns(SQLiteDatabase db) {
        // Each row holds only a messageid; unlike most tables here, there is no uuid column.
        db.execSQL("CREATE TABLE ymtc_message (_id INTEGER PRIMARY KEY,messageid INTEGER);");
    }

    private void upgradeYmtcMessageColumns(SQLiteDatabase db) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor cur = null;
        try {
            qb.setTables("ymtc_message");
            cur = qb.query(db, null, null, null, null, null, null);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
        ArrayList<YmtcMessageStoreData> ymtcDatas = YmtcMessageStoreData.getDataListFromCursor(cur);

        db.execSQL("DROP TABLE IF EXISTS ymtc_message");
        createYmtcMessageColumns(db);
        for (YmtcMessageStoreData ymtcData : ymtcDatas) {
            ProviderUtil.addYmtcMessageStoreData(db, ymtcData);
        }
    }

    // user column
    private void createUserColumns(SQLiteDatabase db) {
        // One wide table holding token, name and isbind for each of wb, wx, bd and qq, the profile
        // fields, and a sync_time_ and modify_time_ LONG pair for user, for each record table and
        // for tools_collection.
        db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY,adding_token STRING,adding_id INTEGER,nick_name STRING,avatar_url STRING,wb_token STRING,wb_name STRING,wb_isbind INTEGER,wx_token STRING,wx_name STRING,wx_isbind INTEGER,bd_token STRING,bd_name STRING,bd_isbind INTEGER,qq_token STRING,qq_name STRING,qq_isbind INTEGER,duedate STRING,birthday_baby STRING,gender_baby INTEGER,birthday_mama STRING,weight FLOAT,height FLOAT,location STRING,tools_collection STRING,mode INTEGER,sync_time_user LONG,sync_time_cjrl LONG,sync_time_cjda LONG,sync_time_ymrj LONG,sync_time_dxjl LONG,sync_time_dcb LONG,sync_time_td LONG,sync_time_gs LONG,sync_time_sgtz LONG,sync_time_bbym LONG,sync_time_bbmz LONG,sync_time_tools_collection LONG,modify_time_user LONG,modify_time_cjrl LONG,modify_time_cjda LONG,modify_time_ymrj LONG,modify_time_dxjl LONG,modify_time_dcb LONG,modify_time_td LONG,modify_time_gs LONG,modify_time_sgtz LONG,modify_time_bbym LONG,modify_time_bbmz LONG,modify_time_tools_collection LONG);");
    }

    private void upgradeUserColumns(SQLiteDatabase db) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor cur = null;
        try {
            qb.setTables("user");
            cur = qb.query(db, null, null, null, null, null, null);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
        ArrayList<UserData> userDatas = UserData.getDataListFromCursor(cur);

        db.execSQL("DROP TABLE IF EXISTS user");
        createUserColumns(db);

        for (UserData userData : userDatas) {
            // Rows are written back with addOrUpdateUserData, whereas most other tables use a
            // plain add call.
            ProviderUtil.addOrUpdateUserData(db, userData);
        }
    }

    // set message column
    private void createMessageColumns(SQLiteDatabase db) {
        // uuid is INTEGER here but LONG elsewhere. Both store whole numbers as integers, but only
        // INTEGER gets INTEGER affinity.
        db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY,messageid INTEGER,uuid INTEGER,createtime STRING,updatetime STRING);");
    }

    private void upgradeMessageColumns(SQLiteDatabase db) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor cur = null;
        try {
            qb.setTables("message");
            cur = qb.query(db, null, null, null, null, null, null);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
        ArrayList<SetUpMessageStoreData> ymtcDatas = SetUpMessageStoreData.getDataListFromCursor(cur);

        db.execSQL("DROP TABLE IF EXISTS message");
        createMessageColumns(db);
        for (SetUpMessageStoreData ymtcData : ymtcDatas) {
            ProviderUtil.addSetUpMessageStoreData(db, ymtcData);
        }
    }

    // ymkk channel column
    private void createYmkkChannelColumns(SQLiteDatabase db){
        // channel_id is a separate INTEGER column alongside the rowid alias _id, and
        // last_requesttime is STRING.
        db.execSQL("CREATE TABLE ymkk_channel (_id INTEGER PRIMARY KEY,channel_id INTEGER,channel_name STRING,last_requesttime STRING);");
    }

    private void upgradeYmkkChannelColumns(SQLiteDatabase db){
        SQLiteQueryBuilder qb=new SQLiteQueryBuilder();
        Cursor cur=null;
        try{
            qb.setTables("ymkk_channel");
            cur=qb.query(db,null,null,null,null,null,null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        // Channel rows are converted by YmkkChannelData from the ymkk package, not by a class in
        // the data package.
        ArrayList<YmkkChannelData>channelDatas=YmkkChannelData.getDataListFromCursor(cur);
        db.execSQL("DROP TABLE IF EXISTS ymkk_channel");
        createYmkkChannelColumns(db);
        for (YmkkChannelData channelData:channelDatas){
            ProviderUtil.addYmkkChannelData(db,channelData);
        }
    }

    private void createCollectionColumns(SQLiteDatabase db) {
        // Same columns as ymkk_feed_cache except channel_id. Image URLs share a single image_urls
        // STRING column.
        db.execSQL("CREATE TABLE ymkk_feed_collection (_id INTEGER PRIMARY KEY,uuid LONG, cost_time LONG, collect_id LONG, content_id INTEGER, content STRING, content_url STRING, share_url STRING, media_logo_url STRING, media_id LONG, action_command STRING, title STRING, description STRING, media_source STRING, image_urls STRING, layout_type INTEGER, feed_type INTEGER, publish_time LONG );");
    }

    private void upgradeCollectionColumns(SQLiteDatabase db) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor cur = null;
        try {
            qb.setTables("ymkk_feed_collection");
            cur = qb.query(db, null, null, null, null, null, null);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
        // This table is read with getCollectionDataListFromCursor, while the cache table is read
        // with getCacheDataListFromCursor, though both produce YmkkFeedData.
        ArrayList<YmkkFeedData> ymkkFeedDatas = YmkkFeedData.getCollectionDataListFromCursor(cur);

        db.execSQL("DROP TABLE IF EXISTS ymkk_feed_collection");
        createCollectionColumns(db);

        for (YmkkFeedData ymkkFeedData : ymkkFeedDatas) {
            // Rows are written back with addOrUpdateYmkkFeedCollection rather than a plain add.
            ProviderUtil.addOrUpdateYmkkFeedCollection(db, ymkkFeedData);
        }
    }

    private void createYmkkFeedCacheColumns(SQLiteDatabase db) {
        // channel_id, appended last, is the only column the collection table lacks.
        db.execSQL("CREATE TABLE ymkk_feed_cache (_id INTEGER PRIMARY KEY,uuid LONG, cost_time LONG, collect_id LONG, content_id INTEGER, content STRING, content_url STRING, share_url STRING, media_logo_url STRING, media_id LONG, action_command STRING, title STRING, description STRING, media_source STRING, image_urls STRING, layout_type INTEGER, feed_type INTEGER, publish_time LONG, channel_id INTEGER);");
    }

    private void upgradeYmkkFeedCacheColumns(SQLiteDatabase db) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor cur = null;
        try {
            qb.setTables("ymkk_feed_cache");
            cur = qb.query(db, null, null, null, null, null, null);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
        ArrayList<YmkkFeedData> ymkkFeedDatas = YmkkFeedData.getCacheDataListFromCursor(cur);

        db.execSQL("DROP TABLE IF EXISTS ymkk_feed_cache");
        createYmkkFeedCacheColumns(db);

        for (YmkkFeedData ymkkFeedData : ymkkFeedDatas) {
            ProviderUtil.addOrUpdateYmkkFeedCache(db, ymkkFeedData);
        }
    }

    // sgtz column
    private void createSgtzColumns(SQLiteDatabase db){
        // Unlike most tables here, time is LONG, and FLOAT gives height and weight REAL affinity.
        db.execSQL("CREATE TABLE sgtz (_id INTEGER PRIMARY KEY,uuid LONG,time LONG,height FLOAT,weight FLOAT);");
    }

    private void upgradeSgtzColumns(SQLiteDatabase db){
        SQLiteQueryBuilder qb=new SQLiteQueryBuilder();
        Cursor cur=null;
            try{
                qb.setTables("sgtz");
                cur=qb.query(db,null,null,null,null,null,null);
            }catch(SQLiteException ex)
            {
                ex.printStackTrace();
            }
        ArrayList<SgtzData> sgtzDatas=SgtzData.getDataListFromCursor(cur);
        db.execSQL("DROP TABLE IF EXISTS sgtz");
        createSgtzColumns(db);
        // The loop variable is named channelData but holds SgtzData rows.
        for(SgtzData channelData : sgtzDatas){
            ProviderUtil.addSgtzData(db, channelData);
        }
    }

    // bbym column
    private void createBbymColumns(SQLiteDatabase db){
        // name comes before uuid. inoculation_time and notification_time are LONG, and status is
        // INTEGER.
        db.execSQL("CREATE TABLE bbym (_id INTEGER PRIMARY KEY,name STRING,uuid LONG,inoculation_time LONG,notification_time LONG,status INTEGER);");
    }

    private void upgradeBbymColumns(SQLiteDatabase db){
        SQLiteQueryBuilder qb=new SQLiteQueryBuilder();
        Cursor cur=null;
        try{
            qb.setTables("bbym");
            cur=qb.query(db,null,null,null,null,null,null);
        }catch(SQLiteException ex)
        {
            ex.printStackTrace();
        }
        ArrayList<BbymData> bbymDatas=BbymData.getDataListFromCursor(cur);
        db.execSQL("DROP TABLE IF EXISTS bbym");
        createBbymColumns(db);
        for(BbymData data : bbymDatas){
            // Rows are written back with addOrUpdateBbymData rather than a plain add.
            ProviderUtil.addOrUpdateBbymData(db,data);
        }
    }

    // bbmz column
    private void createBbmzColumns(SQLiteDatabase db){
        // The layout matches dxjl column for column.
        db.execSQL("CREATE TABLE bbmz (_id INTEGER PRIMARY KEY,uuid LONG,time STRING,uri STRING,url STRING,content STRING);");
    }
    private void upgradeBbmzColumns(SQLiteDatabase db){
        SQLiteQueryBuilder qb=new SQLiteQueryBuilder();
        Cursor cur=null;
        try{
            qb.setTables("bbmz");
            cur=qb.query(db,null,null,null,null,null,null);
        }catch(SQLiteException ex)
        {
            ex.printStackTrace();
        }
        // Same read-before-drop order as the other rebuilds. A null cur from a failed query still
        // reaches getDataListFromCursor.
        ArrayList<BbmzData> bbmzDatas=BbmzData.getDataListFromCursor(cur);
        db.execSQL("DROP TABLE IF EXISTS bbmz");
        createBbmzColumns(db);
        for(BbmzData bbmzData : bbmzDatas){
            ProviderUtil.addBbmz(db,bbmzData);
        }

    }
}
