/* Stand-in for DBFlow (com.raizlabs.android.dbflow), a small mapper over SQLiteDatabase: finds the
 * app's database definitions through the generated holder (config.GeneratedDatabaseHolder) and
 * hands out the definition of a database class or of a model class. */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class FlowManager {
    private static DatabaseHolder holder;

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = holder().databases.get(databaseClass);
        if (definition == null) {
            throw new IllegalArgumentException("No database definition for " + databaseClass.getName());
        }
        return definition;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = holder().databaseForTable.get(table);
        if (definition == null) {
            throw new IllegalArgumentException("No table registered for " + table.getName());
        }
        return definition;
    }

    public static ModelAdapter<?> getModelAdapter(Class<?> table) {
        return getDatabaseForTable(table).modelAdapters.get(table);
    }

    private static synchronized DatabaseHolder holder() {
        if (holder == null) {
            try {
                holder = (DatabaseHolder) Class.forName("com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder").newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("GeneratedDatabaseHolder is missing", e);
            }
        }
        return holder;
    }

    /** The running application (no init call needed: the app never made one). */
    static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application context", e);
        }
    }
}
