/*
 * Prints and captures the first screen instead of asserting anything. It starts the server, builds
 * MainActivity through its lifecycle and runs queued main-thread work, then walks the decor view
 * printing every visible, non-empty TextView and the checked bottom tab. Finally it draws the
 * decor view into a bitmap, which native graphics mode makes real pixels, and writes it as a PNG.
 */
package io.bhex.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import io.bhex.app.main.ui.MainActivity;
import io.bhex.stub.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android starts it (the manifest's application, then the main screen that the
 * launcher opens after its guide pages) with the stand-in server running, prints what the screen shows and saves it as target/start-screen.png.
 * Not a test: run it with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        // setup() takes the activity through create, start, resume and visible; the idle below
        // then runs the work those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();

        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        RadioGroup tabs = activity.findViewById(R.id.main_tab_group);
        // If no tab is checked the id is -1, findViewById then returns null, and the getText call
        // below throws.
        RadioButton checked = activity.findViewById(tabs.getCheckedRadioButtonId());
        System.out.println("Checked tab: " + activity.getTabCheckedIndex() + " (" + checked.getText() + ")");

        // The bitmap takes the laid-out size of the decor view; a width or height of 0 makes
        // createBitmap throw, so the screen must have been laid out by setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory, so running from the module root
        // puts the image under target.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all its children, since nothing under it
        // is on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
