/* Stand-in for DBFlow's Select and Delete: the statement that goes before the table name. */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class Query {
    private final String statement;

    Query(String statement) {
        this.statement = statement;
    }

    public <T extends BaseModel> Where<T> from(Class<T> table) {
        return new Where<T>(statement, table);
    }
}
