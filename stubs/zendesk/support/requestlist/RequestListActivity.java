// Stand-in for Zendesk's RequestListActivity (support SDK, not served): a plain, empty Activity with the builder
// this app calls (ScreenBuilder).
package zendesk.support.requestlist;

import android.app.Activity;

import zendesk.support.ScreenBuilder;

public class RequestListActivity extends Activity {

    public static ScreenBuilder builder() {
        return new ScreenBuilder(RequestListActivity.class);
    }
}
