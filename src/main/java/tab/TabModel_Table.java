/*
 * DBFlow model adapter for TabModel, tied to the DatabaseDefinition given to its constructor.
 */
package tab;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * The TabModel table: its queried columns and its row mapping.
 */
public final class TabModel_Table extends ModelAdapter<TabModel> {
    /**
     * Column handles for building queries on chosen and order, for instance selecting chosen tabs
     * sorted by order.
     */
    public static final Property<Boolean> chosen = new Property<Boolean>("chosen");
    public static final Property<Integer> order = new Property<Integer>("order");

    public TabModel_Table(DatabaseHolder holder, DatabaseDefinition definition) {
        super(TabModel.class, definition);
    }
}
