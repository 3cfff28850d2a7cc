// Stand-in for the builders of Zendesk's support screens (support SDK, not served): config() and
// show() as this app calls them. The screens are declared in no manifest, so on a device show()
// finds no activity and does nothing.
package zendesk.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import zendesk.commonui.UiConfig;

public class ScreenBuilder {

    private final Class<? extends Activity> screen;

    public ScreenBuilder(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    public UiConfig config() {
        return new UiConfig() {
        };
    }

    /**
     * Ignores config and puts no extras on the intent in this stub, while the SDK's builders carry
     * the configuration into the screen.
     */
    public void show(Context context, UiConfig config) {
        Intent intent = new Intent(context, screen);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Not declared in the manifest: there is no such screen to show.
        }
    }
}
