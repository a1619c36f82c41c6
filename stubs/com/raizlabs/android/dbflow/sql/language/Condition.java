/* Stand-in for DBFlow's Condition: "column = value" (IS NULL for a null value). */
package com.raizlabs.android.dbflow.sql.language;

public class Condition {
    final String columnName;
    final Object value;

    public Condition(String columnName, Object value) {
        this.columnName = columnName;
        this.value = value;
    }
}
