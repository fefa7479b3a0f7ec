/*
 * Stores and reads two SQLite tables for the user id that SharedPreferencesUtil held when the
 * single instance was built: table_xhy holds per-item records with a counter, and table_sc_xhy
 * holds the user's collected items. Every public method borrows the shared database through
 * getWriteDatabase, does its work inside a transaction, and releases it in a finally block through
 * dbclose. A reference counter keeps the database open while any borrow is outstanding and closes
 * it when the last one is released. Collection writes are also gated by a busy flag: a write that
 * starts while another is running returns without changing the table.
 */
package com.lz.localgamexhygs.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lz.localgamexhygs.bean.DkWordsListBean;
import com.lz.localgamexhygs.bean.XhyBean;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库服务
 */
public class DbService {
    private SqlLiteHelper mSql;
    private Context mContext;
    /**
     * Created lazily by getInstance and reused for the life of the process.
     */
    private static DbService instance;
    /**
     * Read once in the constructor, so a user id stored after the instance exists is not seen by
     * this object.
     */
    private String mStringUserid;
    /**
     * Set to true for the duration of a collection insert or removal. While it is true, any other
     * collection write returns immediately: false for the inserts, nothing for the removal.
     */
    private boolean mBooleanIsActionCollection;

    /**
     * Only the context passed on the first call is used. Later calls return the existing instance
     * and ignore their argument.
     */
    public static DbService getInstance(Context context) {
        if (instance == null) {
            instance = new DbService(context);
        }
        return instance;
    }

    private DbService(Context context) {
        mSql = new SqlLiteHelper(context);
        // The counter must exist before any method calls getWriteDatabase, because that method
        // increments it.
        mOpenCounter = new AtomicInteger();
        mContext = context;
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();
    }

    /**
     * If queryById finds a row with the same xhyId and origin, the update result is returned
     * instead. Otherwise a new row is inserted. The result is 1 on success and -1 when an
     * exception is caught. queryById borrows and releases the database on its own, so the database
     * may be closed and reopened between the check and the write.
     */
    public int insertXhyid(String xhyId, String mimian, String midi, String origin) {
        if (queryById(xhyId, origin))
            return update(xhyId, mimian, midi, origin);
        int result = -1;
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // Seconds since the epoch, cast to int. For example, 1700000000123 ms becomes
            // 1700000000.
            int date = (int) (System.currentTimeMillis() / 1000l);
            values.put("uid", mStringUserid);
            values.put("xhyid", xhyId);
            values.put("itime", date);
            values.put("utime", date);
            // A new row starts at 1, and each later call for the same xhyId and origin adds 1
            // through update.
            values.put("count", 1);
            values.put("origin", origin);
            values.put("mimian", mimian);
            values.put("midi", midi);
            db.insert(mSql.TABLE_XHY, null, values);
            db.setTransactionSuccessful();
            result = 1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(null);
        }
        return result;
    }

    /**
     * Returns true when at least one row matches both xhyid and origin, whatever its uid. Returns
     * false on an empty result or a caught exception.
     */
    public boolean queryById(String xhyId, String origin) {
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + mSql.TABLE_XHY + " where xhyid=? " +
                    "and origin=?", new String[]{xhyId, origin});
            // move(-1) places the cursor before the first row, so moveToNext returns true only if
            // a first row exists.
            cursor.move(-1);
            result = cursor.moveToNext();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return result;
    }

    /**
     * Bumps count and sets utime on every row matching xhyid and origin, across all uids. The
     * timestamp is written into the SQL text as a number, while the other four values are bound.
     */
    private int update(String xhyId, String mimian, String midi, String origin) {
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        int result = -1;
        try {
            int date = (int) (System.currentTimeMillis() / 1000l);
            //更新次数+1,并更新时间
            String update_sql = "update " + mSql.TABLE_XHY + " set " +
                    "count=count+1,utime=" + date + "," +
                    "mimian=?," +
                    "midi=? where " +
                    "xhyid=? and origin=?";
            db.execSQL(update_sql, new Object[]{mimian, midi, xhyId, origin});
            db.setTransactionSuccessful();
            result = 1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(null);
        }
        return result;
    }

    /**
     * Deletes every row of table_xhy for all users. table_sc_xhy is not touched.
     */
    public void clearTable() {
        String sql = "DELETE FROM " + mSql.TABLE_XHY;
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        try {
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(null);
        }
    }

    /**
     * Counts distinct xhyid values among rows that have both mimian and midi, with no uid filter.
     * For example, rows (5, origin 1), (5, origin 2) and (7 with a null midi) give 1.
     */
    public int queryAllDataCount() {
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select count(distinct xhyid) as cnt from " + mSql.TABLE_XHY + " " +
                    "where mimian is not null and midi is not null", null);
            cursor.move(-1);
            // A count query returns one row, so the loop runs once and count takes that value.
            // Count stays 0 if an exception is caught.
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return count;
    }

    //----------------------------------------------------------------------------------

    /**
     * 是否已收藏
     *
     * @param xhyId
     * @return
     */
    public boolean hasCollectXhy(String xhyId) {
        // Any matching count above zero is reported as collected. The uid is concatenated into the
        // SQL text, while xhyId is bound as a parameter.
        int count = 0;
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select count(1) from  " + mSql.TABLE_SC_XHY +
                            " where xhyid=? and uid=" + mStringUserid, new String[]{xhyId});
            cursor.move(-1);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return count > 0 ? true : false;
    }

    /**
     * @return 当前用户的收藏数量
     */
    public int queryCollectXhyCnt() {
        int count = 0;
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            // Counts every collection row stored under the current uid.
            cursor = db.rawQuery("select count(1) from " + mSql.TABLE_SC_XHY +
                    " where uid=" + mStringUserid, null);
            cursor.move(-1);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return count;
    }


    /**
     * 插入收藏
     *
     * @param object
     * @return
     */
    public boolean insertCollectXhy(DkWordsListBean.ItemsBean object) {
        // When another collection write is in progress, this call returns false without reading or
        // writing.
        if (mBooleanIsActionCollection)
            return false;
        mBooleanIsActionCollection = true;
        boolean result = false;
        // Inserts only when the item is not yet collected. So the result is false for an item
        // already collected, for a busy flag, or for a caught exception.
        if (!hasCollectXhy(object.getXhyid())) {
            SQLiteDatabase db = getWriteDatabase();
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                int date = (int) (System.currentTimeMillis() / 1000l);
                values.put("uid", mStringUserid);
                values.put("xhyid", object.getXhyid());
                values.put("itime", date);
                String mimian = object.getMimian();
                // A null or empty value is stored as an empty string. Any other value is
                // URL-decoded, so "a%20b" and "a+b" both become "a b".
                if (TextUtils.isEmpty(mimian)) {
                    mimian = "";
                } else {
                    mimian = URLDecoder.decode(mimian);
                }
                values.put("mimian", mimian);
                // The tips value of the bean is stored in the midi column.
                String midi = object.getTips();
                if (TextUtils.isEmpty(midi))
                    midi = "";
                else
                    midi = URLDecoder.decode(midi);

                values.put("midi", midi);
                db.insert(mSql.TABLE_SC_XHY, null, values);
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                dbclose(null);
            }
        }
        // The flag is cleared after the write so the next collection call can proceed.
        mBooleanIsActionCollection = false;
        return result;
    }

    /**
     * 插入收藏
     *
     * @param object
     * @return
     */
    public boolean insertCollectXhy(XhyBean object) {
        // Follows the same guard, duplicate check and decoding steps as the DkWordsListBean
        // overload, reading the fields from an XhyBean instead.
        if (mBooleanIsActionCollection)
            return false;
        mBooleanIsActionCollection = true;
        boolean result = false;
        if (!hasCollectXhy(object.getXhyid())) {
            SQLiteDatabase db = getWriteDatabase();
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                int date = (int) (System.currentTimeMillis() / 1000l);
                values.put("uid", mStringUserid);
                values.put("xhyid", object.getXhyid());
                values.put("itime", date);
                String mimian = object.getMimian();
                if (TextUtils.isEmpty(mimian)) {
                    mimian = "";
                } else {
                    mimian = URLDecoder.decode(mimian);
                }
                values.put("mimian", mimian);
                String midi = object.getTips();
                if (TextUtils.isEmpty(midi))
                    midi = "";
                else
                    midi = URLDecoder.decode(midi);

                values.put("midi", midi);

                db.insert(mSql.TABLE_SC_XHY, null, values);
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                dbclose(null);
            }
        }
        mBooleanIsActionCollection = false;
        return result;
    }

    /**
     * 移除收藏
     *
     * @param xhyId
     */
    public void removeCollectXhy(String xhyId) {
        // Returns silently when another collection write holds the flag. Otherwise it deletes only
        // the current uid's row for xhyId.
        if (mBooleanIsActionCollection)
            return;
        mBooleanIsActionCollection = true;
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        try {
            String delete_sql = "delete from " + mSql.TABLE_SC_XHY +
                    " where uid=" + mStringUserid + " and xhyid=?";
            db.execSQL(delete_sql, new Object[]{xhyId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(null);
        }
        mBooleanIsActionCollection = false;
    }


    /**
     * 查询所有收藏
     *
     * @return itime:收藏时间
     */
    public List<XhyBean> queryAllCollectXhy() {
        // Rows are returned newest first by itime. getColumnIndex gives -1 for an absent column,
        // so each field is set only when its column exists. On a caught exception, the beans built
        // so far are still returned.
        List<XhyBean> list = new ArrayList<>();
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + mSql.TABLE_SC_XHY + " where " +
                    "uid=" + mStringUserid + " " +
                    "order by itime desc;", null);
            cursor.move(-1);
            while (cursor.moveToNext()) {
                XhyBean bean = new XhyBean();
                int uid = cursor.getColumnIndex("uid");
                if (uid >= 0) {
                    bean.setUid(cursor.getInt(uid));
                }
                int xhyid = cursor.getColumnIndex("xhyid");
                if (xhyid >= 0) {
                    // The stored integer is turned back into text, so 42 becomes "42".
                    bean.setXhyid(cursor.getInt(xhyid) + "");
                }

                int itime = cursor.getColumnIndex("itime");
                if (itime >= 0) {
                    bean.setItime(cursor.getInt(itime));
                }

                int mimian = cursor.getColumnIndex("mimian");
                if (mimian >= 0) {
                    bean.setMimian(cursor.getString(mimian));
                }

                int midi = cursor.getColumnIndex("midi");
                if (midi >= 0) {
                    bean.setMidi(cursor.getString(midi));
                    // The midi column fills both the midi and tips fields of the bean.
                    bean.setTips(cursor.getString(midi));
                }
                // Every row comes from the collection table, so each bean is marked as collected.
                bean.setHasCollection(true);
                list.add(bean);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return list;
    }
//--------------------------------------------------

    /**
     * 查询当前用户所有已有谜面和谜底的记录
     *
     * @return
     */
    public List<XhyBean> queryAllStudyXhy() {
        // Unlike queryAllDataCount, this method filters by the current uid. It also returns one
        // bean per row, so the same xhyid stored under two origins appears twice.
        List<XhyBean> list = new ArrayList<>();
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + mSql.TABLE_XHY + " where " +
                    "uid=" + mStringUserid + " and mimian is not null and midi is not null " +
                    "order by itime desc;", null);
            cursor.move(-1);
            while (cursor.moveToNext()) {
                XhyBean bean = new XhyBean();
                int uid = cursor.getColumnIndex("uid");
                if (uid >= 0) {
                    bean.setUid(cursor.getInt(uid));
                }
                int xhyid = cursor.getColumnIndex("xhyid");
                if (xhyid >= 0) {
                    bean.setXhyid(cursor.getInt(xhyid) + "");
                    // This nested call borrows the database while the outer cursor is open. The
                    // counter rises from 1 to 2 and falls back to 1 on release, so the database
                    // stays open for the outer loop.
                    bean.setHasCollection(hasCollectXhy(cursor.getInt(xhyid) + ""));
                }

                int itime = cursor.getColumnIndex("itime");
                if (itime >= 0) {
                    bean.setItime(cursor.getInt(itime));
                }

                int mimian = cursor.getColumnIndex("mimian");
                if (mimian >= 0) {
                    bean.setMimian(cursor.getString(mimian));
                }

                int midi = cursor.getColumnIndex("midi");
                if (midi >= 0) {
                    bean.setMidi(cursor.getString(midi));
                    bean.setTips(cursor.getString(midi));
                }

                list.add(bean);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return list;
    }

    //-------------------------------------------------------------------

    private AtomicInteger mOpenCounter;
    /**
     * The handle shared by all borrowers while mOpenCounter is above zero.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Only the borrow that moves the counter from 0 to 1 opens the database. Later borrows get the
     * same handle. The method shares its lock with dbclose, so opening and closing do not
     * interleave.
     */
    private synchronized SQLiteDatabase getWriteDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mSql.getWritableDatabase();
        }
        return mDatabase;
    }

    private synchronized void dbclose(Cursor cursor) {
        // The cursor is closed on every release. The database closes only when the last
        // outstanding reference is released.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // When the counter reaches zero, the handle is closed and the next getWriteDatabase
        // reopens it. For example, outer query 1, nested check 2, nested release 1, outer release
        // 0 closes the handle.
        if (mOpenCounter.decrementAndGet() == 0) {
            if (mDatabase != null) {
                mDatabase.close();
            }
        }
    }

}
