/*
 * Launches RegisterGuideActivity and checks the IMSI record, the register and login flows into the
 * account app, the toast when that app is missing, and the exit dialog. There is no setUp, so the
 * slots stay empty unless a test fills them. tearDown empties the static slots again afterwards.
 */
package gn.com.android.guide;

import static gn.com.android.guide.GuideTestSupport.prefs;
import static org.junit.Assert.assertEquals;

import android.telephony.TelephonyManager;

import gionee.telephony.GnTelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterGuideActivityTest {

    @After
    public void tearDown() {
        GuideTestSupport.emptySlots();
    }

    @Test
    public void recordsTheSimsOnce() {
        GnTelephonyManager.setSim(0, "111", TelephonyManager.SIM_STATE_READY);
        GnTelephonyManager.setSim(1, "333", TelephonyManager.SIM_STATE_READY);
        // 333 is already recorded, so only 111 should be appended, giving "333,111,"; 333 is not
        // added twice.
        prefs().edit().putString("IMSIRecord", "333,").commit();
        Robolectric.setupActivity(RegisterGuideActivity.class);
        assertEquals("333,111,", prefs().getString("IMSIRecord", ""));
    }

    @Test
    public void registerAndLoginStartTheAccountApp() {
        RegisterGuideActivity activity = Robolectric.setupActivity(RegisterGuideActivity.class);
        GuideTestSupport.checkAccountFlow(activity, activity.findViewById(R.id.register_btn),
                "RegisterActivity");
        // A new activity is needed because RESULT_OK in the first flow finished the previous one.
        activity = Robolectric.setupActivity(RegisterGuideActivity.class);
        GuideTestSupport.checkAccountFlow(activity, activity.findViewById(R.id.login_tv),
                "LoginActivity");
    }

    @Test
    public void missingAccountAppShowsToastAndStays() {
        RegisterGuideActivity activity = Robolectric.setupActivity(RegisterGuideActivity.class);
        // The login link is used here, while the boot guide test drives the register button.
        GuideTestSupport.checkAccountAppMissing(activity, activity.findViewById(R.id.login_tv));
    }

    @Test
    public void skipAndBackAskBeforeClosing() {
        RegisterGuideActivity activity = Robolectric.setupActivity(RegisterGuideActivity.class);
        // The skip link opens the dialog first; Back is then checked for the confirming close.
        GuideTestSupport.checkExitDialog(activity, activity.findViewById(R.id.jump_tv));
    }
}
