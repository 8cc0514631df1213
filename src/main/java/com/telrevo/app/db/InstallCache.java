/*
 * Describes the install_cache table: its content URI, its column names, and the SQL that creates
 * and drops it. It follows the same layout as AppCache, but with sin, code and uuid columns in
 * place of image, type and why.
 */
package com.telrevo.app.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class InstallCache {
    /**
     * Joins Provider.AUTHORITY with the table path. InstallCacheDBUtils routes all of its
     * operations through this URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + Provider.AUTHORITY + "/install_cache");
    static final String TABLE_NAME = "install_cache";

    /**
     * Table columns
     */
    public static final class Columns implements BaseColumns {
        private Columns() {
        }

        public static final String ITEMID = "item_id";
        public static final String SIN = "sin";
        public static final String CODE = "code";
        public static final String USERID = "user_id";
        public static final String CHECKID = "check_id";
        public static final String UUID = "uuid";
    }

    /**
     * Create query statement
     */
    public static final class DDL {
        private DDL() {
        }

        /**
         * Apart from _ID, every column is TEXT. InstallCacheDBUtils therefore compares ids as
         * strings.
         */
        public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " (" + Columns._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + Columns.ITEMID
                + " TEXT," + Columns.CHECKID + " TEXT," + Columns.UUID + " TEXT," + Columns.SIN
                + "  TEXT " + "," + Columns.CODE
                + " TEXT," + Columns.USERID + " TEXT)";

        public static final String DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
    }
}
