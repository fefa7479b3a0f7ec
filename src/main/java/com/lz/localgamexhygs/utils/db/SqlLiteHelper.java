/*
 * Defines the schema of xhy.db at version 3, with table_xhy and table_sc_xhy. onCreate builds both
 * tables on a fresh file. onUpgrade applies the version 2 and version 3 changes step by step when
 * an older file is opened.
 */
package com.lz.localgamexhygs.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

public class SqlLiteHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the version stored in an
     * existing file.
     */
    private static final int DBVersion = 3;
    public final String TABLE_XHY = "table_xhy";
    public final String TABLE_SC_XHY = "table_sc_xhy";

    public SqlLiteHelper(@Nullable Context context) {
        super(context, "xhy.db", null, DBVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        /*
         *xhy.count：记录次数
         *xhy.utime：最后更新时间
         */

        String sql_xhy = "create table if not exists " + TABLE_XHY + "(" +
                "uid integer default 0, xhyid integer default 0, itime integer default 0, " +
                "utime integer default 0, count integer default 0, origin integer default 0 ," +
                "mimian text null, midi text null);";
        // The create statements use "if not exists", so running one against a file that already
        // has the table does nothing. Integer columns default to 0 and the text columns allow
        // null.
        db.execSQL(sql_xhy);


        String sc_xhy="create table if not exists " + TABLE_SC_XHY + "(" +
                "uid integer default 0, xhyid integer default 0, itime integer default 0," +
                " mimian text null, midi text null);";
        db.execSQL(sc_xhy);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Each step runs only when the upgrade crosses its version. A file at version 1 gets
            // both steps in order, while a file at version 2 gets only the second.
            if (oldVersion < 2 && newVersion >= 2) {
                String update_xhy = "alter table " + TABLE_XHY + " add column origin integer default 0";
                db.execSQL(update_xhy);
            }
            if (oldVersion < 3 && newVersion >= 3) {
                String add_xhy_mimian = "alter table " + TABLE_XHY + " add column mimian text null";
                db.execSQL(add_xhy_mimian);

                String add_xhy_midi = "alter table " + TABLE_XHY + " add column midi text null";
                db.execSQL(add_xhy_midi);

                // The collection table is created with "if not exists", so this step leaves an
                // existing table unchanged.
                String sc_xhy="create table if not exists " + TABLE_SC_XHY + "(" +
                        "uid integer default 0, xhyid integer default 0, itime integer default 0, " +
                        "mimian text null, midi text null);";
                db.execSQL(sc_xhy);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
