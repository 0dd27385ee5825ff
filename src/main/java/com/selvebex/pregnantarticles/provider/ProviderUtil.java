/*
 * Static helpers that read and write the app's record tables (cjrl, ymrj, dcb, td, gs, dxjl, cjda,
 * user, setup and ymtc messages, ymkk feed collection, cache and channels, sgtz, bbym, bbmz)
 * through a ContentResolver. Parallel SQLiteDatabase overloads write straight to named tables.
 * Writes use one of two patterns: update first and insert when nothing matched, or query first and
 * insert only when nothing is found. The update*Uuid methods move rows whose uuid is 0 or 1 onto a
 * given id. Some of them first delete rows that would collide, keeping the account's row in some
 * tables and the moved row in others. Several of them then stamp a last-local-modify time on the
 * user data object returned by UserConfig.getUserData(). Turning cursors into lists is left to
 * each data class's getDataListFromCursor-style method.
 */
package com.selvebex.pregnantarticles.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.activity.CjrlMainActivity;
import com.selvebex.pregnantarticles.activity.TdMainActivity;
import com.selvebex.pregnantarticles.data.BbmzData;
import com.selvebex.pregnantarticles.data.BbymData;
import com.selvebex.pregnantarticles.data.CjdaData;
import com.selvebex.pregnantarticles.data.CjrlData;
import com.selvebex.pregnantarticles.data.DcbData;
import com.selvebex.pregnantarticles.data.DxjlData;
import com.selvebex.pregnantarticles.data.GsData;
import com.selvebex.pregnantarticles.data.SetUpMessageStoreData;
import com.selvebex.pregnantarticles.data.SetupMessageData;
import com.selvebex.pregnantarticles.data.SgtzData;
import com.selvebex.pregnantarticles.data.TdInfo;
import com.selvebex.pregnantarticles.data.UserData;
import com.selvebex.pregnantarticles.data.YmrjData;
import com.selvebex.pregnantarticles.data.YmtcMessageData;
import com.selvebex.pregnantarticles.data.YmtcMessageStoreData;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.ymkk.YmkkChannelData;
import com.selvebex.pregnantarticles.ymkk.YmkkFeedData;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields, and every method is static. Apart from the database, the only state any
 * method writes is the modify-time setters on UserConfig.getUserData(). In the uuid merges, cjrl,
 * dcb, cjda and sgtz delete the target account's colliding row and keep the moved one. td, both
 * ymkk tables and bbym delete the colliding row that has uuid 0 or 1 instead. ymrj, gs, dxjl and
 * bbmz move rows without any conflict check.
 */
public class ProviderUtil {
    /**
     * 根据 uuid 获取cjrl数据列表
     *
     * @param resolver
     * @return
     */
    public static ArrayList<CjrlData> getCjrl(ContentResolver resolver, long uuid) {
        ArrayList<CjrlData> data = null;
        // Filters on a bound uuid parameter and sorts newest time first. Building the list is left
        // to CjrlData.getDataListFromCursor, which updateCjrlUuid also relies on for its duplicate
        // check.
        Cursor cur = resolver.query(Provider.CjrlColumns.CONTENT_URI, null, "uuid=? ",
                new String[]{String.valueOf(uuid)}, "time desc");
        data = CjrlData.getDataListFromCursor(cur);
        return data;
    }

    /**
     * 更新 UUID 为指定值
     *
     * @param resolver
     * @param addingId
     */
    public static void updateCjrlUuid(ContentResolver resolver, long addingId) {
        // Selects every row not yet owned by an account (uuid 0 or 1). These rows are about to be
        // reassigned to addingId.
        String sql = "uuid = " + String.valueOf(0L) + " OR uuid = " + String.valueOf(1L);
        Cursor cursor = resolver.query(Provider.CjrlColumns.CONTENT_URI, null, sql,
                null, "time desc");
        // tmpList holds the rows about to move. dbList holds rows already under addingId. Both are
        // read before any delete, so later deletes do not change which pairs are compared.
        ArrayList<CjrlData> tmpList = CjrlData.getDataListFromCursor(cursor);
        ArrayList<CjrlData> dbList = getCjrl(resolver, addingId);
        // Where an unowned row has the same time as a row addingId already has, the account's row
        // is deleted first. The unowned row then replaces it. Doing the update before this step
        // would leave two rows with the same time under one uuid.
        for (CjrlData tBean : tmpList) {
            for (CjrlData dBean : dbList) {
                // Times are compared as strings, ignoring case, so "1500" and "1500" match but
                // "01500" and "1500" do not.
                if (tBean.getTime().equalsIgnoreCase(dBean.getTime())) {
                    // The time is concatenated into the SQL without quotes, so SQLite compares it
                    // as a number. The uuid filter limits the delete to the account's row, leaving
                    // the uuid 0 or 1 row to be moved. Example: a row with uuid 0 and time 1500
                    // and a row with uuid 42 and time 1500. With addingId 42, the uuid 42 row is
                    // deleted and the update then gives the other row uuid 42.
                    sql = "time = " + dBean.getTime() + " AND uuid = " + String.valueOf(addingId);
                    resolver.delete(Provider.CjrlColumns.CONTENT_URI, sql, null);
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("uuid", addingId);
        // Moves all unowned rows to addingId in one statement. The last local modify time is
        // stamped only when at least one row changed, so an empty migration does not mark cjrl as
        // modified.
        int result = resolver.update(Provider.CjrlColumns.CONTENT_URI, values, "uuid=? OR uuid=? ",
                new String[]{String.valueOf(0L), String.valueOf(1L)});
        if (result > 0) {
            UserConfig.getUserData().setLastLocalModifyTimeCjrl(System.currentTimeMillis());
        }
    }

    /**
     * 插入cjrl数据
     *
     * @param resolver
     * @param cjrlData
     * @return
     */
    public static long addCjrlData(ContentResolver resolver, CjrlData cjrlData) {
        // Stays -1 only when an identical row is found. Otherwise it is replaced by the id of the
        // new row.
        long id = -1l;
        // Reads every cjrl row for all uuids, not only the caller's, then filters in memory by
        // uuid and time.
        Cursor cursor = resolver.query(Provider.CjrlColumns.CONTENT_URI, null, null, null,
                "time desc");
        ArrayList<CjrlData> list = new ArrayList<CjrlData>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CjrlData data = new CjrlData();
                // Parsing to long and back drops leading zeros, so a stored "0900" becomes "900"
                // before the comparison. A non-numeric time makes Long.valueOf throw
                // NumberFormatException.
                long timeL = Long.valueOf(cursor.getString(cursor.getColumnIndex("time")));
                // The uuid is read as an int and compared with the incoming uuid using ==. The
                // time match at the check below uses the normalized string.
                int uuid = cursor.getInt(cursor.getColumnIndex("uuid"));
                data.setTime(String.valueOf(timeL));
                data.setUuid(uuid);
                list.add(data);
            }
        }
        cursor.close();
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                CjrlData bean = list.get(i);
                if (bean.getUuid() == cjrlData.getUuid() && bean.getTime().equals(cjrlData.getTime())) {
                    //已存在相同数据
                    return id;
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("uuid", cjrlData.getUuid());
        values.put("time", cjrlData.getTime());

        // The new row id is taken from the last path segment of the returned Uri by
        // ContentUris.parseId.
        Uri uri = resolver.insert(Provider.CjrlColumns.CONTENT_URI, values);
        id = ContentUris.parseId(uri);

        return id;
    }

    /**
     * 插入cjrl数据(SQLiteDatabase)
     *
     * @param db
     * @param cjrlData
     * @return
     */
    public static long addCjrlData(SQLiteDatabase db, CjrlData cjrlData) {
        ContentValues values = new ContentValues();
        values.put("uuid", cjrlData.getUuid());
        values.put("time", cjrlData.getTime());

        // Unlike the resolver overload, this one inserts without a duplicate check.
        // SQLiteDatabase.insert returns -1 when the insert fails.
        return db.insert("cjrl", "", values);
    }

    /**
     * 更新cjrl数据
     */
    public static long updateCjrlDataFalse(ContentResolver resolver, String id, ContentValues values) {
        // An empty id updates every cjrl row with the given values. Otherwise the id is added to
        // the content Uri so that only that row is targeted. The return value is the count of
        // updated rows.
        if (TextUtils.isEmpty(id)) {
            return resolver.update(Provider.CjrlColumns.CONTENT_URI, values, null, null);
        } else {
            Uri uri = Uri.withAppendedPath(Provider.CjrlColumns.CONTENT_URI, id);
            return resolver.update(uri, values, null, null);
        }
    }

    /**
     * 删除cjrl数据（Provider操作）
     *
     * @param resolver
     * @param id
     * @return
     */
    public static long deleteCjrlData(ContentResolver resolver, String id) {
        // A null or empty id deletes every cjrl row. Otherwise only the row whose id is added to
        // the Uri is deleted. The return value is the count of deleted rows.
        if (id == null || "".equals(id)) {
            return resolver.delete(Provider.CjrlColumns.CONTENT_URI, null, null);
        } else {
            Uri uri = Uri.withAppendedPath(Provider.CjrlColumns.CONTENT_URI, id);
            return resolver.delete(uri, null, null);
        }
    }

    /**
     * Looks through every cjrl time for all uuids. It returns the first time, in
     * CommonUtil.SortByTimeL order, that falls at or after today plus one day and before today
     * plus CjrlMainActivity.duedateTimeInMillis. It returns 0 when no row qualifies.
     */
    public static long getFirstCjrlDataLongTime(ContentResolver resolver) {
        long timeL = 0l;
        Cursor cursor = resolver.query(Provider.CjrlColumns.CONTENT_URI, null, null, null,
                "time desc");
        if (cursor.getCount() > 0) {
            ArrayList<Long> arrayList = new ArrayList<Long>();
            while (cursor.moveToNext()) {
                long time = Long.valueOf(cursor.getString(cursor.getColumnIndex("time")));
                arrayList.add(time);
            }
            if (arrayList.size() > 0) {
                // The sort order comes from CommonUtil.SortByTimeL, so the order of that
                // comparator decides which qualifying time is returned.
                Collections.sort(arrayList, new CommonUtil.SortByTimeL());
                for (int i = 0; i < arrayList.size(); i++) {
                    // Half-open window. With today's value T and a day D, a time t qualifies when
                    // T + D <= t < T + duedateTimeInMillis, so entries for the rest of today are
                    // skipped.
                    if (arrayList.get(i) < CommonUtil.getToadyLongTime() + CjrlMainActivity.duedateTimeInMillis
                            && arrayList.get(i) >= CommonUtil.getToadyLongTime() + CommonUtil.dayTimeInMillis) {
                        // The cursor is closed here because the early return skips the close at
                        // the end of the method.
                        cursor.close();
                        timeL = arrayList.get(i);
                        return timeL;
                    }
                }
            }
        }
        cursor.close();
        return timeL;
    }

    /**
     * Returns ymrj rows for one uuid, newest first, using YmrjData.getDataListFromCursor.
     */
    public static ArrayList<YmrjData> getYmrj(ContentResolver resolver, long uuid) {
        ArrayList<YmrjData> data = null;
        Cursor cur = resolver.query(Provider.YmrjColumns.CONTENT_URI, null, "uuid=? ",
                new String[]{String.valueOf(uuid)}, "time desc");
        data = YmrjData.getDataListFromCursor(cur);
        return data;
    }

    /**
     * Inserts without checking for an existing entry. The returned id is parsed from the inserted
     * row's Uri.
     */
    public static long addYmrj(ContentResolver resolver, YmrjData ymrjData) {
        long id = 0l;
        ContentValues values = new ContentValues();
        values.put("uuid", ymrjData.getUuid());
        values.put("path", ymrjData.getPath());
        values.put("time", ymrjData.getTime());
        values.put("content", ymrjData.getContent());

        Uri uri = resolver.insert(Provider.YmrjColumns.CONTENT_URI, values);
        id = ContentUris.parseId(uri);
        return id;
    }

    public static long addYmrj(SQLiteDatabase db, YmrjData ymrjData) {
        ContentValues values = new ContentValues();
        values.put("uuid", ymrjData.getUuid());
        values.put("path", ymrjData.getPath());
        values.put("time", ymrjData.getTime());
        values.put("content", ymrjData.getContent());

        // This overload writes to the table named "yqrj" directly.
        return db.insert("yqrj", "", values);
    }

    /**
     * Overwrites all four columns of the row whose id is added to the Uri, including uuid. Passing
     * data with a different uuid therefore moves the row to that uuid.
     */
    public static long updateYmrj(ContentResolver resolver, String id, YmrjData ymrjData) {
        ContentValues values = new ContentValues();
        values.put("uuid", ymrjData.getUuid());
        values.put("path", ymrjData.getPath());
        values.put("time", ymrjData.getTime());
        values.put("content", ymrjData.getContent());

        Uri uri = Uri.withAppendedPath(Provider.YmrjColumns.CONTENT_URI, id);
        return resolver.update(uri, values, null, null);
    }

    public static void updateYmrjUuid(ContentResolver resolver, long addingId) {
        ContentValues values = new ContentValues();
        values.put("uuid", addingId);
        // Moves every row with uuid 0 or 1 in a single update and does no conflict check. The ymrj
        // modify time is stamped only when at least one row changed.
        int result = resolver.update(Provider.YmrjColumns.CONTENT_URI, values, "uuid=? OR uuid=? ",
                new String[]{String.valueOf(0L), String.valueOf(1L)});
        if (result > 0) {
            UserConfig.getUserData().setLastLocalModifyTimeYmrj(System.currentTimeMillis());
        }
    }

    /**
     * 删除一条ymrj数据
     *
     * @param resolver
     * @param id
     * @return
     */
    public static long deleteYmqj(ContentResolver resolver, String id) {
        // Deletes one row by the id added to the content Uri and returns the count deleted.
        Uri uri = Uri.withAppendedPath(Provider.YmrjColumns.CONTENT_URI, id);
        return resolver.delete(uri, null, null);
    }

    /**
     * 修改dcb信息
     *
     * @param resolver
     * @param id
     * @param dcbData
     * @return
     */
    public static long updateDcb(ContentResolver resolver, String id, DcbData dcbData) {
        // Rewrites every dcb column of the row addressed by id. updateDcbUuid uses it to store the
        // merged checked flag before the collision delete.
        ContentValues values = new ContentValues();
        values.put("uuid", dcbData.getUuid());
        values.put("type", dcbData.getType());
        values.put("content", dcbData.getContent());
        values.put("count", dcbData.getCount());
        // Here the boolean is passed to ContentValues as is. addDcb and setDcbIschecked convert it
        // with CommonUtil.boolean2int first.
        values.put("ischecked", dcbData.isChecked());

        Uri uri = Uri.withAppendedPath(Provider.DcbColumns.CONTENT_URI, id);
        return resolver.update(uri, values, null, null);
    }

    /**
     * 更新dcb Uuid
     *
     * @param resolver
     * @param addingId
     */
    public static void updateDcbUuid(ContentResolver resolver, long addingId) {
        String sql = "uuid = " + String.valueOf(0L) + " OR uuid = " + String.valueOf(1L);
        Cursor cursor = resolver.query(Provider.DcbColumns.CONTENT_URI, null, sql,
                null, "type asc");
        // Rows with uuid 0 or 1 are sorted by type here, and the account's rows come from getDcb
        // with the same order.
        ArrayList<DcbData> tmpList = DcbData.getDataListFromCursor(cursor);
        ArrayList<DcbData> dbList = getDcb(resolver, addingId);
        for (DcbData tBean : tmpList) {
            for (DcbData dBean : dbList) {
                // Two entries collide when their content matches ignoring case and their type
                // values are equal.
                if (tBean.getContent().equalsIgnoreCase(dBean.getContent()) && tBean.getType() == dBean.getType()) {
                    // The flag is merged with OR, so the item stays checked if either copy was
                    // checked. Example: a "milk" row with uuid 0, unchecked, and a "Milk" row of
                    // the same type under the account, checked. The row with uuid 0 is saved as
                    // checked, the account's row is deleted, and the bulk update then moves the
                    // saved row to addingId.
                    boolean checked = tBean.isChecked() || dBean.isChecked();
                    tBean.setChecked(checked);
                    // updateDcb writes tBean's own uuid, which is still 0 or 1, so the row stays
                    // in the set that the later bulk update moves.
                    updateDcb(resolver, String.valueOf(tBean.getId()), tBean);
                    sql = "type = " + dBean.getType()
                            + " AND content = ?"
                            + " AND uuid = " + String.valueOf(addingId);
                    // Content is bound as a parameter, and type and uuid are concatenated. Only
                    // the account's copy is deleted, so the merged row with uuid 0 or 1 survives.
                    resolver.delete(Provider.DcbColumns.CONTENT_URI, sql, new String[]{dBean.getContent()});
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("uuid", addingId);
        // The dcb modify time is stamped only when the bulk update moved at least one row.
        int result = resolver.update(Provider.DcbColumns.CONTENT_URI, values, "uuid=? OR uuid=? ",
                new String[]{String.valueOf(0L), String.valueOf(1L)});
        if (result > 0) {
            UserConfig.getUserData().setLastLocalModifyTimeDcb(System.currentTimeMillis());
        }
    }

    /**
     * 插入dcb数据
     *
     * @param resolver
     * @param dcbData
     * @return
     */
    public static long addDcb(ContentResolver resolver, DcbData dcbData) {
        long id = 0l;
        ContentValues values = new ContentValues();
        values.put("uuid", dcbData.getUuid());
        values.put("type", dcbData.getType());
        values.put("content", dcbData.getContent());
        values.put("count", dcbData.getCount());
        // ischecked is stored as an int from CommonUtil.boolean2int. The duplicate query below
        // checks uuid, type and content only, so the flag plays no part in deciding whether a row
        // exists.
        values.put("ischecked", CommonUtil.boolean2int(dcbData.isChecked()));

        String content = "uuid=? and type=? and content=?";
        Cursor cur = resolver.query(Provider.DcbColumns.CONTENT_URI, null,
                content, new String[]{String.valueOf(dcbData.getUuid())
                        , String.valueOf(dcbData.getType()), dcbData.getContent()}, "type asc");
        // Inserts only when no row has the same uuid, type and content. When such a row exists,
        // nothing is written and 0 is returned, so 0 signals that the entry already existed.
        if (cur.getCount() <= 0) {
            Uri uri = resolver.insert(Provider.DcbColumns.CONTENT_URI, values);
            id = ContentUris.parseId(uri);
        }

        cur.close();
        return id;
    }

    /**
     * 插入dcb数据
     *
     * @param db
     * @param dcbData
     * @return
     */
    public static long addDcb(SQLiteDatabase db, DcbData dcbData) {
        long id = 0l;
        ContentValues values = new ContentValues();
        values.put("uuid", dcbData.getUuid());
        values.put("type", dcbData.getType());
        values.put("content", dcbData.getContent());
        values.put("count", dcbData.getCount());
        values.put("ischecked", CommonUtil.boolean2int(dcbData.isChecked()));

        String content = "uuid=? and type=? and content=?";
        // Same duplicate rule as the resolver overload, applied through SQLiteDatabase.query on
        // the "dcb" table.
        Cursor cur = db.query("dcb", null, content, new String[]{String.valueOf(dcbData.getUuid()), String.valueOf(dcbData.getType()), dcbData.getContent()}, null, null, "type asc");
        if (cur.getCount() <= 0) {
            // Returns the new row id, 0 when a duplicate existed, or -1 if SQLiteDatabase.insert
            // fails.
            id = db.insert("dcb", "", values);
        }

        cur.close();
        return id;
    }

    public static long setDcbIschecked(ContentResolver resolver, String id, boolean ischecked) {
        ContentValues values = new ContentValues();
        // Changes only the ischecked column, stored as an int, of the row addressed by id. It
        // returns the count updated.
        values.put("ischecked", CommonUtil.boolean2int(ischecked));

        Uri uri = Uri.withAppendedPath(Provider.DcbColumns.CONTENT_URI, id);
        return resolver.update(uri, values, null, null);
    }

    /**
     * 删除dcb数据
     *
     * @param resolver
     * @param id
     * @return
     */
    public static long deleteDcb(ContentResolver resolver, String id) {
        // Deletes by row id added to the Uri. The DcbData overload below deletes by content
        // instead.
        Uri uri = Uri.withAppendedPath(Provider.DcbColumns.CONTENT_URI, id);
        return resolver.delete(uri, null, null);
    }

    /**
     * 按uuid、type和content删除dcb数据
     *
     * @param resolver
     * @param data
     * @return
     */
    public static long deleteDcb(ContentResolver resolver, DcbData data) {
        // Deletes every row matching uuid, type and content. The content match is exact string
        // equality in SQLite, not the case-insensitive match used in updateDcbUuid.
        return resolver.delete(Provider.DcbColumns.CONTENT_URI, "uuid =? AND type =? AND content =?",
                new String[]{String.valueOf(data.getUuid()), String.valueOf(data.getType()), data.getContent()});
    }

    /**
     * 根据 uuid 获取dcb数据列表
     *
     * @param resolver
     * @param uuid
     * @return
     */
    public static ArrayList<DcbData> getDcb(ContentResolver resolver, long uuid) {
        ArrayList<DcbData> data = null;
        Cursor cur = resolver.query(Provider.DcbColumns.CONTENT_URI, null, "uuid=? ",
                new String[]{String.valueOf(uuid)}, "type asc");
        data = DcbData.getDataListFromCursor(cur);
        return data;
    }

    /**
     * 获取dcb信息
     *
     * @return
     */
    public static ArrayList<String> getDcbByType(ContentResolver resolver, String type, String uuid) {
        // Reads only the content column for the given type and uuid, both passed as strings.
        Cursor cur = resolver.query(Provider.DcbColumns.CONTENT_URI, new String[]{"content"}, "type=? AND uuid=? ",
                new String[]{type, uuid}, "type asc");
        ArrayList<String> content = null;
        // Returns null, not an empty list, when no row matches, so callers must check for null.
        if (cur.getCount() > 0) {
            content = new ArrayList<String>();
            while (cur.moveToNext()) {
                String contentS = cur.getString(cur.getColumnIndex("content"));
                content.add(contentS);
            }
        }
        cur.close();
        return content;
    }

    /**
     * Returns td rows for one uuid in ascending time order, using TdInfo.getDataListFromCursor.
     */
    public static ArrayList<TdInfo> getTdInfo(ContentResolver resolver, long uuid) {
        ArrayList<TdInfo> data = null;
        Cursor cur = resolver.query(Provider.TdColumns.CONTENT_URI, null, "uuid=? ",
                new String[]{String.valueOf(uuid)}, "time asc");
        data = TdInfo.getDataListFromCursor(cur);
        return data;
    }

    /**
     * Merges unowned td rows into addingId. Only unowned rows with value > 0 are checked for
     * conflicts. Rows with value 0 are always reassigned.
     */
    public static void updateTdUuid(ContentResolver resolver, long addingId) {
        String sql = "uuid = " + String.valueOf(0L) + " OR uuid = " + String.valueOf(1L);
        Cursor cursor = resolver.query(Provider.TdColumns.CONTENT_URI, null, sql,
                null, "time asc");
        ArrayList<TdInfo> tmpList = TdInfo.getDataListFromCursor(cursor);
        ArrayList<TdInfo> dbList = getTdInfo(resolver, addingId);
        for (TdInfo tBean : tmpList) {
            // Time is parsed as a long for the five-minute comparison. A non-numeric time throws
            // NumberFormatException.
            long tlongTime = Long.valueOf(tBean.getTime());
            if (tBean.getValue() > 0) {
                for (TdInfo dBean : dbList) {
                    long dlongTime = Long.valueOf(dBean.getTime());
                    //当前用户在五分钟内已有记录时，删除未登录用户的这条记录
                    if (Math.abs(tlongTime - dlongTime) < 5 * 60 * 1000) {
                        // The delete matches on time only within uuid 0 or 1, so every such row
                        // sharing this exact time is removed, not just tBean.
                        sql = "time = " + tBean.getTime()
                                + " AND (uuid = " + String.valueOf(0L)
                                + " OR uuid = " + String.valueOf(1L) + ")";
                        resolver.delete(Provider.TdColumns.CONTENT_URI, sql, null);
                        // One close account row is enough, so the inner loop stops after the first
                        // delete.
                        break;
                    }
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("uuid", addingId);
        // Rows that survived, including every row with value 0, move to addingId here. The td
        // modify time is stamped only if something moved.
        int result = resolver.update(Provider.TdColumns.CONTENT_URI, values, "uuid=? OR uuid=? ",
                new String[]{String.valueOf(0L), String.valueOf(1L)});
        if (result > 0) {
            UserConfig.getUserData().setLastLocalModifyTimeTd(System.currentTimeMillis());
        }
    }

    /**
     * Sets value to 0 on rows matching uuid, time, state and type, with all four concatenated into
     * the where clause. Afterwards updateTdUuid no longer checks those rows for collisions. It
     * returns the count updated.
     */
    public static int setTdinfoValue20(ContentResolver resolver, TdInfo data) {
        ContentValues values = new ContentValues();
        values.put("value", 0);

        String where = "uuid = " + data.getUuid() + " AND time = " + data.getTime() + " AND state = "
                + data.getState() + " AND type = " + data.getType();
        return resolver.update(Provider.TdColumns.CONTENT_URI, values, where, null);
    }

    /**
     * 删除时点：只有一条记录时直接删除，存在重复记录时保留第一条、删除其余；时点不存在时不操作
     *
     * @param resolver
     * @param data
     */
    public static int deleteTdinfo(ContentResolver resolver, TdInfo data) {
        int id = 0;
        // A null object or an empty time returns 0 before any query.
        if (data == null || TextUtils.isEmpty(data.getTime())) {
            return id;
        }
        ArrayList<Integer> list = new ArrayList<Integer>();
        // Matches on time, uuid and state but not type. Only _id is needed to tell duplicates
        // apart.
        Cursor cur = resolver.query(Provider.TdColumns.CONTENT_URI, new String[]{"time", "_id"}, "time =? AND uuid =? AND state =? ",
                new String[]{data.getTime(), String.valueOf(data.getUuid()), String.valueOf(data.getState())}, "time asc");
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                int _id = cur.getInt(cur.getColumnIndex("_id"));
                list.add(_id);
            }
            if (!list.isEmpty()) {
                if (list.size() == 1) {
                    // With a single match, the row is deleted by the same three-field filter, and
                    // time is bound as a parameter.
                    String where = "time = ? AND uuid = " + data.getUuid() + " AND state = " + data.getState();
                    id = resolver.delete(Provider.TdColumns.CONTENT_URI, where, new String[]{data.getTime()});
                } else {
                    // With several matches, index 0 is skipped and the rest are deleted by _id.
                    // Since all share one time, which row is kept is whichever the cursor returned
                    // first.
                    for (int i = 0; i < list.size(); i++) {
                        if (i != 0) {
                            String where = "_id = " + String.valueOf(list.get(i));
                            // id is overwritten by each delete, so the return value is the count
                            // of the last delete, not the total.
                            id = resolver.delete(Provider.TdColumns.CONTENT_URI, where, null);
                        }
                    }
                }
            }
        }
        cur.close();
        return id;
    }

    /**
     * Unlike deleteTdinfo, this also matches on type and does not delete a sole match. With a
     * single row it deletes nothing and returns 0.
     */
    public static int deleteTdinfo1(ContentResolver resolver, TdInfo data) {
        int id = 0;
        if (data == null || TextUtils.isEmpty(data.getTime())) {
            return id;
        }
        ArrayList<Integer> list = new ArrayList<Integer>();
        Cursor cur = resolver.query(Provider.TdColumns.CONTENT_URI, new String[]{"time", "_id"}, "time =? AND uuid =? AND state =? AND type =? ",
                new String[]{data.getTime(), String.valueOf(data.getUuid()), String.valueOf(data.getState()), String.valueOf(data.getType())}, "time asc");
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                int _id = cur.getInt(cur.getColumnIndex("_id"));
                list.add(_id);
            }
            // Example: matches with _ids 5, 8 and 9 keep 5 and delete 8, then 9. The returned id
            // is the count from deleting 9, which is 1.
            for (int i = 0; i < list.size(); i++) {
                if (i != 0) {
                    String where = "_id = " + String.valueOf(list.get(i));
                    id = resolver.delete(Provider.TdColumns.CONTENT_URI, where, null);
                }
            }
        }
        cur.close();
        return id;
    }

    /**
     * 插入时点数据
     *
     * @param resolver
     * @param data
     * @return
     */
    public static long addTdInfo(ContentResolver resolver, TdInfo data) {
        // Inserts without checking for an existing row at the same time. Duplicates are handled
        // afterwards by deleteTdinfo and deleteTdinfo1.
        ContentValues values = new ContentValues();
        values.put("uuid", data.getUuid());
        values.put("time", data.getTime());
        values.put("type", data.getType());
        values.put("value", data.getValue());
        values.put("timezone", data.getTimezone());
        values.put("state", data.getState());
        Uri uri = resolver.insert(Provider.TdColumns.CONTENT_URI, values);
        return ContentUris.parseId(uri);
    }

    /**
     * 插入时点数据
     *
     * @param db
     * @param data
     * @return
     */
    public static long addTdInfo(SQLiteDatabase db, TdInfo data) {
        ContentValues values = new ContentValues();
        values.put("uuid", data.getUuid());
        values.put("time", data.getTime());
        values.put("type", data.getType());
        values.put("value", data.getValue());
        values.put("timezone", data.getTimezone());
        values.put("state", data.getState());
        // Same columns as the resolver overload, written straight to the "td" table. It returns -1
        // if the insert fails.
        return db.insert("td", "", values);
    }

    /**
     * 获取指定日期的所有时点数据列表
     *
     * @param time
     * @return
     */
    public static ArrayList<TdInfo> getTdInfo(ContentResolver resolver, String time) {
        ArrayList<TdInfo> content = null;
        // time is expected as a "yyyy-MM-dd" day. Appending " 00:00:00" and " 23:59:59" gives the
        // first and last second of that day in epoch milliseconds, via
        // CommonUtil.StringTime2LongTime.
        String strTime1 = String.valueOf(CommonUtil.StringTime2LongTime("yyyy-MM-dd HH:mm:ss", time + " 00:00:00"));
        String strTime2 = String.valueOf(CommonUtil.StringTime2LongTime("yyyy-MM-dd HH:mm:ss", time + " 23:59:59"));
        // BETWEEN is inclusive at both ends. The query does not filter by uuid, so rows for every
        // uuid on that day are returned.
        Cursor cur = resolver.query(Provider.TdColumns.CONTENT_URI, new String[]{"time", "value", "type", "state"}, "time between? and?", new String[]{strTime1, strTime2}, "time asc");
        if (cur.getCount() > 0) {
            content = new ArrayList<TdInfo>();
            while (cur.moveToNext()) {
                // The returned TdInfo time is a formatted "yyyy-MM-dd HH:mm:ss" string, not epoch
                // milliseconds. uuid and timezone are not filled in.
                String times = CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", Long.valueOf(cur.getString(cur.getColumnIndex("time"))));
                TdInfo tdInfo = new TdInfo();
                tdInfo.setTime(times);
                tdInfo.setType(cur.getInt(cur.getColumnIndex("type")));
                tdInfo.setState(cur.getInt(cur.getColumnIndex("state")));
                tdInfo.setValue(cur.getInt(cur.getColumnIndex("value")));

                content.add(tdInfo);
            }
        }
        // Returns null, not an empty list, when the day has no rows.
        cur.close();
        return content;
    }

    /**
     * 获取状态为20103的最后一条时点的时间
     *
     * @param resolver
     * @return
     */
    public static long getLastTdTime(ContentResolver resolver) {
        long time = 0l;
        // Filters on TdMainActivity.TD_STATE_NORMAL across every uuid. With ascending order,
        // moveToLast lands on the largest time.
        Cursor cur = resolver.query(Provider.TdColumns.CONTENT_URI, new String[]{"time"}, "state=?", new String[]{String.valueOf(TdMainActivity.TD_STATE_NORMAL)}, "time asc");
        if (cur.getCount() > 0) {
            cur.moveToLast();
            time = Long.valueOf(cur.getString(cur.getColumnIndex("time")));
        }
        cur.close();
        return time;
    }

    /**
     * 根据 uuid 获取gs数据列表
     *
     * @param resolver
     * @return
     */
    public static ArrayList<GsData> getGsData(ContentResolver resolver, long uuid) {
        // Returns gs rows for one uuid, newest first, using GsData.getDataListFromCursor.
        ArrayList<GsData> data = null;
        Cursor cur = resolver.query(Provider.GsColumns.CONTENT_URI, null, "uuid=? ",
                new String[]{String.valueOf(uuid)}, "time desc");
        data = GsData.getDataListFromCursor(cur);
        return data;
    }

    /**
     * 更新 UUID 为指定值
     *
     * @param resolver
     * @param addingId
     */
    public static void updateGsUuid(ContentResolver resolver, long addingId) {
        ContentValues values = new ContentValues();
        values.put("uuid", addingId);
        // Moves rows with uuid 0 or 1 without a conflict check. The gs modify time is stamped only
        // when at least one row moved.
        int result = resolver.update(Provider.GsColumns.CONTENT_URI, values, "uuid=? OR uuid=? ",
                new String[]{String.valueOf(0L), String.valueOf(1L)});
        if (result > 0) {
            UserConfig.getUserData().setLastLocalModifyTimeGs(System.currentTimeMillis());
        }
    }

    /**
     * 插入gs数据
     *
     * @param resolver
     * @param gsData
     * @return
     */
    public static long addGsData(ContentResolver resolver, GsData gsData) {
        // Plain insert. The returned id is parsed from the new row's Uri.
        ContentValues values = new ContentValues();
        values.put("uuid", gsData.getUuid());
        values.put("time", gsData.getTime());
        values.put("chixushijian", gsData.getChixushijian());
        values.put("jiangeshijian", gsData.getJiangeshijian());

        Uri uri = resolver.insert(Provider.GsColumns.CONTENT_URI, values);
        return ContentUris.parseId(uri);
    }

    /**
     * 更新gs数据
     *
     * @param resolver
     * @param gsData
     * @return
     */
    public static int updateGsData(ContentResolver resolver, GsData gsData) {
        ContentValues values = new ContentValues();
        values.put("uuid", gsData.getUuid());
        values.put("time", gsData.getTime());
        values.put("chixushijian", gsData.getChixushijian());
        values.put("jiangeshijian", gsData.getJiangeshijian());

        // Rows are identified by uuid and time, concatenated without quotes. uuid and time are
        // also rewritten with the same values, so only the two duration columns actually change.
        String where = "uuid = " + gsData.getUuid() + " AND time = " + gsData.getTime();
        return resolver.update(Provider.GsColumns.CONTENT_URI, values, where, null);
    }

    /**
     * 插入gs数据
     *
     * @param db
     * @param gsData
     * @return
     */
    public static long addGsData(SQLiteDatabase db, GsData gsData) {
        // Straight insert into the "gs" table with no duplicate check.
        ContentValues values = new ContentValues();
        values.put("uuid", gsData.getUuid());
        values.put("time", gsData.getTime());
        values.put("chixushijian", gsData.getChixushijian());
        values.put("jiangeshijian", gsData.getJiangeshijian());
        return db.insert("gs", "", values);
    }

    /**
     * 获取所有gs数据列表
     *
     * @param time
     * @return
     */
    public static ArrayList<GsData> getGsData(ContentResolver resolver, String time) {
        // Reads every gs row of every uuid, newest first. It returns an empty list rather than
        // null when there are none.
        ArrayList<GsData> content = new ArrayList<GsData>();
        Cursor cur = resolver.query(Provider.GsColumns.CONTENT_URI, null, null, null, "time desc");
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                // The stored epoch-millisecond time is turned into a "yyyy-MM-dd HH:mm:ss" string
                // before being set on the object.
                String times = CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", Long.valueOf(cur.getString(cur.getColumnIndex("time"))));
                GsData gsData = new GsData();
                gsData.setUuid(cur.getInt(cur.getColumnIndex("uuid")));
                gsData.setTime(times);
                gsData.setChixushijian(cur.getString(cur.getColumnIndex("chixushijian")));
                gsData.setJiangeshijian(cur.getString(cur.getColumnIndex("jiangeshijian")));

                content.add(gsData);
            }
        }
        cur.close();
        return content;
    }

    /**
     * 获取当前用户最后一条gs数据的时间
     *
     * @param resolver
     * @return
     */
    public static long getLastGsDataTime(ContentResolver resolver) {
        long time = 0l;
        // The uuid comes from the current UserConfig user data, so the result depends on which
        // account is active.
        String sql = "uuid = " + String.valueOf(UserConfig.getUserData().getAddingId());
        Cursor cur = resolver.query(Provider.GsColumns.CONTENT_URI, new String[]{"time"}, sql, null, "time desc");
        if (cur.getCount() > 0) {
            // With "time desc", the first row holds the latest time. 0 is returned when that
            // account has no gs rows.
            cur.moveToFirst();
            time = Long.valueOf(cur.getString(cur.getColumnIndex("time")));
        }
        cur.close();
        return time;
    }

    /**
     * 按时间删除gs数据
     *
     * @param resolver
     * @param time
     * @return
     */
    public static long deleteGsData(ContentResolver resolver, String time) {
        // Deletes by time alone, so matching rows of every uuid are removed.
        return resolver.delete(Provider.GsColumns.CONTENT_URI, "time =?", new String[]{time});
    }

    /**
     * 更新 uuid 为指定值
     *
     * @param resolver
     * @param uuid
     */
    public static void updateDxjlUuid(ContentResolver resolver, long uuid) {
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        // Moves rows with uuid 0 or 1 to the given uuid without a conflict check. The dxjl modify
        // time is stamped only when at least one row moved.
        int result = resolver.update(Provider.DxjlColumns.CONTENT_URI, values, "uuid=? OR uuid=? ",
                new String[]{String.valueOf(0L), String.valueOf(1L)});
        if (result > 0) {
            UserConfig.getUserData().setLastLocalModifyTimeDxjl(System.currentTimeMillis());
        }
    }

    /**
     * Returns dxjl rows for one uuid, newest first, using DxjlData.getDataListFromCursor.
     */
    public static ArrayList<DxjlData> getDxjlByUUID(ContentResolver resolver, long uuid) {
        ArrayList<DxjlData> content = null;
        Cursor cur = resolver.query(Provider.DxjlColumns.CONTENT_URI, null, "uuid=? ",
                new String[]{String.valueOf(uuid)}, "time desc");
        content = DxjlData.getDataListFromCursor(cur);

        return content;
    }

    /**
     * Filters by url only, so rows from every uuid that share the url are returned.
     */
    public static ArrayList<DxjlData> getDxjlByUrl(ContentResolver resolver, String url) {
        ArrayList<DxjlData> data = null;
        Cursor cur = resolver.query(Provider.DxjlColumns.CONTENT_URI, null, "url=? ",
                new String[]{url}, "time desc");
        data = DxjlData.getDataListFromCursor(cur);
        return data;
    }

    /**
     * Overwrites every column, uuid included, of the row addressed by id.
     */
    public static long updateDxjl(ContentResolver resolver, String id, DxjlData dxjlData) {
        ContentValues values = new ContentValues();
        values.put("uuid", dxjlData.getUuid());
        values.put("uri", dxjlData.getUri());
        values.put("url", dxjlData.getUrl());
        values.put("time", dxjlData.getTime());
        values.put("content", dxjlData.getContent());

        Uri uri = Uri.withAppendedPath(Provider.DxjlColumns.CONTENT_URI, id);
        return resolver.update(uri, values, null, null);
    }

    /**
     * Plain insert with no duplicate check. It returns the row id parsed from the Uri.
     */
    public static long addDxjl(ContentResolver resolver, DxjlData dxjlData) {
        ContentValues values = new ContentValues();
        values.put("uuid", dxjlData.getUuid());
        values.put("time", dxjlData.getTime());
        values.put("uri", dxjlData.getUri());
        values.put("url", dxjlData.getUrl());
        values.put("content", dxjlData.getContent());

        Uri uri = resolver.insert(Provider.DxjlColumns.CONTENT_URI, values);
        return ContentUris.parseId(uri);
    }

    public static long addDxjl(SQLiteDatabase db, DxjlData dxjlData) {
        ContentValues values = new ContentValues();
        values.put("uuid", dxjlData.getUuid());
        values.put("time", dxjlData.getTime());
        values.put("uri", dxjlData.getUri());
        values.put("url", dxjlData.getUrl());
        values.put("content", dxjlData.getContent());

        // Straight insert into the "dxjl" table.
        return db.insert("dxjl", "", values);
    }

    /**
     * Deletes one row by id added to the content Uri.
     */
    public static long deleteDxjl(ContentResolver resolver, String id) {
        Uri uri = Uri.withAppendedPath(Provider.DxjlColumns.CONTENT_URI, id);
        return resolver.delete(uri, null, null);
    }

    /**
     * 获取cjda数据
     *
     * @param resolver
     * @param uuid
     * @return
     */
    public static ArrayList<CjdaData> getCjda(ContentResolver resolver, long uuid) {
        // Returns cjda rows for one uuid, newest first, using CjdaData.getDataListFromCursor.
        ArrayList<CjdaData> data = null;
        Cursor cur = resolver.query(Provider.CjdaColumns.CONTENT_URI, null, "uuid=? ",
                new String[]{String.valueOf(uuid)}, "time desc");
        data = CjdaData.getDataListFromCursor(cur);
        return data;
    }

    /**
     * 更新 UUID 为指定值
     *
     * @param resolver
     * @param uuid
     */
    public static void updateCjdaUuid(ContentResolver resolver, long uuid) {
        String sql = "uuid = " + String.valueOf(0L) + " OR uuid = " + String.valueOf(1L);
        Cursor cursor = resolver.query(Provider.CjdaColumns.CONTENT_URI, null, sql,
                null, "time desc");
        ArrayList<CjdaData> tmpList = CjdaData.getDataListFromCursor(cursor);
        ArrayList<CjdaData> dbList = getCjda(resolver, uuid);
        for (CjdaData tBean : tmpList) {
            for (CjdaData dBean : dbList) {
                // Two entries collide when their time strings match ignoring case and their types
                // are equal.
                if (tBean.getTime().equalsIgnoreCase(dBean.getTime())
                        && tBean.getType() == dBean.getType()) {
                    // Deletes the account's colliding row, matched by numeric time, type and uuid.
                    // The row with uuid 0 or 1 survives to be moved. Example: rows with uuid 1 and
                    // uuid 42, both at time 500 and type 3, with target 42. The uuid 42 row is
                    // removed and the uuid 1 row becomes uuid 42.
                    sql = "time = " + dBean.getTime()
                            + " AND type = " + String.valueOf(dBean.getType())
                            + " AND uuid = " + String.valueOf(uuid);
                    resolver.delete(Provider.CjdaColumns.CONTENT_URI, sql, null);
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        int result = resolver.update(Provider.CjdaColumns.CONTENT_URI, values, "uuid=? OR uuid=? ",
                new String[]{String.valueOf(0L), String.valueOf(1L)});
        // The cjda modify time is stamped only when the bulk update moved at least one row.
        if (result > 0) {
            UserConfig.getUserData().setLastLocalModifyTimeCjda(System.currentTimeMillis());
        }
    }

    /**
     * 新增数据，已存在时更新
     *
     * @param resolver
     * @param cjdaData
     * @return
     */
    public static long addCjda(ContentResolver resolver, CjdaData cjdaData) {
        long id = 0L;
        ContentValues values = new ContentValues();
        values.put("uuid", cjdaData.getUuid());
        values.put("time", cjdaData.getTime());
        values.put("type", cjdaData.getType());
        // The column name is given in upper case. SQLite matches column names regardless of case.
        values.put("VALUE", cjdaData.getValue());
        values.put("value1", cjdaData.getValue1());

        // The key is uuid, time and type. The same filter and arguments are reused for the update
        // so that it touches exactly the rows that were found.
        String sql = "uuid=? AND time=?  AND type=? ";
        Cursor cur = resolver.query(Provider.CjdaColumns.CONTENT_URI, new String[]{"time"},
                sql, new String[]{String.valueOf(cjdaData.getUuid()), cjdaData.getTime(), String.valueOf(cjdaData.getType())}, "time desc");
        // Returns 0 when an existing row was updated, or the new row id when one was inserted.
        if (cur.getCount() > 0) {
            resolver.update(Provider.CjdaColumns.CONTENT_URI, values, sql, new String[]{String.valueOf(cjdaData.getUuid()), cjdaData.getTime(), String.valueOf(cjdaData.getType())});
        } else {
            Uri uri = resolver.insert(Provider.CjdaColumns.CONTENT_URI, values);
            id = ContentUris.parseId(uri);
        }
        cur.close();
        return id;
    }

    /**
     * 新增数据，已存在时更新(SQLiteDatabase)
     *
     * @param db
     * @param cjdaData
     * @return
     */
    public static long addCjda(SQLiteDatabase db, CjdaData cjdaData) {
        long id = 0L;
        ContentValues values = new ContentValues();
        values.put("uuid", cjdaData.getUuid());
        values.put("time", cjdaData.getTime());
        values.put("type", cjdaData.getType());
        values.put("VALUE", cjdaData.getValue());
        values.put("value1", cjdaData.getValue1());

        String sql = "uuid=? AND time=?  AND type=? ";
        // Same upsert on the "cjda" table. The query selects only the time column because just the
        // row count is used.
        Cursor cur = db.query("cjda", new String[]{"time"}, sql, new String[]{String.valueOf(cjdaData.getUuid()), cjdaData.getTime(),
                String.valueOf(cjdaData.getType())}, "", "", "time desc");
        if (cur.getCount() > 0) {
            db.update("cjda", values, sql, new String[]{String.valueOf(cjdaData.getUuid()), cjdaData.getTime(), String.valueOf(cjdaData.getType())});
        } else {
            // Returns 0 after an update, the new id after an insert, or -1 if
            // SQLiteDatabase.insert fails.
            id = db.insert("cjda", "", values);
        }
        cur.close();
        return id;
    }

    /**
     * @param resolver
     * @param cjdaData
     * @return
     */
    public static long updateCjda(ContentResolver resolver, String id, CjdaData cjdaData) {
        // Overwrites all columns, uuid included, of the row addressed by id.
        ContentValues values = new ContentValues();
        values.put("uuid", cjdaData.getUuid());
        values.put("time", cjdaData.getTime());
        values.put("type", cjdaData.getType());
        values.put("VALUE", cjdaData.getValue());
        values.put("value1", cjdaData.getValue1());

        Uri uri = Uri.withAppendedPath(Provider.CjdaColumns.CONTENT_URI, id);
        return resolver.update(uri, values, null, null);
    }

    /**
     * 删除一条cjda数据
     *
     * @param resolver
     * @param id
     * @return
     */
    public static long deleteCjda(ContentResolver resolver, String id) {
        // Deletes one cjda row by the id added to the content Uri.
        Uri uri = Uri.withAppendedPath(Provider.CjdaColumns.CONTENT_URI, id);
        return resolver.delete(uri, null, null);
    }

    /**
     * 插入用户信息
     *
     * @param resolver
     * @param values
     * @return
     */
    public static long addUserInfo(ContentResolver resolver, ContentValues values) {
        // Inserts the caller's values as given. The id comes from the returned Uri.
        Uri uri = resolver.insert(Provider.UserColumns.CONTENT_URI, values);
        return ContentUris.parseId(uri);
    }

    /**
     * Stores only the message id and does not check for an existing row. addSetupMessageInfo is
     * the checked variant.
     */
    public static long addSetUpMessageStoreData(ContentResolver resolver, SetUpMessageStoreData data) {
        ContentValues values = new ContentValues();
        values.put("messageid", data.getMessageId());
        Uri uri = resolver.insert(Provider.MessageColumns.CONTENT_URI, values);
        return ContentUris.parseId(uri);
    }

    public static long addSetUpMessageStoreData(SQLiteDatabase db, SetUpMessageStoreData data) {
        ContentValues values = new ContentValues();
        values.put("messageid", data.getMessageId());
        // Straight insert into the "message" table.
        return db.insert("message", "", values);
    }


    /**
     * 插入setup消息，messageid已存在时不插入
     *
     * @param resolver
     * @param values
     * @return
     */
    public static long addSetupMessageInfo(ContentResolver resolver, ContentValues values) {
        long id = 0;
        // The message id is read back out of values as an Integer and concatenated into the where
        // clause.
        String where = "messageid=" + values.getAsInteger("messageid");
        Cursor cursor = resolver.query(Provider.MessageColumns.CONTENT_URI, new String[]{"messageid"},
                where, null, "messageid asc");
        // When the id already exists, nothing is inserted and 0 is returned. Otherwise the new row
        // id is returned.
        if (cursor != null && cursor.getCount() > 0) {
        } else {
            Uri uri = resolver.insert(Provider.MessageColumns.CONTENT_URI, values);
            id = ContentUris.parseId(uri);
        }

        cursor.close();
        return id;
    }

    /**
     * 返回数据库中已有的消息id
     *
     * @param resolver
     * @param messageList
     * @return
     */
    public static ArrayList<Long> findSetupMessageInfo(ContentResolver resolver, ArrayList<SetupMessageData> messageList) {
        // Returns the subset of the given message ids that already have rows. A null or empty list
        // returns an empty list without querying.
        ArrayList<Long> ids = new ArrayList<Long>();
        if (messageList == null || messageList.isEmpty()) {
            return ids;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < messageList.size(); i++) {
            SetupMessageData data = messageList.get(i);
            // Each id is quoted. Example: ids 3 and 7 build "'3','7'", giving the clause
            // "messageid IN ('3','7' )".
            stringBuffer.append("'").append(String.valueOf(data.getMessageId())).append("'");
            if (i != messageList.size() - 1) {
                stringBuffer.append(",");
            }

        }

        Cursor cursor = resolver.query(Provider.MessageColumns.CONTENT_URI, new String[]{"messageid"},
                "messageid IN (" + stringBuffer.toString() + " )",
                null, "messageid asc");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // messageid is read as an int and widened to Long, so ids beyond the int range
                // would not come back intact.
                int m_id = cursor.getInt(cursor.getColumnIndex("messageid"));
                ids.add(Long.valueOf(m_id));
            }
        }

        cursor.close();
        return ids;
    }

    /**
     * Stores only the message id, with no existence check.
     */
    public static long addYmtcMessageStoreData(ContentResolver resolver, YmtcMessageStoreData data) {
        ContentValues values = new ContentValues();
        values.put("messageid", data.getMessageId());
        Uri uri = resolver.insert(Provider.YmtcMessageColumns.CONTENT_URI, values);
        return ContentUris.parseId(uri);
    }

    public static long addYmtcMessageStoreData(SQLiteDatabase db, YmtcMessageStoreData data) {
        ContentValues values = new ContentValues();
        values.put("messageid", data.getMessageId());
        // Straight insert into the "ymtc_message" table.
        return db.insert("ymtc_message", "", values);
    }

    public static long addYmtcMessageInfo(ContentResolver resolver, ContentValues values) {
        // Inserts the caller's values without any duplicate check, unlike addSetupMessageInfo.
        Uri uri = resolver.insert(Provider.YmtcMessageColumns.CONTENT_URI, values);
        return ContentUris.parseId(uri);
    }

    /**
     * Same lookup as findSetupMessageInfo, run against the ymtc message table. Empty input gives
     * an empty list.
     */
    public static ArrayList<Long> findYmtcMessageInfo(ContentResolver resolver, ArrayList<YmtcMessageData> messageList) {
        ArrayList<Long> ids = new ArrayList<Long>();
        if (messageList == null || messageList.isEmpty()) {
            return ids;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < messageList.size(); i++) {
            YmtcMessageData data = messageList.get(i);
            stringBuffer.append("'").append(String.valueOf(data.getMessageId())).append("'");
            if (i != messageList.size() - 1) {
                stringBuffer.append(",");
            }

        }

        Cursor cursor = resolver.query(Provider.YmtcMessageColumns.CONTENT_URI, new String[]{"messageid"},
                "messageid IN (" + stringBuffer.toString() + " )",
                null, "messageid asc");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int m_id = cursor.getInt(cursor.getColumnIndex("messageid"));
                ids.add(Long.valueOf(m_id));
            }
        } else {
            return ids;
        }

        return ids;
    }

    /**
     * Upsert into the feed collection keyed by the feed's adding id (stored as uuid) and
     * action_command. A null feed returns 0.
     */
    public static int addOrUpdateYmkkFeedCollection(ContentResolver resolver, YmkkFeedData feedData) {
        if (feedData == null) {
            return 0;
        }
        int result = 0;
        ContentValues values = new ContentValues();
        values.put("content_id", feedData.getContentId());
        values.put("content", feedData.getContent());
        values.put("uuid", feedData.getAddingId());
        values.put("collect_id", feedData.getCollectId());
        values.put("content_url", feedData.getContentUrl());
        values.put("share_url", feedData.getShareUrl());
        values.put("action_command", feedData.getActionCommand());
        values.put("title", feedData.getTitle());
        values.put("description", feedData.getDescription());
        values.put("media_source", feedData.getMediaSourceName());

        StringBuilder sb = new StringBuilder();
        // Image URLs are joined with commas. Example: ["a.jpg","b.jpg"] gives "a.jpg,b.jpg", and
        // an empty list gives "".
        for (int i = 0; i < feedData.getImageUrls().size(); i++) {
            String url = feedData.getImageUrls().get(i);
            if (i != 0) {
                sb.append(",");
            }
            sb.append(url);
        }
        values.put("image_urls", sb.toString());
        values.put("layout_type", feedData.getLayoutType());
        values.put("feed_type", feedData.getFeedType());
        values.put("publish_time", feedData.getPublishTime());
        values.put("cost_time", feedData.getTimeCost());
        values.put("media_logo_url", feedData.getMediaLogoUrl());
        values.put("media_id", feedData.getMediaId());
        // uuid is concatenated and action_command is bound as a parameter, so commands containing
        // quotes still match correctly.
        String where = "uuid = " + Long.toString(feedData.getAddingId()) + " AND action_command = ?";
        result = resolver.update(Provider.YmkkFeedCollectionColumns.CONTENT_URI, values, where,
                new String[]{feedData.getActionCommand()});
        // When the update touched no row, a new row is inserted and 1 is returned without reading
        // the insert result. Otherwise the update count is returned.
        if (result == 0) {
            resolver.insert(Provider.YmkkFeedCollectionColumns.CONTENT_URI, values);
            result = 1;
        }
        return result;
    }

    /**
     * Same column mapping and key as the resolver overload, on the "ymkk_feed_collection" table.
     * The return contract differs: the new row id after an insert, 0 after an update.
     */
    public static long addOrUpdateYmkkFeedCollection(SQLiteDatabase db, YmkkFeedData feedData) {
        if (feedData == null) {
            return 0l;
        }
        long id = 0l;
        ContentValues values = new ContentValues();
        values.put("content_id", feedData.getContentId());
        values.put("content", feedData.getContent());
        values.put("uuid", feedData.getAddingId());
        values.put("collect_id", feedData.getCollectId());
        values.put("content_url", feedData.getContentUrl());
        values.put("share_url", feedData.getShareUrl());
        values.put("action_command", feedData.getActionCommand());
        values.put("title", feedData.getTitle());
        values.put("description", feedData.getDescription());
        values.put("media_source", feedData.getMediaSourceName());

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < feedData.getImageUrls().size(); i++) {
            String url = feedData.getImageUrls().get(i);
            if (i != 0) {
                sb.append(",");
            }
            sb.append(url);
        }
        values.put("image_urls", sb.toString());
        values.put("layout_type", feedData.getLayoutType());
        values.put("feed_type", feedData.getFeedType());
        values.put("publish_time", feedData.getPublishTime());
        values.put("cost_time", feedData.getTimeCost());
        values.put("media_logo_url", feedData.getMediaLogoUrl());
        values.put("media_id", feedData.getMediaId());
        String where = "uuid = " + Long.toString(feedData.getAddingId()) + " AND action_command = ?";
        int result = db.update("ymkk_feed_collection", values, where, new String[]{feedData.getActionCommand()});
        if (result == 0) {
            id = db.insert("ymkk_feed_collection", "", values);
        }
        return id;
    }

    /**
     * An empty action command deletes nothing and returns 0. Otherwise it deletes by uuid and
     * command and returns the count.
     */
    public static int deleteYmkkFeedCollection(ContentResolver resolver, String actionCommand, long uuid) {
        int id = 0;
        if (TextUtils.isEmpty(actionCommand)) {
            return id;
        }
        String where = "uuid = " + Long.toString(uuid) + " AND action_command = ?";
        id = resolver.delete(Provider.YmkkFeedCollectionColumns.CONTENT_URI, where, new String[]{actionCommand});
        return id;
    }

    public static ArrayList<YmkkFeedData> getYmkkFeedCollectionData(ContentResolver resolver, String actionCommand, long uuid) {
        Cursor cur = null;
        // With an empty action command no query runs, and a null cursor is handed to
        // YmkkFeedData.getCollectionDataListFromCursor.
        if (!TextUtils.isEmpty(actionCommand)) {
            String where = "uuid = " + Long.toString(uuid) + " AND action_command = ?";
            cur = resolver.query(Provider.YmkkFeedCollectionColumns.CONTENT_URI, null, where,
                    new String[]{actionCommand}, "_id desc");
        }

        return YmkkFeedData.getCollectionDataListFromCursor(cur);
    }

    public static ArrayList<YmkkFeedData> getYmkkFeedCollectionLocalUnsyncedData(ContentResolver resolver, long uuid) {
        // Selects the uuid's rows whose collect_id is 0. updateYmkkFeedCollectionUuid compares
        // against these rows only, not every row of the account.
        String where = "uuid = " + Long.toString(uuid) + " AND collect_id = 0";
        Cursor cur = resolver.query(Provider.YmkkFeedCollectionColumns.CONTENT_URI, null, where,
                null, "_id desc");
        return YmkkFeedData.getCollectionDataListFromCursor(cur);
    }

    public static int getYmkkFeedCollectionDataCount(ContentResolver resolver) {
        int count = 0;
        // Counts rows across every uuid, not just the current account's.
        Cursor cur = resolver.query(Provider.YmkkFeedCollectionColumns.CONTENT_URI, null, null,
                null, "_id desc");
        if (cur != null) {
            count = cur.getCount();
            cur.close();
        } else {
            cur.close();
            count = 0;
        }
        return count;
    }

    /**
     * 更新 UUID 为指定值
     *
     * @param resolver
     * @param uuid
     */
    public static void updateYmkkFeedCollectionUuid(ContentResolver resolver, long uuid) {
        String where = "uuid = " + String.valueOf(0L) + " OR uuid = " + String.valueOf(1L);
        Cursor cur = resolver.query(Provider.YmkkFeedCollectionColumns.CONTENT_URI, null, where,
                null, "_id desc");
        ArrayList<YmkkFeedData> tmpList = YmkkFeedData.getCollectionDataListFromCursor(cur);
        // Only the account's rows with collect_id 0 are candidates for a collision, so rows with
        // uuid 0 or 1 that match other account rows are kept and moved.
        ArrayList<YmkkFeedData> dbList = getYmkkFeedCollectionLocalUnsyncedData(resolver, uuid);
        for (YmkkFeedData tBean : tmpList) {
            for (YmkkFeedData dBean : dbList) {
                // On a command match ignoring case, the rows with uuid 0 or 1 holding that command
                // are deleted and the account's copy is kept. This is the reverse of the cjrl
                // merge.
                if (tBean.getActionCommand().equalsIgnoreCase(dBean.getActionCommand())) {
                    where = "action_command = ?"
                            + " AND (uuid = " + String.valueOf(0L)
                            + " OR uuid = " + String.valueOf(1L) + ")";
                    resolver.delete(Provider.YmkkFeedCollectionColumns.CONTENT_URI, where,
                            new String[]{dBean.getActionCommand()});
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        // No modify time is stamped after this move, unlike most other update*Uuid methods.
        resolver.update(Provider.YmkkFeedCollectionColumns.CONTENT_URI, values, "uuid=? OR uuid=? ",
                new String[]{String.valueOf(0L), String.valueOf(1L)});
    }

    public static int addOrUpdateYmkkFeedCache(ContentResolver resolver, YmkkFeedData feedData) {
        if (feedData == null) {
            return 0;
        }
        int result = 0;
        ContentValues values = new ContentValues();
        values.put("content_id", feedData.getContentId());
        // content is only written when non-empty. An update with empty content therefore keeps the
        // cached text, and an insert leaves the column unset.
        if (!TextUtils.isEmpty(feedData.getContent())) {
            values.put("content", feedData.getContent());
        }
        values.put("uuid", feedData.getAddingId());
        values.put("collect_id", feedData.getCollectId());
        values.put("content_url", feedData.getContentUrl());
        values.put("share_url", feedData.getShareUrl());
        values.put("action_command", feedData.getActionCommand());
        values.put("title", feedData.getTitle());
        values.put("description", feedData.getDescription());
        values.put("media_source", feedData.getMediaSourceName());

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < feedData.getImageUrls().size(); i++) {
            String url = feedData.getImageUrls().get(i);
            if (i != 0) {
                sb.append(",");
            }
            sb.append(url);
        }
        values.put("image_urls", sb.toString());
        values.put("layout_type", feedData.getLayoutType());
        values.put("feed_type", feedData.getFeedType());
        values.put("publish_time", feedData.getPublishTime());
        values.put("cost_time", feedData.getTimeCost());
        values.put("media_logo_url", feedData.getMediaLogoUrl());
        values.put("media_id", feedData.getMediaId());
        // Adds channel_id, which the collection table does not get. clearYmkkFeedCache and the
        // channel overload of getYmkkFeedCacheData filter on it.
        values.put("channel_id", feedData.getChannelId());
        String where = "uuid = " + Long.toString(feedData.getAddingId()) + " AND action_command = ?";
        result = resolver.update(Provider.YmkkFeedCacheColumns.CONTENT_URI, values, where,
                new String[]{feedData.getActionCommand()});
        // Same update-then-insert rule as the collection upsert. It returns 1 after an insert, or
        // the update count otherwise.
        if (result == 0) {
            resolver.insert(Provider.YmkkFeedCacheColumns.CONTENT_URI, values);
            result = 1;
        }

        return result;
    }

    /**
     * Same mapping on the "ymkk_feed_cache" table. It returns the new row id after an insert or 0
     * after an update.
     */
    public static long addOrUpdateYmkkFeedCache(SQLiteDatabase db, YmkkFeedData feedData) {
        if (feedData == null) {
            return 0l;
        }
        long id = 0l;
        ContentValues values = new ContentValues();
        values.put("content_id", feedData.getContentId());
        if (!TextUtils.isEmpty(feedData.getContent())) {
            values.put("content", feedData.getContent());
        }
        values.put("uuid", feedData.getAddingId());
        values.put("collect_id", feedData.getCollectId());
        values.put("content_url", feedData.getContentUrl());
        values.put("share_url", feedData.getShareUrl());
        values.put("action_command", feedData.getActionCommand());
        values.put("title", feedData.getTitle());
        values.put("description", feedData.getDescription());
        values.put("media_source", feedData.getMediaSourceName());

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < feedData.getImageUrls().size(); i++) {
            String url = feedData.getImageUrls().get(i);
            if (i != 0) {
                sb.append(",");
            }
            sb.append(url);
        }
        values.put("image_urls", sb.toString());
        values.put("layout_type", feedData.getLayoutType());
        values.put("feed_type", feedData.getFeedType());
        values.put("publish_time", feedData.getPublishTime());
        values.put("cost_time", feedData.getTimeCost());
        values.put("media_logo_url", feedData.getMediaLogoUrl());
        values.put("media_id", feedData.getMediaId());
        values.put("channel_id", feedData.getChannelId());
        String where = "uuid = " + Long.toString(feedData.getAddingId()) + " AND action_command = ?";
        int result = db.update("ymkk_feed_cache", values, where, new String[]{feedData.getActionCommand()});
        if (result == 0) {
            id = db.insert("ymkk_feed_cache", "", values);
        }
        return id;
    }

    /**
     * Sets content on every cache row with that content_url, whatever its uuid. It returns the
     * count updated.
     */
    public static int updateYmkkFeedCacheContent(ContentResolver resolver, String contentUrl, String content) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        String where = "content_url = ?";
        return resolver.update(Provider.YmkkFeedCacheColumns.CONTENT_URI, values, where, new String[]{contentUrl});
    }

    /**
     * Returns 0 without deleting when the command is empty.
     */
    public static int deleteYmkkFeedCache(ContentResolver resolver, String actionCommand, long uuid) {
        int id = 0;
        if (TextUtils.isEmpty(actionCommand)) {
            return id;
        }
        String where = "uuid = " + Long.toString(uuid) + " AND action_command = ?";
        id = resolver.delete(Provider.YmkkFeedCacheColumns.CONTENT_URI, where, new String[]{actionCommand});
        return id;
    }

    /**
     * Removes all cached feeds of one channel for one uuid and returns the count deleted.
     */
    public static int clearYmkkFeedCache(ContentResolver resolver, int channelId, long uuid) {
        int id = 0;
        String where = "uuid = " + Long.toString(uuid) + " AND channel_id = " + Integer.toString(channelId);
        id = resolver.delete(Provider.YmkkFeedCacheColumns.CONTENT_URI, where, null);
        return id;
    }

    public static ArrayList<YmkkFeedData> getYmkkFeedCacheData(ContentResolver resolver, String actionCommand, long uuid) {
        Cursor cur = null;
        // With an empty command, a null cursor is passed to
        // YmkkFeedData.getCacheDataListFromCursor.
        if (!TextUtils.isEmpty(actionCommand)) {
            String where = "uuid = " + Long.toString(uuid) + " AND action_command = ?";
            cur = resolver.query(Provider.YmkkFeedCacheColumns.CONTENT_URI, null, where,
                    new String[]{actionCommand}, "_id desc");
        }

        return YmkkFeedData.getCacheDataListFromCursor(cur);
    }

    /**
     * Returns every cached feed of the uuid, most recently inserted first by _id.
     */
    public static ArrayList<YmkkFeedData> getYmkkFeedCacheData(ContentResolver resolver, long uuid) {
        String where = "uuid = " + Long.toString(uuid);
        Cursor cur = resolver.query(Provider.YmkkFeedCacheColumns.CONTENT_URI, null, where,
                null, "_id desc");
        return YmkkFeedData.getCacheDataListFromCursor(cur);
    }

    /**
     * Same as above but restricted to one channel_id.
     */
    public static ArrayList<YmkkFeedData> getYmkkFeedCacheData(ContentResolver resolver, int channelId, long uuid) {
        String where = "uuid = " + Long.toString(uuid) + " AND channel_id = " + Integer.toString(channelId);
        Cursor cur = resolver.query(Provider.YmkkFeedCacheColumns.CONTENT_URI, null, where,
                null, "_id desc");
        return YmkkFeedData.getCacheDataListFromCursor(cur);
    }

    public static int getYmkkFeedCacheDataCount(ContentResolver resolver) {
        int count = 0;
        // Counts cache rows across every uuid.
        Cursor cur = resolver.query(Provider.YmkkFeedCacheColumns.CONTENT_URI, null, null,
                null, "_id desc");
        if (cur != null) {
            count = cur.getCount();
            cur.close();
        } else {
            cur.close();
            count = 0;
        }
        return count;
    }

    /**
     * 更新 UUID 为指定值
     *
     * @param resolver
     * @param uuid
     */
    public static void updateYmkkFeedCacheUuid(ContentResolver resolver, long uuid) {
        String where = "uuid = " + String.valueOf(0L) + " OR uuid = " + String.valueOf(1L);
        Cursor cur = resolver.query(Provider.YmkkFeedCacheColumns.CONTENT_URI, null, where,
                null, "_id desc");
        ArrayList<YmkkFeedData> tmpList = YmkkFeedData.getCacheDataListFromCursor(cur);
        // Unlike the collection merge, all of the account's cache rows are compared, not only
        // those with collect_id 0.
        ArrayList<YmkkFeedData> dbList = getYmkkFeedCacheData(resolver, uuid);
        for (YmkkFeedData tBean : tmpList) {
            for (YmkkFeedData dBean : dbList) {
                // A command match ignoring case deletes the rows with uuid 0 or 1 holding that
                // command, keeping the account's cached copy.
                if (tBean.getActionCommand().equalsIgnoreCase(dBean.getActionCommand())) {
                    where = "action_command = ?"
                            + " AND (uuid = " + String.valueOf(0L)
                            + " OR uuid = " + String.valueOf(1L) + ")";
                    resolver.delete(Provider.YmkkFeedCacheColumns.CONTENT_URI, where,
                            new String[]{dBean.getActionCommand()});
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        // The surviving rows move to uuid, and no modify time is stamped.
        resolver.update(Provider.YmkkFeedCacheColumns.CONTENT_URI, values, "uuid=? OR uuid=? ",
                new String[]{String.valueOf(0L), String.valueOf(1L)});
    }

    public static UserData getUserData(ContentResolver resolver, long uuid) {
        // The user table is keyed by adding_id, which the caller passes as uuid.
        String where = "adding_id = " + Long.toString(uuid);
        Cursor cur = resolver.query(Provider.UserColumns.CONTENT_URI, null, where,
                null, null);
        ArrayList<UserData> data = UserData.getDataListFromCursor(cur);
        // Returns the first matching user, or null when none exists.
        if (data.size() > 0) {
            return data.get(0);
        } else {
            return null;
        }
    }

    /**
     * Upsert keyed by adding_id. It writes profile fields, the cloud sync times and the local
     * modify times in one set of values.
     */
    public static void addOrUpdateUserData(ContentResolver resolver, UserData data) {
        ContentValues values = new ContentValues();
        values.put("adding_id", data.getAddingId());
        values.put("adding_token", data.getAddingToken());
        values.put("nick_name", data.getNickName());
        values.put("avatar_url", data.getAvatarUrl());
        values.put("wx_token", data.getWeChartToken());
        values.put("wx_name", data.getWeChartName());
        // The boolean is stored as 1 or 0.
        values.put("wx_isbind", data.isWeChartBind() ? 1 : 0);
        values.put("duedate", data.getDuedateString());
        values.put("birthday_baby", data.getBirthDayBabyString());
        values.put("gender_baby", data.getGenderBaby());
        values.put("birthday_mama", data.getBirthDayMamaString());
        values.put("weight", data.getWeightMama());
        values.put("height", data.getHeightMama());
        values.put("location", data.getLocation());
        values.put("tools_collection", data.getToolsCollection());
        values.put("mode", data.getMode());
        values.put("sync_time_user", data.getLastCloudSyncTimeUser());
        values.put("sync_time_cjrl", data.getLastCloudSyncTimeCjrl());
        values.put("sync_time_cjda", data.getLastCloudSyncTimeCjda());
        values.put("sync_time_ymrj", data.getLastCloudSyncTimeYmrj());
        values.put("sync_time_dxjl", data.getLastCloudSyncTimeDxjl());
        values.put("sync_time_dcb", data.getLastCloudSyncTimeDcb());
        values.put("sync_time_td", data.getLastCloudSyncTimeTd());
        values.put("sync_time_gs", data.getLastCloudSyncTimeGs());
        values.put("sync_time_sgtz", data.getLastCloudSyncTimeSgtz());
        values.put("sync_time_bbym", data.getLastCloudSyncTimeBbym());
        values.put("sync_time_bbmz", data.getLastCloudSyncTimeBbmz());
        values.put("sync_time_tools_collection", data.getLastCloudSyncTimeToolsCollection());

        // These modify_time_* columns are read from the same getters whose setters the update*Uuid
        // methods call on UserConfig.getUserData().
        values.put("modify_time_user", data.getLastLocalModifyTimeUser());
        values.put("modify_time_cjrl", data.getLastLocalModifyTimeCjrl());
        values.put("modify_time_cjda", data.getLastLocalModifyTimeCjda());
        values.put("modify_time_ymrj", data.getLastLocalModifyTimeYmrj());
        values.put("modify_time_dxjl", data.getLastLocalModifyTimeDxjl());
        values.put("modify_time_dcb", data.getLastLocalModifyTimeDcb());
        values.put("modify_time_td", data.getLastLocalModifyTimeTd());
        values.put("modify_time_gs", data.getLastLocalModifyTimeGs());
        values.put("modify_time_sgtz", data.getLastLocalModifyTimeSgtz());
        values.put("modify_time_bbym", data.getLastLocalModifyTimeBbym());
        values.put("modify_time_bbmz", data.getLastLocalModifyTimeBbmz());
        values.put("modify_time_tools_collection", data.getLastLocalModifyTimeToolsCollection());

        String where = "adding_id = " + Long.toString(data.getAddingId());
        // Update first. If no row has this adding_id, the same values are inserted.
        int result = resolver.update(Provider.UserColumns.CONTENT_URI, values, where, null);
        if (result == 0) {
            resolver.insert(Provider.UserColumns.CONTENT_URI, values);
        }
    }

    /**
     * Same mapping and upsert on the "user" table directly.
     */
    public static void addOrUpdateUserData(SQLiteDatabase db, UserData data) {
        ContentValues values = new ContentValues();
        values.put("adding_id", data.getAddingId());
        values.put("adding_token", data.getAddingToken());
        values.put("nick_name", data.getNickName());
        values.put("avatar_url", data.getAvatarUrl());
        values.put("wx_token", data.getWeChartToken());
        values.put("wx_name", data.getWeChartName());
        values.put("wx_isbind", data.isWeChartBind() ? 1 : 0);
        values.put("duedate", data.getDuedateString());
        values.put("birthday_baby", data.getBirthDayBabyString());
        values.put("gender_baby", data.getGenderBaby());
        values.put("birthday_mama", data.getBirthDayMamaString());
        values.put("weight", data.getWeightMama());
        values.put("height", data.getHeightMama());
        values.put("location", data.getLocation());
        values.put("tools_collection", data.getToolsCollection());
        values.put("mode", data.getMode());
        values.put("sync_time_user", data.getLastCloudSyncTimeUser());
        values.put("sync_time_cjrl", data.getLastCloudSyncTimeCjrl());
        values.put("sync_time_cjda", data.getLastCloudSyncTimeCjda());
        values.put("sync_time_ymrj", data.getLastCloudSyncTimeYmrj());
        values.put("sync_time_dxjl", data.getLastCloudSyncTimeDxjl());
        values.put("sync_time_dcb", data.getLastCloudSyncTimeDcb());
        values.put("sync_time_td", data.getLastCloudSyncTimeTd());
        values.put("sync_time_gs", data.getLastCloudSyncTimeGs());
        values.put("sync_time_sgtz", data.getLastCloudSyncTimeSgtz());
        values.put("sync_time_bbym", data.getLastCloudSyncTimeBbym());
        values.put("sync_time_bbmz", data.getLastCloudSyncTimeBbmz());
        values.put("sync_time_tools_collection", data.getLastCloudSyncTimeToolsCollection());

        values.put("modify_time_user", data.getLastLocalModifyTimeUser());
        values.put("modify_time_cjrl", data.getLastLocalModifyTimeCjrl());
        values.put("modify_time_cjda", data.getLastLocalModifyTimeCjda());
        values.put("modify_time_ymrj", data.getLastLocalModifyTimeYmrj());
        values.put("modify_time_dxjl", data.getLastLocalModifyTimeDxjl());
        values.put("modify_time_dcb", data.getLastLocalModifyTimeDcb());
        values.put("modify_time_td", data.getLastLocalModifyTimeTd());
        values.put("modify_time_gs", data.getLastLocalModifyTimeGs());
        values.put("modify_time_sgtz", data.getLastLocalModifyTimeSgtz());
        values.put("modify_time_bbym", data.getLastLocalModifyTimeBbym());
        values.put("modify_time_bbmz", data.getLastLocalModifyTimeBbmz());
        values.put("modify_time_tools_collection", data.getLastLocalModifyTimeToolsCollection());

        String where = "adding_id = " + Long.toString(data.getAddingId());
        int id = db.update("user", values, where, null);
        if (id == 0) {
            db.insert("user", "", values);
        }
    }


    /**
     * Straight insert into "ymkk_channel" with the caller's last request time and no existence
     * check.
     */
    public static long addYmkkChannelData(SQLiteDatabase db, YmkkChannelData ymkkChannelData) {
        ContentValues values = new ContentValues();
        values.put("channel_id", ymkkChannelData.getChannel_id());
        values.put("channel_name", ymkkChannelData.getChannel_name());
        values.put("last_requesttime", ymkkChannelData.getLast_request_time());
        return db.insert("ymkk_channel", "", values);
    }

    public static long addYmkkChannelData(ContentResolver resolver, YmkkChannelData ymkkChannelData) {
        long id = 0l;
        ContentValues values = new ContentValues();
        values.put("channel_id", ymkkChannelData.getChannel_id());
        values.put("channel_name", ymkkChannelData.getChannel_name());

        // Looks up the channel by channel_id alone, across all users.
        Cursor cur = resolver.query(Provider.YmkkChannelColumns.CONTENT_URI, null, "channel_id =? ",
                new String[]{String.valueOf(ymkkChannelData.getChannel_id())}, "_id asc");
        if (cur.getCount() <= 0) {
            // A new channel starts with UiConfig.getInstallTime() as its last request time, not a
            // value from the caller.
            values.put("last_requesttime", UiConfig.getInstallTime());
            Uri uri = resolver.insert(Provider.YmkkChannelColumns.CONTENT_URI, values);
            id = ContentUris.parseId(uri);
        } else {
            // For an existing channel only the name is refreshed, so its last request time is
            // kept. 0 is returned in that case.
            updateYmkkChannelDataName(resolver, ymkkChannelData);
        }
        cur.close();
        return id;
    }

    public static int updateYmkkChannelDataTime(ContentResolver resolver, YmkkChannelData data) {
        ContentValues values = new ContentValues();
        values.put("last_requesttime", data.getLast_request_time());

        // channel_id is concatenated. Every row with that channel id gets the new time.
        String where = "channel_id = " + data.getChannel_id();
        return resolver.update(Provider.YmkkChannelColumns.CONTENT_URI, values, where, null);
    }

    /**
     * Renames every row with that channel_id and returns the count changed.
     */
    public static int updateYmkkChannelDataName(ContentResolver resolver, YmkkChannelData data) {
        ContentValues values = new ContentValues();
        values.put("channel_name", data.getChannel_name());

        String where = "channel_id = " + data.getChannel_id();
        return resolver.update(Provider.YmkkChannelColumns.CONTENT_URI, values, where, null);
    }


    public static ArrayList<YmkkChannelData> getYmkkChannelData(ContentResolver resolver, String channels) {
        ArrayList<YmkkChannelData> datas = null;
        // A null or empty string returns null without querying.
        if (channels == null || TextUtils.isEmpty(channels)) {
            return datas;
        }
        try {
            datas = new ArrayList<YmkkChannelData>();
            StringBuffer stringBuffer = new StringBuffer();
            JSONArray array = new JSONArray(channels);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Builds a quoted IN list from each object's "channelId". Example:
                // [{"channelId":3},{"channelId":5}] gives "channel_id IN ('3','5' )". A missing
                // key becomes 0 through optInt.
                stringBuffer
                        .append("'").append(String.valueOf(object.optInt("channelId")))
                        .append("'");
                if (i != array.length() - 1) {
                    stringBuffer.append(",");
                }
            }
            Cursor cur = resolver.query(Provider.YmkkChannelColumns.CONTENT_URI,
                    new String[]{"channel_id", "channel_name", "last_requesttime"}
                    , "channel_id IN (" + stringBuffer.toString() + " )",
                    null,
                    "_id asc");
            // Only channels already in the table come back, ordered by _id. Malformed JSON makes
            // the method return null.
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    int channel_id = cur.getInt(cur.getColumnIndex("channel_id"));
                    String channel_name = cur.getString(cur.getColumnIndex("channel_name"));
                    String last_requesttime = cur.getString(cur.getColumnIndex("last_requesttime"));
                    datas.add(new YmkkChannelData(channel_id, channel_name, last_requesttime));
                }
            }
            cur.close();

        } catch (JSONException e) {
            e.printStackTrace();
            datas = null;
        }

        return datas;
    }

    /**
     * Straight insert into "sgtz" with no duplicate check.
     */
    public static long addSgtzData(SQLiteDatabase db, SgtzData sgtzData) {
        ContentValues values = new ContentValues();
        values.put("uuid", sgtzData.getUuid());
        values.put("time", sgtzData.getTime());
        values.put("height", sgtzData.getHeight());
        values.put("weight", sgtzData.getWeight());
        return db.insert("sgtz", "", values);
    }

    public static long addSgtzData(ContentResolver resolver, SgtzData sgtzData) {
        long id = 0l;
        ContentValues values = new ContentValues();
        values.put("uuid", sgtzData.getUuid());
        values.put("time", sgtzData.getTime());
        values.put("height", sgtzData.getHeight());
        values.put("weight", sgtzData.getWeight());

        // The key is time plus uuid. A new pair is inserted and its id returned.
        Cursor cur = resolver.query(Provider.SgtzColumns.CONTENT_URI, null, "time =? AND uuid =? ",
                new String[]{String.valueOf(sgtzData.getTime()), String.valueOf(sgtzData.getUuid())}, "time desc");
        if (cur.getCount() <= 0) {
            Uri uri = resolver.insert(Provider.SgtzColumns.CONTENT_URI, values);
            id = ContentUris.parseId(uri);
        } else {
            // An existing pair has its height and weight overwritten through updateSgtzData, and 0
            // is returned.
            updateSgtzData(resolver, sgtzData);
        }
        cur.close();
        return id;
    }

    public static int updateSgtzData(ContentResolver resolver, SgtzData data) {
        ContentValues values = new ContentValues();
        values.put("height", data.getHeight());
        values.put("weight", data.getWeight());

        // Matches on uuid and time, both concatenated, and changes only height and weight.
        String where = "uuid = " + data.getUuid() + " AND time = " + data.getTime();
        return resolver.update(Provider.SgtzColumns.CONTENT_URI, values, where, null);
    }

    public static int updateSgtzDataByIdCloud(ContentResolver resolver, SgtzData data) {
        ContentValues values = new ContentValues();
        values.put("height", data.getHeight());
        values.put("weight", data.getWeight());
        values.put("uuid", data.getUuid());
        values.put("time", data.getTime());
        // Updates by _id and also rewrites uuid and time, with no check for another row at the
        // same time.
        String where = "_id = " + data.getId();
        return resolver.update(Provider.SgtzColumns.CONTENT_URI, values, where, null);
    }


    public static boolean updateSgtzDataById(ContentResolver resolver, SgtzData data) {
        ContentValues values = new ContentValues();
        values.put("height", data.getHeight());
        values.put("weight", data.getWeight());
        values.put("uuid", data.getUuid());
        values.put("time", data.getTime());
        // Looks for a different row (_id <> the given id) with the same uuid and time.
        Cursor cur = resolver.query(Provider.SgtzColumns.CONTENT_URI, null, "time =? AND uuid =? AND _id <>? ",
                new String[]{String.valueOf(data.getTime()), String.valueOf(data.getUuid()), String.valueOf(data.getId())}
                , "time desc");
        boolean isSuccess = false;
        // Returns false and writes nothing if such a row exists, so two rows never share a time
        // for one uuid through this path. Otherwise it updates by _id and returns true.
        if (cur.getCount() <= 0) {
            String where = "_id = " + data.getId();
            resolver.update(Provider.SgtzColumns.CONTENT_URI, values, where, null);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Deletes one row by _id and returns the count deleted.
     */
    public static int deleteSgtzDataById(ContentResolver resolver, int _id) {
        String where = "_id = " + _id;
        return resolver.delete(Provider.SgtzColumns.CONTENT_URI, where, null);
    }


    /**
     * Returns sgtz rows for one uuid, newest first, using SgtzData.getDataListFromCursor.
     */
    public static ArrayList<SgtzData> getSgtzDatas(ContentResolver resolver, long uuid) {
        ArrayList<SgtzData> data = null;
        Cursor cur = resolver.query(Provider.SgtzColumns.CONTENT_URI, null, "uuid=? ",
                new String[]{String.valueOf(uuid)}, "time desc");
        data = SgtzData.getDataListFromCursor(cur);
        return data;
    }


    /**
     * @param uuid
     */
    public static void updateSgtzUuid(ContentResolver resolver, long uuid) {
        String sql = "uuid = " + String.valueOf(0L) + " OR uuid = " + String.valueOf(1L);
        Cursor cursor = resolver.query(Provider.SgtzColumns.CONTENT_URI, null, sql,
                null, "time desc");
        ArrayList<SgtzData> tmpList = SgtzData.getDataListFromCursor(cursor);
        ArrayList<SgtzData> dbList = getSgtzDatas(resolver, uuid);
        for (SgtzData tBean : tmpList) {
            for (SgtzData dBean : dbList) {
                // Collisions are found by comparing the two getTime() values with ==.
                if (tBean.getTime() == dBean.getTime()) {
                    // The account's colliding row is deleted by _id and the row with uuid 0 or 1
                    // is kept. Example: a uuid 0 row and a uuid 42 row with equal time, and target
                    // 42. The uuid 42 row is removed and the uuid 0 row takes its place.
                    sql = "_id = " + dBean.getId();
                    resolver.delete(Provider.SgtzColumns.CONTENT_URI, sql, null);
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        int result = resolver.update(Provider.SgtzColumns.CONTENT_URI, values, "uuid=? OR uuid=? ",
                new String[]{String.valueOf(0L), String.valueOf(1L)});
        // The sgtz modify time is stamped only when the bulk update moved at least one row.
        if (result > 0) {
            UserConfig.getUserData().setLastLocalModifyTimeSgtz(System.currentTimeMillis());
        }
    }


    /**
     * Sorted by inoculation_time ascending, which gives the earliest date first.
     */
    public static ArrayList<BbymData> getBbymDatas(ContentResolver resolver, long uuid) {
        ArrayList<BbymData> data = null;
        Cursor cur = resolver.query(Provider.BbymColumns.CONTENT_URI, null, "uuid=? ",
                new String[]{String.valueOf(uuid)}, "inoculation_time asc");
        data = BbymData.getDataListFromCursor(cur);
        return data;
    }

    /**
     * Upsert keyed by uuid and name, with name bound as a parameter. An update count of 0 or less
     * falls through to an insert.
     */
    public static void addOrUpdateBbymData(SQLiteDatabase db, BbymData data) {
        ContentValues values = new ContentValues();
        values.put("uuid", data.getUuid());
        values.put("name", data.getYimiaoName());
        values.put("inoculation_time", data.getInoculationTime());
        values.put("notification_time", data.getNotificationTime());
        values.put("status", data.getInoculationStatus());

        String where = "uuid = " + data.getUuid() + " AND name = ?";
        int id = db.update("bbym", values, where, new String[]{data.getYimiaoName()});
        if (id <= 0) {
            db.insert("bbym", "", values);
        }
    }

    public static int addOrUpdateBbymData(ContentResolver resolver, BbymData data) {
        ContentValues values = new ContentValues();
        values.put("uuid", data.getUuid());
        values.put("name", data.getYimiaoName());
        values.put("inoculation_time", data.getInoculationTime());
        values.put("notification_time", data.getNotificationTime());
        values.put("status", data.getInoculationStatus());

        String where = "uuid = " + data.getUuid() + " AND name = ?";
        // Returns the update count, or 0 after an insert. Callers can read 0 as "a new row was
        // created".
        int id = resolver.update(Provider.BbymColumns.CONTENT_URI, values, where, new String[]{data.getYimiaoName()});
        if (id <= 0) {
            resolver.insert(Provider.BbymColumns.CONTENT_URI, values);
            id = 0;
        }
        return id;
    }

    public static void deleteBbymData(ContentResolver resolver, BbymData data) {
        // Deletes by uuid and name, with name bound as a parameter.
        String where = "uuid = " + data.getUuid() + " AND name = ?";
        resolver.delete(Provider.BbymColumns.CONTENT_URI, where, new String[]{data.getYimiaoName()});
    }


    /**
     * @param uuid
     */
    public static void updateBbymUuid(ContentResolver resolver, long uuid) {
        String sql = "uuid = " + String.valueOf(0L) + " OR uuid = " + String.valueOf(1L);
        Cursor cursor = resolver.query(Provider.BbymColumns.CONTENT_URI, null, sql,
                null, "inoculation_time asc");
        ArrayList<BbymData> tmpList = BbymData.getDataListFromCursor(cursor);
        ArrayList<BbymData> dbList = getBbymDatas(resolver, uuid);
        for (BbymData tBean : tmpList) {
            for (BbymData dBean : dbList) {
                // Entries collide on name ignoring case.
                if (tBean.getYimiaoName().equalsIgnoreCase(dBean.getYimiaoName())) {
                    // Deletes the rows with uuid 0 or 1 holding that name and keeps the account's
                    // entry. This is the reverse of the cjrl and sgtz merges.
                    sql = "name = ?"
                            + " AND (uuid = " + String.valueOf(0L)
                            + " OR uuid = " + String.valueOf(1L) + ")";
                    resolver.delete(Provider.BbymColumns.CONTENT_URI, sql, new String[]{dBean.getYimiaoName()});
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        int result = resolver.update(Provider.BbymColumns.CONTENT_URI, values, "uuid=? OR uuid=? ",
                new String[]{String.valueOf(0L), String.valueOf(1L)});
        // The bbym modify time is stamped only when at least one row moved.
        if (result > 0) {
            UserConfig.getUserData().setLastLocalModifyTimeBbym(System.currentTimeMillis());
        }
    }


    /**
     * 根据 uuid 获取bbmz数据列表
     *
     * @param resolver
     * @return
     */
    public static ArrayList<BbmzData> getBbmzByUUID(ContentResolver resolver, long uuid) {
        ArrayList<BbmzData> data = null;
        // Returns bbmz rows for one uuid, newest first, using BbmzData.getDataListFromCursor.
        Cursor cur = resolver.query(Provider.BbmzColumns.CONTENT_URI, null, "uuid=? ",
                new String[]{String.valueOf(uuid)}, "time desc");
        data = BbmzData.getDataListFromCursor(cur);
        return data;
    }

    /**
     * 根据 url 获取bbmz数据列表
     *
     * @param resolver
     * @return
     */
    public static ArrayList<BbmzData> getBbmzByUrl(ContentResolver resolver, String url) {
        ArrayList<BbmzData> data = null;
        // Filters by url only, across every uuid.
        Cursor cur = resolver.query(Provider.BbmzColumns.CONTENT_URI, null, "url=? ",
                new String[]{url}, "time desc");
        data = BbmzData.getDataListFromCursor(cur);
        return data;
    }

    public static void updateBbmzUuid(ContentResolver resolver, long uuid) {
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        // Moves rows with uuid 0 or 1 without a conflict check. The bbmz modify time is stamped
        // only when rows moved.
        int result = resolver.update(Provider.BbmzColumns.CONTENT_URI, values, "uuid=? OR uuid=? ",
                new String[]{String.valueOf(0L), String.valueOf(1L)});
        if (result > 0) {
            UserConfig.getUserData().setLastLocalModifyTimeBbmz(System.currentTimeMillis());
        }
    }

    /**
     * Overwrites every column, uuid included, of the row addressed by id.
     */
    public static long updateBbmz(ContentResolver resolver, String id, BbmzData bbmzData) {
        ContentValues values = new ContentValues();
        values.put("uuid", bbmzData.getUuid());
        values.put("uri", bbmzData.getUri());
        values.put("url", bbmzData.getUrl());
        values.put("time", bbmzData.getTime());
        values.put("content", bbmzData.getContent());

        Uri uri = Uri.withAppendedPath(Provider.BbmzColumns.CONTENT_URI, id);
        return resolver.update(uri, values, null, null);
    }

    /**
     * Plain insert. It returns the row id parsed from the Uri.
     */
    public static long addBbmz(ContentResolver resolver, BbmzData bbmzData) {
        ContentValues values = new ContentValues();
        values.put("uuid", bbmzData.getUuid());
        values.put("time", bbmzData.getTime());
        values.put("uri", bbmzData.getUri());
        values.put("url", bbmzData.getUrl());
        values.put("content", bbmzData.getContent());

        Uri uri = resolver.insert(Provider.BbmzColumns.CONTENT_URI, values);
        return ContentUris.parseId(uri);
    }

    public static long addBbmz(SQLiteDatabase db, BbmzData bbmzData) {
        ContentValues values = new ContentValues();
        values.put("uuid", bbmzData.getUuid());
        values.put("time", bbmzData.getTime());
        values.put("uri", bbmzData.getUri());
        values.put("url", bbmzData.getUrl());
        values.put("content", bbmzData.getContent());

        // Straight insert into the "bbmz" table.
        return db.insert("bbmz", "", values);
    }

    /**
     * Deletes one bbmz row by the id added to the content Uri and returns the count deleted.
     */
    public static long deleteBbmz(ContentResolver resolver, String id) {
        Uri uri = Uri.withAppendedPath(Provider.BbmzColumns.CONTENT_URI, id);
        return resolver.delete(uri, null, null);
    }
}
