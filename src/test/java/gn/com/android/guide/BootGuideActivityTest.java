/*
 * Runs BootGuideActivity under Robolectric and checks five things: its page count and indicator
 * width, the IMSI record, the timed pager, the account buttons, and the exit dialog. setUp puts
 * ready SIMs 111 and 222 into the two slots. tearDown empties those slots, because
 * GnTelephonyManager keeps them in static arrays that would otherwise carry over into later tests.
 * GuideTestSupport does the clicking, the timer waits and the dialog and result checks.
 */
package gn.com.android.guide;

import static gn.com.android.guide.GuideTestSupport.click;
import static gn.com.android.guide.GuideTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import gionee.telephony.GnTelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BootGuideActivityTest {

    @Before
    public void setUp() {
        // Both slots are ready with subscriber IDs; a test that needs another SIM setup overrides
        // them itself.
        GnTelephonyManager.setSim(0, "111", TelephonyManager.SIM_STATE_READY);
        GnTelephonyManager.setSim(1, "222", TelephonyManager.SIM_STATE_READY);
    }

    @After
    public void tearDown() {
        GuideTestSupport.emptySlots();
    }

    @Test
    public void opensWithAPagePerImageAndRecordsTheSims() {
        // With 222 already recorded, the expected record after launch is "222,111,": the
        // unrecorded 111 is appended once and 222 is not repeated.
        prefs().edit().putString("IMSIRecord", "222,").commit();
        BootGuideActivity activity = Robolectric.setupActivity(BootGuideActivity.class);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The expected indicator width is the screen width minus 96 dp, split over the five pages.
        // For example, 480 px at density 1.5 gives (480 - 144) / 5 = 67 px.
        assertEquals((dm.widthPixels - (int) (96 * dm.density)) / 5,
                activity.findViewById(R.id.scroll_iv).getLayoutParams().width);
        // FirstBoot defaults to true in this read, so false shows the activity wrote it during
        // launch.
        assertFalse(prefs().getBoolean("FirstBoot", true));
        assertEquals("222,111,", prefs().getString("IMSIRecord", ""));
    }

    @Test
    public void withoutAReadySimRecordsNothingAndRefusesToRegister() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // This sets the state on the system TelephonyManager, not on the per-slot helper, which is
        // still filled by setUp.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        BootGuideActivity activity = Robolectric.setupActivity(BootGuideActivity.class);

        assertEquals("", prefs().getString("IMSIRecord", ""));
        click(activity.findViewById(R.id.register_btn));
        assertEquals(activity.getString(R.string.no_simcard), ShadowToast.getTextOfLatestToast());
        // Null means the register click started no activity for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void pagerMovesOnEveryFiveSecondsUntilAPageIsChosenByHand() throws Exception {
        BootGuideActivity activity = Robolectric.setupActivity(BootGuideActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);

        // One wait covers a single 5000 ms tick, which moves the pager from page 0 to page 1.
        GuideTestSupport.waitForTimer();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(3);
        GuideTestSupport.waitForTimer();
        // The page stays at 3 after another tick, so picking a page by hand is expected to stop
        // the automatic advance.
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void registerAndLoginStartTheAccountApp() {
        BootGuideActivity activity = Robolectric.setupActivity(BootGuideActivity.class);
        GuideTestSupport.checkAccountFlow(activity, activity.findViewById(R.id.register_btn),
                "RegisterActivity");
        // A fresh activity is needed because the RESULT_OK step of the first flow finished the
        // previous one.
        activity = Robolectric.setupActivity(BootGuideActivity.class);
        GuideTestSupport.checkAccountFlow(activity, activity.findViewById(R.id.login_tv),
                "LoginActivity");
    }

    @Test
    public void missingAccountAppShowsToastAndStays() {
        BootGuideActivity activity = Robolectric.setupActivity(BootGuideActivity.class);
        GuideTestSupport.checkAccountAppMissing(activity, activity.findViewById(R.id.register_btn));
    }

    @Test
    public void skipAndBackAskBeforeClosing() {
        BootGuideActivity activity = Robolectric.setupActivity(BootGuideActivity.class);
        GuideTestSupport.checkExitDialog(activity, activity.findViewById(R.id.jump_tv));
    }
}
