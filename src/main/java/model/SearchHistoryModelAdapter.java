/*
 * DBFlow model adapter for SearchHistoryModel, tied to the DatabaseDefinition given to its
 * constructor.
 */
package model;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * The SearchHistoryModel table's row mapping.
 */
public final class SearchHistoryModelAdapter extends ModelAdapter<SearchHistoryModel> {
    public SearchHistoryModelAdapter(DatabaseHolder holder, DatabaseDefinition definition) {
        super(SearchHistoryModel.class, definition);
    }
}
