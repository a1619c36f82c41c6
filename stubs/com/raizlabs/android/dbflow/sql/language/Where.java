/* Stand-in for DBFlow's From/Where/AsyncQuery: one statement on a model's table, run on the
 * calling thread, or on a worker thread after async(). */
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

public class Where<T extends BaseModel> {
    private final String statement;
    private final ModelAdapter<T> adapter;
    private String where = "";
    private String orderBy = "";
    private final List<String> args = new ArrayList<String>();
    private boolean async;

    @SuppressWarnings("unchecked")
    Where(String statement, Class<T> table) {
        this.statement = statement;
        this.adapter = (ModelAdapter<T>) FlowManager.getModelAdapter(table);
    }

    public Where<T> where(Condition condition) {
        if (condition.value == null) {
            where = " WHERE `" + condition.columnName + "` IS NULL";
        } else {
            where = " WHERE `" + condition.columnName + "` = ?";
            Object value = condition.value;
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
        }
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy = " ORDER BY `" + property.getColumnName() + (ascending ? "` ASC" : "` DESC");
        return this;
    }

    public List<T> queryList() {
        return query("");
    }

    public T querySingle() {
        List<T> list = query(" LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public Where<T> async() {
        async = true;
        return this;
    }

    public void execute() {
        if (async) {
            async = false;
            // Each async execute starts a new thread here, so statements run in no set order among
            // themselves; DBFlow's async() queues them on its single transaction queue thread, in
            // the order they were added.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    execute();
                }
            }).start();
            return;
        }
        adapter.getDatabase().execSQL(sql(""), args.toArray());
    }

    private List<T> query(String limit) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = adapter.getDatabase().rawQuery(sql(limit), args.toArray(new String[args.size()]));
        try {
            while (cursor.moveToNext()) {
                list.add(adapter.load(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private String sql(String limit) {
        return statement + " `" + adapter.getTableName() + "`" + where + orderBy + limit;
    }
}
