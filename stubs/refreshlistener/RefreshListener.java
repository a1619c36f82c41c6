/* Stand-in for SmartRefreshLayout's listener type (package refreshlistener, where the callers
 * import it): set with SmartRefreshLayout.a(..), called when a pull-down starts a refresh. */
package refreshlistener;

import refreshapi.RefreshLayout;

public interface RefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
