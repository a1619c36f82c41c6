/*
 * DBFlow model adapter for VideoTabModel, tied to the DatabaseDefinition given to its constructor.
 */
package model;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * The VideoTabModel table's row mapping.
 */
public final class VideoTabModelAdapter extends ModelAdapter<VideoTabModel> {
    public VideoTabModelAdapter(DatabaseHolder holder, DatabaseDefinition definition) {
        super(VideoTabModel.class, definition);
    }
}
