/*
 * Sends boot broadcasts and checks which guide screen, if any, the app opens. The inputs are
 * FirstBoot, the version stored under "gnznvernumber" against the system property
 * "ro.gn.gnznvernumber", the IMSI record and the two SIM slots. setUp reports V2 as the system
 * version and binds AccountService to the account app's interface intent, so the account check
 * reads AccountManager. send idles the main looper after each broadcast, so the receiver has run
 * before any assertion.
 */
package gn.com.android.guide;

import static gn.com.android.guide.GuideTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.gionee.account.AccountService;

import gionee.telephony.GnTelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    /**
     * This one name serves both as the preference key and as the suffix of the system property.
     */
    private static final String VERSION = "gnznvernumber";
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // laterBoot stores the same V2, so on later boots the version check matches and only the
        // SIM rules decide.
        ShadowSystemProperties.override("ro.gn." + VERSION, "V2");
        // What the system hands over when the account app is installed.
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.gionee.account.aidl.GNAccountInterface")
                        .setPackage("com.gionee.account"),
                new ComponentName("com.gionee.account", AccountService.class.getName()),
                new AccountService(mApp));
    }

    @After
    public void tearDown() {
        GuideTestSupport.emptySlots();
    }

    private void send(String action) {
        mApp.sendBroadcast(new Intent(action));
        // Broadcasts are delivered on the main looper; without this idle the receiver would not
        // yet have run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String startedActivity() {
        // Each call takes the next started intent off the queue, so one start is reported once and
        // null means none.
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void laterBoot(String imsiRecord) {
        // This is a later boot with a matching version, which isolates the register-guide rule
        // from the first-boot and new-feature paths.
        prefs().edit().putBoolean("FirstBoot", false).putString(VERSION, "V2")
                .putString("IMSIRecord", imsiRecord).commit();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void firstBootWithoutAccountOpensTheBootGuide() {
        send(Intent.ACTION_BOOT_COMPLETED);
        assertFalse(prefs().getBoolean("FirstBoot", true));
        assertEquals("V2", prefs().getString(VERSION, ""));
        assertEquals(BootGuideActivity.class.getName(), startedActivity());
    }

    @Test
    public void firstBootWithAccountOpensNothing() {
        // An account of this type makes AccountService.hasAccountInfo return true.
        shadowOf(AccountManager.get(mApp)).addAccount(new Account("user", "com.gionee.account"));
        send(Intent.ACTION_BOOT_COMPLETED);
        assertFalse(prefs().getBoolean("FirstBoot", true));
        assertNull(startedActivity());
    }

    @Test
    public void versionChangeOpensNewFeatures() {
        // FirstBoot is already false, but the stored V1 differs from the system's V2.
        prefs().edit().putBoolean("FirstBoot", false).putString(VERSION, "V1").commit();
        send(Intent.ACTION_BOOT_COMPLETED);
        assertEquals("V2", prefs().getString(VERSION, ""));
        assertEquals(NewFunActivity.class.getName(), startedActivity());
    }

    @Test
    public void registerGuideOpensOnlyForANewSimWithTheOtherSlotSettled() {
        laterBoot("111,");
        send(Intent.ACTION_BOOT_COMPLETED);
        // The slots start empty here, since tearDown cleared them.
        assertNull("both slots absent", startedActivity());

        GnTelephonyManager.setSim(0, "333", TelephonyManager.SIM_STATE_READY);
        GnTelephonyManager.setSim(1, "111", TelephonyManager.SIM_STATE_READY);
        send(Intent.ACTION_BOOT_COMPLETED);
        // The new SIM 333 sits beside 111, which the record already holds, so nothing opens.
        assertNull("a recorded SIM", startedActivity());

        GnTelephonyManager.setSim(1, null, TelephonyManager.SIM_STATE_ABSENT);
        send(Intent.ACTION_BOOT_COMPLETED);
        // With slot 1 now absent, the new SIM in slot 0 alone opens the register guide, and it
        // does so without waiting.
        assertEquals(RegisterGuideActivity.class.getName(), startedActivity());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void unsettledSlotChecksOnceMoreFromTheAlarm() throws Exception {
        laterBoot("");
        GnTelephonyManager.setSim(0, "333", TelephonyManager.SIM_STATE_READY);
        // Slot 1 is ready but has no subscriber ID, so the check cannot finish and is expected to
        // be deferred.
        GnTelephonyManager.setSim(1, null, TelephonyManager.SIM_STATE_READY);
        long now = System.currentTimeMillis();
        send(Intent.ACTION_BOOT_COMPLETED);
        assertNull(startedActivity());
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The trigger must fall 10000 ms after the broadcast, bounded by the clock read before
        // sending and again after it.
        assertTrue(alarm.triggerAtTime >= now + 10000
                && alarm.triggerAtTime <= System.currentTimeMillis() + 10000);

        GnTelephonyManager.setSim(1, null, TelephonyManager.SIM_STATE_ABSENT);
        // Firing delivers the alarm's PendingIntent, and the idle lets the receiver handle it;
        // slot 1 is now absent, so the register guide opens.
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RegisterGuideActivity.class.getName(), startedActivity());

        GnTelephonyManager.setSim(1, null, TelephonyManager.SIM_STATE_READY);
        // The same operation is sent again with slot 1 unsettled once more, yet nothing starts and
        // no new alarm is set.
        alarm.operation.send(mApp, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(startedActivity());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
