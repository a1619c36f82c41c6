/* Stand-in for DBFlow's DatabaseWrapper: the handle a transaction is given. The app's transactions
 * write through their models (which share the open database), so it offers nothing more. */
package com.raizlabs.android.dbflow.structure.database;

public class DatabaseWrapper {
}
