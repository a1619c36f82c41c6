/* Stand-in for DBFlow's ModelAdapter: maps one model class (its public fields: String, boolean, int,
 * long) to its table, which is created on first use. Generated table classes extend it. */
package com.raizlabs.android.dbflow.structure;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ModelAdapter<T extends BaseModel> {
    private final Class<T> modelClass;
    private final DatabaseDefinition definition;
    private final List<Field> columns = new ArrayList<Field>();
    private SQLiteDatabase tableCreatedIn;

    public ModelAdapter(Class<T> modelClass, DatabaseDefinition definition) {
        this.modelClass = modelClass;
        this.definition = definition;
        // Every public non-static field becomes a column, found by reflection and typed only as
        // TEXT or INTEGER; DBFlow instead takes its columns from annotations, through generated
        // code.
        for (Field field : modelClass.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                columns.add(field);
            }
        }
    }

    public String getTableName() {
        return definition.getTableName(modelClass);
    }

    /**
     * Creates the model's table lazily, once for each writable database object it is handed, using
     * CREATE TABLE IF NOT EXISTS; DBFlow itself creates its tables when the database is first
     * created, not on first use of an adapter.
     */
    public synchronized SQLiteDatabase getDatabase() {
        SQLiteDatabase db = definition.getWritableDatabase();
        if (db != tableCreatedIn) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `" + getTableName() + "` (");
            for (int i = 0; i < columns.size(); i++) {
                sql.append(i == 0 ? "`" : ", `").append(columns.get(i).getName())
                        .append(columns.get(i).getType() == String.class ? "` TEXT" : "` INTEGER");
            }
            db.execSQL(sql.append(")").toString());
            tableCreatedIn = db;
        }
        return db;
    }

    /** The model of the cursor's row; the query selects "rowid, *". */
    public T load(Cursor cursor) {
        try {
            T model = modelClass.newInstance();
            model.rowId = cursor.getLong(0);
            for (Field field : columns) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == boolean.class) {
                    field.setBoolean(model, cursor.getInt(index) != 0);
                } else if (type == int.class) {
                    field.setInt(model, cursor.getInt(index));
                } else if (type == long.class) {
                    field.setLong(model, cursor.getLong(index));
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    void save(BaseModel model) {
        if (!update(model)) {
            StringBuilder sql = new StringBuilder("INSERT INTO `" + getTableName() + "` (");
            StringBuilder values = new StringBuilder(") VALUES (");
            for (int i = 0; i < columns.size(); i++) {
                sql.append(i == 0 ? "`" : ", `").append(columns.get(i).getName()).append("`");
                values.append(i == 0 ? "?" : ", ?");
            }
            SQLiteStatement statement = getDatabase().compileStatement(sql.append(values).append(")").toString());
            try {
                bindColumns(statement, model);
                model.rowId = statement.executeInsert();
            } finally {
                statement.close();
            }
        }
    }

    /** Writes the model's row back; false when it has none in the table. */
    boolean update(BaseModel model) {
        // Rows are matched by SQLite's rowid, and 0 means the model was never stored; DBFlow
        // matches rows by the model's declared primary key.
        if (model.rowId == 0) {
            return false;
        }
        StringBuilder sql = new StringBuilder("UPDATE `" + getTableName() + "` SET ");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "`" : ", `").append(columns.get(i).getName()).append("` = ?");
        }
        SQLiteStatement statement = getDatabase().compileStatement(sql.append(" WHERE rowid = ?").toString());
        try {
            statement.bindLong(bindColumns(statement, model), model.rowId);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    /** Binds the column values from index 1 on and returns the next free index. */
    private int bindColumns(SQLiteStatement statement, BaseModel model) {
        int index = 1;
        try {
            for (Field field : columns) {
                Object value = field.get(model);
                if (value == null) {
                    statement.bindNull(index++);
                } else if (value instanceof Boolean) {
                    statement.bindLong(index++, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    statement.bindLong(index++, ((Number) value).longValue());
                } else {
                    statement.bindString(index++, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return index;
    }
}
