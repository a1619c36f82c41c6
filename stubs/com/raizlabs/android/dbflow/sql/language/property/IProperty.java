/* Stand-in for DBFlow's IProperty: a column that a query can name (e.g. in orderBy). */
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    String getColumnName();
}
