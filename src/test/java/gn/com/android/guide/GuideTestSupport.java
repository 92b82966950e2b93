package gn.com.android.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import gionee.telephony.GnTelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the screens' tests share: the SIM slots, the preferences, the timer and the exit dialog. */
final class GuideTestSupport {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("BootGuide", Context.MODE_PRIVATE);
    }

    static void emptySlots() {
        GnTelephonyManager.setSim(0, null, TelephonyManager.SIM_STATE_ABSENT);
        GnTelephonyManager.setSim(1, null, TelephonyManager.SIM_STATE_ABSENT);
    }

    /** The pagers move on a real java.util.Timer, 5000 ms after it is set. */
    static void waitForTimer() throws InterruptedException {
        Thread.sleep(5600);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The exit dialog, opened by the skip link (or Back where a screen has none), cancelled leaves
     * the screen; opened by Back and confirmed, it closes the screen.
     */
    static void checkExitDialog(Activity activity, View skip) {
        if (skip != null) {
            click(skip);
        } else {
            activity.onBackPressed();
        }
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    /**
     * The button starts the account app's activity for a result, from the guide; a cancelled
     * result leaves the screen and RESULT_OK closes it.
     */
    static void checkAccountFlow(Activity activity, View button, String activityName) {
        click(button);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.gionee.account", started.intent.getComponent().getPackageName());
        assertEquals("com.gionee.account.activity." + activityName,
                started.intent.getComponent().getClassName());
        assertEquals("guide", started.intent.getStringExtra("from"));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
    }

    /** With no account app installed, the button shows the toast and the screen stays. */
    static void checkAccountAppMissing(Activity activity, View button) {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(button);
        assertEquals(activity.getString(R.string.gionee_account_not_ready),
                ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
