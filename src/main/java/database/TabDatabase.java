package database;

/**
 * The app's DBFlow database "TabDatabase" (version 1); its tables are listed in
 * com.raizlabs.android.dbflow.config.TabDatabaseTabDatabase_Database.
 */
public class TabDatabase {
}
