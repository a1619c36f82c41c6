/* Stand-in for DBFlow's DatabaseDefinition: one SQLite database (its name, version and tables, as a
 * generated subclass registers them) opened on first use, and transactions over it. */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DatabaseDefinition {
    final List<Class<?>> models = new ArrayList<Class<?>>();
    final Map<String, Class<?>> modelTableNames = new HashMap<String, Class<?>>();
    final Map<Class<?>, ModelAdapter<?>> modelAdapters = new HashMap<Class<?>, ModelAdapter<?>>();
    private Context openedFor;
    private SQLiteOpenHelper helper;

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract boolean isForeignKeysSupported();

    public abstract boolean isInMemory();

    public abstract boolean backupEnabled();

    public abstract boolean areConsistencyChecksEnabled();

    public abstract int getDatabaseVersion();

    public abstract String getDatabaseName();

    public String getTableName(Class<?> model) {
        for (Map.Entry<String, Class<?>> entry : modelTableNames.entrySet()) {
            if (entry.getValue() == model) {
                return entry.getKey();
            }
        }
        throw new IllegalArgumentException("No table name for " + model.getName());
    }

    /** Opens the database file "<name>.db" of the running application; tables are made by their adapters. */
    public synchronized SQLiteDatabase getWritableDatabase() {
        Context context = FlowManager.getContext();
        if (helper == null || openedFor != context) {
            openedFor = context;
            // DBFlow's helper creates the registered tables in onCreate and runs migrations in
            // onUpgrade; both callbacks here do nothing, so a new version number leaves the schema
            // as it was.
            helper = new SQLiteOpenHelper(context, isInMemory() ? null : getDatabaseName() + ".db", null, getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public void executeTransaction(ITransaction transaction) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            transaction.execute(new DatabaseWrapper());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
