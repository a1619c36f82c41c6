/*
 * Defines the DBFlow database TabDatabase and registers its five model classes with the holder, so
 * the library can route each model to this database. For each model, the constructor records the
 * class, maps a table name back to the class, and stores the adapter that reads and writes it. The
 * overrides report fixed settings: version 1, the name "TabDatabase", on-disk storage, no foreign
 * keys, no backup and no consistency checks.
 */
package com.raizlabs.android.dbflow.config;

import database.TabDatabase;
import model.CityDbModel;
import model.CityDbModelAdapter;
import model.CollectedDoc;
import model.CollectedDocTable;
import model.SearchHistoryModel;
import model.SearchHistoryModelAdapter;
import tab.TabModel;
import tab.TabModel_Table;
import model.VideoTabModel;
import model.VideoTabModelAdapter;

public final class TabDatabaseTabDatabase_Database extends DatabaseDefinition {
    public TabDatabaseTabDatabase_Database(DatabaseHolder holder) {
        super();

        // Register Tables/Views
        holder.putDatabaseForTable(CollectedDoc.class, this);
        holder.putDatabaseForTable(SearchHistoryModel.class, this);
        holder.putDatabaseForTable(CityDbModel.class, this);
        holder.putDatabaseForTable(VideoTabModel.class, this);
        holder.putDatabaseForTable(TabModel.class, this);

        // Adapters
        models.add(CollectedDoc.class);
        // Table names differ from class names, so a lookup by "NewsDBModel" resolves to
        // CollectedDoc. Each key is used literally and must match the table's declared name
        // exactly.
        modelTableNames.put("NewsDBModel", CollectedDoc.class);
        modelAdapters.put(CollectedDoc.class, new CollectedDocTable(holder, this));
        models.add(SearchHistoryModel.class);
        // The key is kept exactly as spelled, because lookups by table name compare strings
        // literally.
        modelTableNames.put("SearchHistroyModel", SearchHistoryModel.class);
        modelAdapters.put(SearchHistoryModel.class, new SearchHistoryModelAdapter(holder, this));
        models.add(CityDbModel.class);
        modelTableNames.put("CityDBModel", CityDbModel.class);
        modelAdapters.put(CityDbModel.class, new CityDbModelAdapter(holder, this));
        models.add(VideoTabModel.class);
        modelTableNames.put("VideoTabDBModel", VideoTabModel.class);
        modelAdapters.put(VideoTabModel.class, new VideoTabModelAdapter(holder, this));
        models.add(TabModel.class);
        modelTableNames.put("TabDBModel", TabModel.class);
        // TabModel's adapter is the generated TabModel_Table class; the other models use adapters
        // with different names.
        modelAdapters.put(TabModel.class, new TabModel_Table(holder, this));

    }

    @Override
    public final Class<?> getAssociatedDatabaseClassFile() {
        return TabDatabase.class;
    }

    @Override
    public final boolean isForeignKeysSupported() {
        return false;
    }

    @Override
    public final boolean isInMemory() {
        return false;
    }

    @Override
    public final boolean backupEnabled() {
        return false;
    }

    @Override
    public final boolean areConsistencyChecksEnabled() {
        return false;
    }

    @Override
    public final int getDatabaseVersion() {
        // A change in this number, compared with the version already on the device, is what starts
        // an upgrade or downgrade of an existing database.
        return 1;
    }

    @Override
    public final String getDatabaseName() {
        // This is the name the database is opened and looked up by in DBFlow.
        return "TabDatabase";
    }
}
