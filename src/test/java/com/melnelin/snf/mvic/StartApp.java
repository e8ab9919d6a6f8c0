/*
 * Runs the app's start as the launcher would under Robolectric, building each activity that gets
 * started and stepping the main looper in 100 ms slices for the requested time; it prints every
 * start and each newly shown AlertDialog with its title and button labels.
 */
package com.melnelin.snf.mvic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app as Android's launcher would and lets -Dseconds (default 2) of the main looper
 * pass, printing each activity started and any dialog that shows. Run with
 * mvn -B test -Dtest=StartApp -Dseconds=2
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // For example, 1.5 seconds gives 1500 ms; t then takes 0, 100, ..., 1500, so the loop runs
        // 16 slices.
        long ms = (long) (Double.parseDouble(System.getProperty("seconds", "2")) * 1000);
        Object shown = null;
        for (long t = 0; t <= ms; t += 100) {
            // Handles the launch intent first, then every start queued since, until none is left;
            // an intent with no component is printed but not built.
            for (; intent != null; intent = shadowOf(app).getNextStartedActivity()) {
                System.out.println(t / 1000.0 + "s started: " + intent);
                if (intent.getComponent() != null) {
                    Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                }
            }
            // Only the latest dialog is checked, and shown keeps a dialog that stays open from
            // being printed again.
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog dialog && dialog.isShowing() && dialog != shown) {
                shown = dialog;
                System.out.println(t / 1000.0 + "s dialog: " + shadowOf(dialog).getTitle() + " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                        + "] [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
