/*
 * Drives the app under Robolectric as a user would and prints the screen after each action. start
 * resolves the launcher activity, and open builds it through its whole lifecycle. step applies one
 * action, drains the main looper, then follows any activity started meanwhile by making it the new
 * front. The static lookups find views purely by position under the content view's first child,
 * and WelcomeActivityTest reuses them, so a layout change must update both.
 */
package ad.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does, from the manifest's launcher intent, with Robolectric as the host,
 * then carries out the steps of -Dtaps (next, back, ok, wait, close) and prints the screen after each:
 * mvn -q test -Dtest=Launch -Dtaps=next,back,ok,close
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * The activity currently in front; step replaces it when an action starts another activity.
     */
    private Activity front;

    @Test
    public void run() throws Exception {
        front = start();
        print("start");
        // A missing property gives an empty string, which splits into one empty step that the
        // check below skips; doubled commas are skipped the same way.
        for (String step : System.getProperty("taps", "").split(",")) {
            if (!step.isEmpty()) {
                step(step);
                print(step);
            }
        }
    }

    static Activity start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static Activity open(Intent intent) throws Exception {
        // Needs an intent with an explicit component naming an Activity subclass; asSubclass
        // throws ClassCastException otherwise.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs whatever the activity posted to the main looper during setup, so the returned
        // screen is settled.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Row 1 of the text area is the caption, 2 the description, 3 the ">>"/"Go" label. */
    static TextView text(Activity activity, int row) {
        return (TextView) ((ViewGroup) ((ViewGroup) frame(activity, 1)).getChildAt(row)).getChildAt(0);
    }

    /** Frame 0 holds the Facebook banner, frame 3 the AdMob banner. */
    static TextView banner(Activity activity, int frame) {
        return (TextView) ((ViewGroup) frame(activity, frame)).getChildAt(0);
    }

    static View frame(Activity activity, int index) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    /** The dialog in front, or null. */
    static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, hence the isShowing check.
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private void step(String step) throws Exception {
        if (step.equals("next")) {
            text(front, 3).performClick();
        } else if (step.equals("back")) {
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else if (step.equals("ok") && dialog() != null) {
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else if (step.equals("wait")) {
            // Advances the paused clock by six seconds, firing delayed tasks such as setTimeout
            // callbacks due by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        } else if (step.equals("close") && dialog() != null) {
            dialog().dismiss();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only one started activity is followed per step.
        Intent next = shadowOf(front).getNextStartedActivity();
        if (next != null) {
            front = open(next);
        }
    }

    private void print(String step) {
        System.out.println("after " + step + ": " + front.getClass().getSimpleName() + " in front");
        if (front instanceof WelcomeActivity) {
            System.out.println("  top banner: " + banner(front, 0).getText());
            System.out.println("  caption: " + text(front, 1).getText());
            System.out.println("  description: " + text(front, 2).getText());
            System.out.println("  label: " + text(front, 3).getText());
            System.out.println("  bottom banner: " + banner(front, 3).getText());
        }
        if (dialog() != null) {
            System.out.println("  dialog: " + shadowOf(dialog()).getMessage());
        }
    }
}
