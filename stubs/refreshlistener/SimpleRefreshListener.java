/* Stand-in for SmartRefreshLayout's simple listener (package refreshlistener, where the callers
 * import it): a RefreshListener with empty callbacks to override. onLoadMore is the pull-up hook;
 * this stand-in has no pull-up, so it is never called (the app's lists load more through their
 * adapters). */
package refreshlistener;

import refreshapi.RefreshLayout;

public class SimpleRefreshListener implements RefreshListener {
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    public void onLoadMore(RefreshLayout refreshLayout) {
    }
}
