/* Stand-in for SmartRefreshLayout's API type (package refreshapi, where the callers import it):
 * the refresh layout as the refresh listener receives it; SmartRefreshLayout implements it. */
package refreshapi;

public interface RefreshLayout {
}
