/* Stand-in for DBFlow's BaseModel: a row of the table its class is registered for. The public
 * fields are the columns; the row is known by SQLite's rowid once it was read or written. */
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {
    long rowId; // 0: not in the table yet

    /** Writes the row: updates it when it is still there, inserts it otherwise. */
    public void save() {
        FlowManager.getModelAdapter(getClass()).save(this);
    }

    public void update() {
        FlowManager.getModelAdapter(getClass()).update(this);
    }
}
