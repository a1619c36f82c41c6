/* Stand-in for DBFlow's DatabaseHolder: which definition serves each model class and each database
 * class. The app's generated definitions fill it through putDatabaseForTable. */
package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.Map;

public class DatabaseHolder {
    final Map<Class<?>, DatabaseDefinition> databaseForTable = new HashMap<Class<?>, DatabaseDefinition>();
    final Map<Class<?>, DatabaseDefinition> databases = new HashMap<Class<?>, DatabaseDefinition>();

    public void putDatabaseForTable(Class<?> table, DatabaseDefinition definition) {
        databaseForTable.put(table, definition);
        databases.put(definition.getAssociatedDatabaseClassFile(), definition);
    }
}
