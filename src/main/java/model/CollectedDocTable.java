/*
 * DBFlow model adapter for CollectedDoc, tied to the DatabaseDefinition given to its constructor.
 */
package model;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * The CollectedDoc table: its queried column and its row mapping.
 */
public final class CollectedDocTable extends ModelAdapter<CollectedDoc> {
	/**
	 * Column handle for recUrl, used to build queries such as a where clause on that column.
	 */
	public static final Property<String> recUrl = new Property<String>("recUrl");

	public CollectedDocTable(DatabaseHolder holder, DatabaseDefinition definition) {
		super(CollectedDoc.class, definition);
	}
}
