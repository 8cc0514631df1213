/*
 * Shares the content provider authority, the database file name, the schema version, and integer
 * codes for the tables, each with a companion _ID code.
 */
package com.telrevo.app.db;

public interface Provider {
	String AUTHORITY = "cn.zhuque.db.provider";

	String ZHUQUE_DATABASE_NAME = "zhuque.db";

	int DATABASE_VERSION = 1;

	/* Database tables */
	int APPCACHE = 1;
	int APPCACHE_ID = 2;
	int ClassCache = 3;
	int ClassCache_ID = 4;
	int MemberCache = 5;
	int MemberCache_ID = 6;
	int UserCache = 7;
	int UserCache_ID = 8;
}
