/*
 * Lets the user choose which news columns are shown. It reads saved columns from the "columns"
 * table of nmgdj.db and marks them shown, then adds each built-in column whose name is not found
 * there as hidden. Shown columns go in the upper flow layout and hidden ones in the lower. Tapping
 * a movable column inserts or deletes its row, moves its map between the shown and hidden lists,
 * and moves its TextView to the other layout. The back button and back key both return to
 * HomeActivity.
 */
package cn.evvito.solly.nmgdj.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.layout.FlowLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义栏目页
 *
 */
public class DingyueActivity extends Activity implements OnClickListener{
	private LinearLayout mBack;
	private FlowLayout mListView, mListView2;
	
	/**
	 * Every column is a map with keys "name", "url" and a Boolean "show"; list holds all of them,
	 * and listShow and listNotShow hold the same map objects split by that flag, so changing a
	 * flag is seen through both lists.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> listShow = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> listNotShow = new ArrayList<Map<String, Object>>();
	
	// 所有栏目名称
	private String[] columnName = new String[] { "区内要闻", "国内要闻", "图片新闻", "远程教育", "组织工作", "干部工作", "人才工作" };
	// 固定选项，即这三项不能删除
	private String[] fixedColumnName = new String[] { "区内要闻", "国内要闻", "图片新闻" };
	// 所有栏目的Url，与columnName一一对应
	private String[] columnUrl = new String[] { "xwdd/qnyw/", "xwdd/gnyw/", "xwdd/gnxw/", "djgz/ycjy/", "djgz/zzgz/",
			"djgz/gbgz/", "djgz/rcgz/" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content; requesting one
		// afterwards throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
		setContentView(R.layout.activity_dingyue);
		initView();
		// initList adds views to the two flow layouts, so initView must run first to look them up.
		initList();
		
	}
	
	/**
	 * 数据库中已有的栏目show为true，放在mListView中；其余栏目show为false，放在mListView2中
	 */
	private void initList() {
		list.clear();//首先调用List类中的clear()函数，清空list集合
		//类SQLiteDatabase代表一个SQLite数据库。
		SQLiteDatabase db = openOrCreateDatabase("nmgdj.db",MODE_PRIVATE, null);
		Cursor c = db.rawQuery("select * from columns", null);//c中放的内容是数据库的所有内容
		Map<String, Object> Colum;
		if (c != null) {
			//moveToNext让光标从当前位置向前移动一行 			 如果已移动到第一行之前或最后一行之后，则返回 false
			while (c.moveToNext()){
				//调用cursor中public abstract int getColumnIndex (String columnName)返回指定列的名称，如果不存在返回-1。
				String name = c.getString(c.getColumnIndex("name"));
				String url = c.getString(c.getColumnIndex("url"));
				// A row is skipped only when both name and url are null; a row with just one of
				// them null is still added as shown.
				if (!(name == null && url == null)) {
					Colum = new HashMap<String, Object>();
					Colum.put("name", name);
					Colum.put("url", url);
					Colum.put("show", true);
					list.add(Colum);
					listShow.add(Colum);
				}
			}
		}
		c.close();
		db.close();
		//不含在listShow中，列表中就为false
		for (int i = 0; i < columnName.length; i++) {
			boolean isShow = false;
			for (int j = 0; j < listShow.size(); j++) {
				if (listShow.get(j).get("name").equals(columnName[i])) {
					isShow = true;
				}
			}
			if (!isShow) {
				Colum = new HashMap<String, Object>();
				Colum.put("name", columnName[i]);
				Colum.put("url", columnUrl[i]);
				Colum.put("show", false);
				list.add(Colum);
				listNotShow.add(Colum);
			}
		}
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		for (int i = 0; i < listShow.size(); i++) {
			//如果是固定项（不可删除），选项不可点击
			if (!isFixed((String) listShow.get(i).get("name"))) {
				// The view is inflated against the flow layout without attaching it, so it gets
				// that parent's layout params and is then added by hand.
				TextView mTextView = (TextView) mInflater.inflate(R.layout.tv, mListView, false);
				mTextView.setText((String) listShow.get(i).get("name"));
				//设置标识
				mTextView.setTag(listShow.get(i).get("name"));
				mTextView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击时移动到另一个列表
						clickHandler(v);
					}
				});
				//可点击项添加到mListView
				mListView.addView(mTextView);
			} else {
				// Fixed columns get the tv2 layout and no tag or listener, so clickHandler is
				// never called for them.
				TextView mTextView = (TextView) mInflater.inflate(R.layout.tv2, mListView, false);
				mTextView.setText((String) listShow.get(i).get("name"));
				//如果是固定项将TextView添加mListView
				mListView.addView(mTextView);
			}
		}
		
		for (int i = 0; i < listNotShow.size(); i++) {
			if (!isFixed((String) listNotShow.get(i).get("name"))) {
				TextView mTextView = (TextView) mInflater.inflate(R.layout.tv, mListView2, false);
				mTextView.setText((String) listNotShow.get(i).get("name"));
				mTextView.setTag(listNotShow.get(i).get("name"));
				//如果是边栏的下方 mListView2的View将添加在这
				mTextView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						clickHandler(v);
					}
				});
				mListView2.addView(mTextView);
			} else {
				TextView mTextView = (TextView) mInflater.inflate(R.layout.tv2, mListView2, false);
				mTextView.setText((String) listNotShow.get(i).get("name"));
				mListView2.addView(mTextView);
			}
		}

	}

	private boolean isFixed(String name) {
		for (int i = 0; i < fixedColumnName.length; i++) {
			if (name.equals(fixedColumnName[i])) {
				return true;
			}
		}
		return false;
	}

	private void clickHandler(View v) {
		//show为true时从数据库删除并移到mListView2，否则写入数据库并移到mListView
		if (getBoolean((String) v.getTag())) {
			//从listShow中取出对应项
			Map<String, Object> Colum = getMapByName(listShow, (String) v.getTag());
			// The table is changed first, then the in-memory lists and views.
			deleteData((String) Colum.get("name"));
			listShow.remove(Colum);
			list.remove(Colum);
			//修改为false
			Colum.put("show", false);
			// Removing the map and adding it again moves it to the end of list; lookups by name
			// still find it.
			list.add(Colum);
			listNotShow.add(Colum);
			// The view must leave its current parent before it is added to the other layout, since
			// adding a view that already has a parent throws.
			mListView.removeView(v);
			v.setTag(Colum.get("name"));
			mListView2.addView(v);
		} else {
			//修改为true
			Map<String, Object> Colum = getMapByName(listNotShow, (String) v.getTag());
			insertData((String) Colum.get("name"), (String) Colum.get("url"));
			listNotShow.remove(Colum);
			list.remove(Colum);
			Colum.put("show", true);
			list.add(Colum);
			listShow.add(Colum);
			mListView2.removeView(v);
			v.setTag(Colum.get("name"));
			mListView.addView(v);
		}
	}
	/**
	 * Scans list for the first map with this name; an unknown name yields false, which sends the
	 * tap down the show branch.
	 */
	private boolean getBoolean(String name) {
		//通过name得到show
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> Colum = list.get(i);
			if (name.equals(Colum.get("name"))) {
				return (Boolean) Colum.get("show");
			}
		}
		return false;
	}

	/**
	 * The parameter hides the field of the same name; the method returns the first map whose name
	 * matches, or null when none does.
	 */
	private Map<String, Object> getMapByName(ArrayList<Map<String, Object>> list, String name) {
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> Colum = list.get(i);
			if (Colum.get("name").equals(name)) {
				return Colum;
			}
		}
		return null;
	}

	private void initView() {
		mBack = (LinearLayout) findViewById(R.id.dingyue_back);
		mBack.setOnClickListener(this);
		// 得到id用于开头上方listView
		mListView = (FlowLayout) findViewById(R.id.dingyue_listview);
		// 得到id用于开头下方listView
		mListView2 = (FlowLayout) findViewById(R.id.dingyue_listview2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dingyue_back:
			//点击返回键返回主页
			Intent intent = new Intent(DingyueActivity.this, HomeActivity.class);
			// With CLEAR_TOP, a HomeActivity already in the task is brought forward and the
			// activities above it are finished, so no second copy is stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 点击返回键返回到HomeActivity
			Intent intent = new Intent(DingyueActivity.this, HomeActivity.class);
			// Unlike the back button, this intent sets no flags; the key event is still passed on
			// to super afterwards.
			startActivity(intent);
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 插入数据到数据库
	private void insertData(String name, String url) {
		SQLiteDatabase db = openOrCreateDatabase("nmgdj.db",MODE_PRIVATE, null);
		// Values are bound to the placeholders; each insert or delete opens the database and
		// closes it again.
		db.execSQL("insert into columns (name, url) values (?, ?)", new Object[] { name, url });
		db.close();
	}
	//删除数据库的name
	private void deleteData(String name) {
		SQLiteDatabase db = openOrCreateDatabase("nmgdj.db",MODE_PRIVATE, null);
		// Removes every row with this name, duplicates included.
		db.execSQL("delete from columns where name=?", new Object[] { name });
		db.close();
	}
	
	/**
	 * 运用了友盟分析应用在各功能模块的使用情况
	 */
	public void onResume() {
		super.onResume();
		// The analytics session is resumed here and paused in onPause, keeping the two calls
		// paired.
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
