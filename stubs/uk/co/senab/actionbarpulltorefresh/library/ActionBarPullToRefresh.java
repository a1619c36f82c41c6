/* Stand-in for the ActionBar-PullToRefresh library (uk.co.senab.actionbarpulltorefresh.library):
 * the builder that joins a PullToRefreshLayout to its listener. */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static class SetupWizard {
        private boolean allChildrenArePullable;
        private OnRefreshListener listener;

        /** Every child of the layout (its ListView or ScrollView) can start a pull. */
        public SetupWizard allChildrenArePullable() {
            allChildrenArePullable = true;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.setup(allChildrenArePullable, listener);
        }
    }
}
