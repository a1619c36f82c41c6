/* Stand-in for DBFlow's Property: a typed column of a model's table, the static fields of the
 * generated table classes. */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class Property<T> implements IProperty {
    private final String columnName;

    public Property(String columnName) {
        this.columnName = columnName;
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    public Condition eq(T value) {
        return new Condition(columnName, value);
    }
}
