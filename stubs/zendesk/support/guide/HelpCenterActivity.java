// Stand-in for Zendesk's HelpCenterActivity (support SDK, not served): a plain, empty Activity with the builder
// this app calls (ScreenBuilder).
package zendesk.support.guide;

import android.app.Activity;

import zendesk.support.ScreenBuilder;

public class HelpCenterActivity extends Activity {

    public static ScreenBuilder builder() {
        return new ScreenBuilder(HelpCenterActivity.class);
    }
}
