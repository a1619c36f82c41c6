/*
 * DBFlow model adapter for CityDbModel, tied to the DatabaseDefinition given to its constructor.
 */
package model;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * The CityDbModel table's row mapping.
 */
public final class CityDbModelAdapter extends ModelAdapter<CityDbModel> {
    public CityDbModelAdapter(DatabaseHolder holder, DatabaseDefinition definition) {
        super(CityDbModel.class, definition);
    }
}
