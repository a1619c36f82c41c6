/*
 * Lists the user's saved items from two stores: article rows from the collection table of nmgdj.db
 * first, then video records read through DBFlow as CollectedDoc. Both kinds are flattened into
 * string maps held in items, which the SimpleAdapter binds by their "title" and "date" keys.
 * Tapping a row builds a detail intent from that row's map, tags the intent with the extra
 * "activity" = "collection", starts it and closes this page.
 */
package cn.evvito.solly.nmgdj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.evvito.solly.nmgdj.R;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import model.CollectedDoc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏: 收藏的文章(nmgdj.db的collection表)和视频(CollectedDoc),点击打开后关闭本页,
 * 详情页返回时再打开本页
 */
public class CollectionActivity extends Activity {

	/**
	 * One map per row, articles before videos; only video maps carry a "type" key, and open uses
	 * that key to choose the detail screen.
	 */
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_collection);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Filled before the adapter is created, so the first layout already shows every row; with
		// no rows at all the empty view is shown instead.
		loadCollection();
		ListView listView = (ListView) findViewById(R.id.lv_collection);
		listView.setEmptyView(findViewById(R.id.tv_empty));
		listView.setAdapter(new SimpleAdapter(this, items, R.layout.item_collection,
				new String[] { "title", "date" }, new int[] { R.id.tv_title, R.id.tv_date }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(items.get(position));
			}
		});
	}

	private void loadCollection() {
		// 文章
		SQLiteDatabase db = openOrCreateDatabase("nmgdj.db", Context.MODE_PRIVATE, null);
		Cursor c = db.rawQuery("select * from collection", null);
		if (c != null) {
			while (c.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				// Each value is read by column name, so every one of these six columns must exist
				// in the collection table.
				for (String column : new String[] { "title", "date", "source", "url", "newsid", "poster" }) {
					map.put(column, c.getString(c.getColumnIndex(column)));
				}
				items.add(map);
			}
			c.close();
		}
		db.close();
		// 视频
		List<CollectedDoc> videos = SQLite.select().from(CollectedDoc.class).queryList();
		for (CollectedDoc video : videos) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "video");
			map.put("title", video.docTitle);
			map.put("date", video.docPubDate);
			map.put("url", video.docPubUrl);
			map.put("newsid", video.docId);
			map.put("poster", video.posterUrl);
			map.put("recurl", video.recUrl);
			items.add(map);
		}
	}

	private void open(Map<String, String> item) {
		Intent intent;
		// Any map without type "video" counts as an article; for videos the map's "url" is passed
		// as the stream address and "recurl" separately.
		if ("video".equals(item.get("type"))) {
			intent = VideoActivity.newIntent(this, item.get("newsid"), item.get("url"), item.get("poster"),
					item.get("title"), item.get("date"), item.get("recurl"));
		} else {
			intent = NewsTextDetail.newIntent(this, item.get("newsid"), item.get("url"), item.get("title"),
					item.get("date"), item.get("source"), item.get("poster"));
		}
		// 详情页返回时重新打开收藏页
		intent.putExtra("activity", "collection");
		startActivity(intent);
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
		// Finishing here leaves no stale copy of this list behind the detail page.
		finish();
	}
}
