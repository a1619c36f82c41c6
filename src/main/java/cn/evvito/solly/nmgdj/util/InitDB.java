/*
 * Rebuilds nmgdj.db from scratch. It deletes the file, reopens it, creates the columns, currms and
 * collection tables, then seeds three columns rows and one currms row.
 */
package cn.evvito.solly.nmgdj.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class InitDB {
	/**
	 * 初始化数据库
	 */
	public static void initDB(Context context) {
		// Deleting first means each call discards every row, including saved collection entries.
		// The seed inserts always run against empty tables, so they never duplicate.
		context.deleteDatabase("nmgdj.db");
		SQLiteDatabase db = context.openOrCreateDatabase("nmgdj.db", Context.MODE_PRIVATE, null);
		db.execSQL("create table if not exists columns (_id integer primary key autoincrement, name text not null, url text not null)");
		db.execSQL("create table if not exists currms (_id integer primary key autoincrement, name text not null, url text not null)");
		db.execSQL("create table if not exists collection (_id integer primary key autoincrement, title text not null, date text not null, source text not null, url text not null, newsid text not null, poster text)");
		db.execSQL("insert into columns (name, url) values ('区内要闻','xwdd/qnyw/')");
		db.execSQL("insert into columns (name, url) values ('国内要闻','xwdd/gnyw/')");
		db.execSQL("insert into columns (name, url) values ('图片新闻','xwdd/gnxw/')");
		db.execSQL("insert into currms (name, url) values ('呼和浩特市','http://4g.news-portal.example/pub/bjxfw/msdj/hhhts/')");
		db.close();
	}
}
