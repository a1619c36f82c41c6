/* Stand-in for the ActionBar-PullToRefresh library (uk.co.senab.actionbarpulltorefresh.library):
 * the listener that a pull-down calls once. */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    /** Called once when the user has pulled the given view down far enough. */
    void onRefreshStarted(View view);
}
