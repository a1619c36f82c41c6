package com.raizlabs.android.dbflow.config;

/**
 * The app's database definitions, as the DBFlow processor would generate this holder; FlowManager
 * loads it by name.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
    public GeneratedDatabaseHolder() {
        new TabDatabaseTabDatabase_Database(this);
    }
}
