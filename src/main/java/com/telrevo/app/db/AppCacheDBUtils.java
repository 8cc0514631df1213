/*
 * Reads and writes offline records in app_cache through the ContentResolver at
 * AppCache.CONTENT_URI. Adds are skipped when a row with the same check id and item id already
 * exists, so that pair acts as a unique key. Rows can be listed for one user or deleted by their
 * _ID. Every exception is caught, so callers see failure only as false, an empty list or no
 * effect.
 */
package com.telrevo.app.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.telrevo.app.model.OfflineInfo;

import java.util.ArrayList;
import java.util.List;

public class AppCacheDBUtils {

        /**
         * Returns true only when the row was new and the insert returned a URI. A duplicate, a
         * null URI or an exception all give false.
         */
        public static boolean addAppCache(Context context, OfflineInfo appInfo) {
            boolean isOK = false;
            // The duplicate check ignores user_id. A second user with the same check and item ids
            // cannot add a row.
            if (isAddedBefore(context, appInfo)) {
                return isOK;
            }
            try {
                Uri uri = context.getContentResolver().insert(AppCache.CONTENT_URI, appInfo.toContentValues());
                if (uri != null) {
                    isOK = true;
                }
            } catch (Exception e) {
            }
            return isOK;
        }


        public static boolean isAddedBefore(Context context, OfflineInfo appInfo) {
            boolean isExist = false;
            try {
                // A null projection returns all columns; only whether a row exists matters here.
                Cursor cursor = context.getContentResolver().query(AppCache.CONTENT_URI, null,
                        AppCache.Columns.CHECKID + " = ? and " + AppCache.Columns.ITEMID + " = ?",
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
         * Rows come back in ascending _ID order, which is insertion order because _ID
         * autoincrements. With no matching rows, or on an exception, the list is empty.
         */
        public static List<OfflineInfo> obtainAppList(Context context,String user_id) {
            List<OfflineInfo> list = new ArrayList<OfflineInfo>();
            try {
                Cursor cursor = context.getContentResolver().query(AppCache.CONTENT_URI, OfflineInfo.PROJECTION_ALL,
                        AppCache.Columns.USERID + "=?", new String[]{user_id}, AppCache.Columns._ID);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        OfflineInfo offlineInfo = new OfflineInfo();
                        // parserCursor fills the new object from the cursor's current row. The
                        // loop moves the cursor only after each call.
                        offlineInfo.parserCursor(context, cursor);
                        list.add(offlineInfo);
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
         * Deleting an _ID that doesn't exist changes nothing, and errors are ignored.
         */
        public static void deleteApp(Context context, long _id) {
            try {
                context.getContentResolver().delete(AppCache.CONTENT_URI,
                        AppCache.Columns._ID + " = '" + _id + "'", null);
            } catch (Exception e) {
            }
        }
}
