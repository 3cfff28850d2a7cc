// Stand-in for Zendesk's RequestListActivity (support SDK, not served): a plain, empty Activity
// with the builder calls this app makes. It is declared in no manifest, so on a device show()
// finds no activity and does nothing.
package zendesk.support.requestlist;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import zendesk.commonui.UiConfig;

public class RequestListActivity extends Activity {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public UiConfig config() {
            return new UiConfig() {
            };
        }

        public void show(Context context, UiConfig config) {
            Intent intent = new Intent(context, RequestListActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Not declared in the manifest: there is no request list screen to show.
            }
        }
    }
}
