/*
 * Reads and writes install records in install_cache through the ContentResolver at
 * InstallCache.CONTENT_URI. An add is skipped when a row with the same check id and item id
 * already exists. Rows can be listed for one user in insertion order, or deleted by _ID. Every
 * exception is swallowed, so failures show up only as false, an empty list or a silent no-op.
 */
package com.telrevo.app.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.telrevo.app.model.InstallInfo;

import java.util.ArrayList;
import java.util.List;

public class InstallCacheDBUtils {

        /**
         * Returns false when the record is a duplicate, when the insert returns a null URI, or
         * when it throws. It returns true only for a fresh insert.
         */
        public static boolean addInstallCache(Context context, InstallInfo appInfo) {
            boolean isOK = false;
            // Only check_id and item_id are matched, not user_id. The same pair saved under
            // another user therefore counts as already added.
            if (isAddedBefore(context, appInfo)) {
                return isOK;
            }
            try {
                Uri uri = context.getContentResolver().insert(InstallCache.CONTENT_URI, appInfo.toContentValues());
                if (uri != null) {
                    isOK = true;
                }
            } catch (Exception e) {
            }
            return isOK;
        }


        public static boolean isAddedBefore(Context context, InstallInfo appInfo) {
            boolean isExist = false;
            try {
                // With a null projection all columns are returned; moveToFirst only tells whether
                // at least one row matched.
                Cursor cursor = context.getContentResolver().query(InstallCache.CONTENT_URI, null,
                        InstallCache.Columns.CHECKID + " = ? and " + InstallCache.Columns.ITEMID + " = ?",
                        new String[]{String.valueOf(appInfo.getCheck_id()), String.valueOf(appInfo.getItem_id())}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    isExist = true;
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isExist;
        }

        /**
         * Ordered by _ID, so the oldest record comes first. A query error or no match yields an
         * empty list rather than null.
         */
        public static List<InstallInfo> obtainAppList(Context context,String user_id) {
            List<InstallInfo> list = new ArrayList<InstallInfo>();
            try {
                Cursor cursor = context.getContentResolver().query(InstallCache.CONTENT_URI, InstallInfo.PROJECTION_ALL,
                        InstallCache.Columns.USERID + "=?", new String[]{user_id}, InstallCache.Columns._ID);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        InstallInfo installInfo = new InstallInfo();
                        // Reads the current row into the new object before moveToNext advances the
                        // cursor.
                        installInfo.parserCursor(context, cursor);
                        list.add(installInfo);
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
            return list;
        }

        /**
         * Removes at most the one row with this _ID. A missing id or a failure has no visible
         * effect.
         */
        public static void deleteApp(Context context, long _id) {
            try {
                context.getContentResolver().delete(InstallCache.CONTENT_URI,
                        InstallCache.Columns._ID + " = '" + _id + "'", null);
            } catch (Exception e) {
            }
        }
}
