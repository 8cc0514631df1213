/*
 * ContentProvider over one SQLite database holding the AppCache and InstallCache tables. Each
 * table is addressed by its table name as the URI path under Provider.AUTHORITY. table() maps a
 * URI to its table name and is the only routing step, so every operation throws
 * IllegalArgumentException for any other URI. The open helper is created in onCreate and opens the
 * database on first use.
 */
package com.telrevo.app.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 离线缓存的ContentProvider: app_cache(巡检结果) 与 install_cache(设备安装)
 */
public class AppCacheProvider extends ContentProvider {
	/**
	 * Match code for the install cache path. It must differ from Provider.APPCACHE, which the
	 * switch in table() also requires in order to compile.
	 */
	private static final int INSTALLCACHE = 9;
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sUriMatcher.addURI(Provider.AUTHORITY, AppCache.TABLE_NAME, Provider.APPCACHE);
		sUriMatcher.addURI(Provider.AUTHORITY, InstallCache.TABLE_NAME, INSTALLCACHE);
	}

	private SQLiteOpenHelper mOpenHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, Provider.ZHUQUE_DATABASE_NAME, null, Provider.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(AppCache.DDL.CREATE);
			db.execSQL(InstallCache.DDL.CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops both tables and recreates them, so all cached rows are lost
			// on upgrade.
			db.execSQL(AppCache.DDL.DROP);
			db.execSQL(InstallCache.DDL.DROP);
			onCreate(db);
		}
	}

	private static String table(Uri uri) {
		switch (sUriMatcher.match(uri)) {
			case Provider.APPCACHE:
				return AppCache.TABLE_NAME;
			case INSTALLCACHE:
				return InstallCache.TABLE_NAME;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// No group-by or having clause is used; projection, selection and sort order pass straight
		// to SQLite.
		return mOpenHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// Every table reports a directory MIME type made of the dir prefix plus the table name;
		// there is no single-row type.
		return "vnd.android.cursor.dir/" + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mOpenHelper.getWritableDatabase().insert(table(uri), null, values);
		// SQLite insert returns -1 on failure, which is reported here as null. Otherwise the row
		// id is appended to the URI, for example row 5 gives the table URI ending in /5.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Returns the number of rows removed. A null selection deletes every row in the table.
		return mOpenHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mOpenHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}
}
