/* Stand-in for DBFlow's SQLite query builder: select().from(C).where(..).orderBy(..).queryList()
 * or querySingle(), and delete().from(C).where(..)[.async()].execute(). */
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {
    public static Query select() {
        return new Query("SELECT rowid, * FROM");
    }

    public static Query delete() {
        return new Query("DELETE FROM");
    }
}
