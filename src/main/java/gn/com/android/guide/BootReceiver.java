/*
 * Decides at boot which intro screen, if any, to open, using flags kept in the same preferences
 * file as the guide activity. On the first boot it binds to an account service and opens the boot
 * guide only when no account exists. After a change in the ROM version property it opens a
 * new-features screen, if images for it exist. Otherwise it compares the current SIM IDs with the
 * stored IMSI list and may open a register screen, or schedule one retry broadcast ten seconds
 * later when a SIM is not settled yet. SIM data and the stored list are reloaded on every
 * broadcast before any branch runs.
 */
package gn.com.android.guide;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import com.gionee.account.aidl.GNAccountInterface;

import gionee.telephony.GnTelephonyManager;

import java.io.File;

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = "BootReceiver";
    private static final String BOOT_GUIDE_SP_NAME = "BootGuide";
    private static final String FIRST_BOOT = "FirstBoot";
    private static final String ACTION_BOOT_GUIDE = "gn.com.android.guide.BOOT_GUIDE";
    /**
     * Retry delay in milliseconds, added to wall-clock time when the alarm is set.
     */
    private static final int TEN_SECOND = 10 * 1000;
    private static final String IMSI_RECORD = "IMSIRecord";
    private static final String PIC_PATH = "/system/etc/GN_BootGuide/gionee_newfunc_1.png";

    private static final String ROM_VERSION = "gnznvernumber";
    /**
     * The property key is the prefix plus the same string used as this file's preference key for
     * the stored version.
     */
    private static final String SYSTEM_PARAM_ROM_VERSION = "ro.gn." + ROM_VERSION;

    private SharedPreferences mSp;
    private Context mContext;
    private String mSimCardImsi;
    private String mSimCardImsi2;
    private String mImsiRecord;
    /**
     * -1 until initSimCardInfo fills both slots with SIM state constants.
     */
    private int mSimCardStatus = -1;
    private int mSimCardStatus2 = -1;

    private ServiceConnection mServiceConnection;
    private GNAccountInterface mGNAccountInterface;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.i(TAG, "onReceive(), action = " + action);
        mSp = context.getSharedPreferences(BOOT_GUIDE_SP_NAME,
                Context.MODE_PRIVATE);
        mContext = context;
        // Runs before the action check, so the retry broadcast sees fresh SIM data too.
        initSimCardInfo();

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // A missing key reads as true, so a fresh install or cleared data counts as a first
            // boot.
            if (isFirstBoot()) {
                saveFirstBootRecord();
                mServiceConnection = new ServiceConnection() {

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        mGNAccountInterface = null;
                    }

                    @Override
                    public void onServiceConnected(ComponentName name,
                            IBinder service) {
                        LogUtil.i(TAG, "onServiceConnected()");
                        mGNAccountInterface = GNAccountInterface.Stub
                                .asInterface(service);
                        try {
                            // The guide opens only when no account exists; a remote failure is
                            // logged and opens nothing.
                            if (mGNAccountInterface.hasAccountInfo()) {
                                LogUtil.i(TAG,
                                        "mGNAccountInterface.hasAccountInfo() = true");
                            } else {
                                LogUtil.i(TAG,
                                        "mGNAccountInterface.hasAccountInfo() = false");
                                startBootGuideActivity();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e(TAG, e);
                        }
                        // The one question is answered, so the service is released.
                        mContext.getApplicationContext().unbindService(this);
                    }
                };

                // The application context is used because a receiver's own context is not allowed
                // to bind to a service.
                boolean hasBindService = context.getApplicationContext()
                        .bindService(
                                new Intent(GNAccountInterface.class.getName())
                                        .setPackage("com.gionee.account"),
                                mServiceConnection, Context.BIND_AUTO_CREATE);
                if (hasBindService) {
                    LogUtil.i(TAG, "BootReceiver bindService success");
                } else {
                    LogUtil.i(TAG, "BootReceiver bindService fail");
                }
                // Storing the version now means the next boot does not read as a version change.
                saveVersion();
            } else if (isVersionChanged()) {
                if (checkNewFunRes()) {
                    startNewFunActivity();
                }
            } else {
                // A slot counts as settled when it has an ID or reports ABSENT. Example: slot 1
                // holds an ID not in the list and slot 2 is absent, so the register screen opens;
                // if slot 2 is neither absent nor has an ID, the retry is scheduled.
                if (checkImsi(mSimCardImsi) || checkImsi(mSimCardImsi2)) {
                    LogUtil.i(TAG,
                            "has registed SimCard, do not start any activity");
                } else if ((mSimCardImsi != null || mSimCardStatus == TelephonyManager.SIM_STATE_ABSENT)
                        && (mSimCardImsi2 != null || mSimCardStatus2 == TelephonyManager.SIM_STATE_ABSENT)) {
                    if (mSimCardImsi == null && mSimCardImsi2 == null) {
                        LogUtil.i(TAG, "no simcard");
                    } else {
                        startRegisterGuideActivity();
                    }
                } else {
                    LogUtil.i(TAG,
                            "any SimCard not get ready, try again in 10s");
                    // Schedules one delayed broadcast; that path calls checkSimCardImsi, which
                    // never schedules another, so there is at most one retry.
                    tryAgain();
                }
            }
        } else if (ACTION_BOOT_GUIDE.equals(action)) {
            // The broadcast scheduled by tryAgain; it runs the same SIM test once more without
            // retrying.
            checkSimCardImsi();
        }
    }

    private boolean isFirstBoot() {
        boolean isFirstBoot = mSp.getBoolean(FIRST_BOOT, true);
        LogUtil.i(TAG, "isFirstBoot = " + isFirstBoot);
        return isFirstBoot;
    }

    private void saveFirstBootRecord() {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putBoolean(FIRST_BOOT, false);
        editor.commit();
    }

    private boolean isVersionChanged() {
        String recordRomVersion = mSp.getString(ROM_VERSION, "");
        String currentRomVersion = SystemProperties.get(
                SYSTEM_PARAM_ROM_VERSION, "");
        LogUtil.i(TAG, "recordRomVersion=" + recordRomVersion
                + ", currentRomVersion=" + currentRomVersion);

        boolean isVersionChanged = true;
        if (recordRomVersion.equals(currentRomVersion)) {
            isVersionChanged = false;
        } else {
            isVersionChanged = true;
            SharedPreferences.Editor editor = mSp.edit();
            editor.putString(ROM_VERSION, currentRomVersion);
            editor.commit();
        }
        LogUtil.i(TAG, "isVersionChanged = " + isVersionChanged);
        return isVersionChanged;
    }

    /**
     * Unlike isVersionChanged, this always overwrites the stored version.
     */
    private void saveVersion() {
        String currentRomVersion = SystemProperties.get(
                SYSTEM_PARAM_ROM_VERSION, "");
        SharedPreferences.Editor editor = mSp.edit();
        editor.putString(ROM_VERSION, currentRomVersion);
        editor.commit();
    }

    private void startBootGuideActivity() {
        LogUtil.i(TAG, "startBootGuideActivity()");
        Intent i = new Intent(mContext, BootGuideActivity.class);
        // Needed because the start comes from a non-activity context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);

    }

    private void startNewFunActivity() {
        LogUtil.i(TAG, "startNewFunActivity()");
        Intent i = new Intent(mContext, NewFunActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    private void startRegisterGuideActivity() {
        LogUtil.i(TAG, "startRegisterGuideActivity()");
        Intent i = new Intent(mContext, RegisterGuideActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    /**
     * Same decision as the boot branch in onReceive, but a slot that is still not settled only
     * logs.
     */
    private void checkSimCardImsi() {
        LogUtil.i(TAG, "checkSimCardImsi()");
        if (checkImsi(mSimCardImsi) || checkImsi(mSimCardImsi2)) {
            LogUtil.i(TAG,
                    "has registed SimCard, do not start any activity");
        } else if ((mSimCardImsi != null || mSimCardStatus == TelephonyManager.SIM_STATE_ABSENT)
                && (mSimCardImsi2 != null || mSimCardStatus2 == TelephonyManager.SIM_STATE_ABSENT)) {

            if (mSimCardImsi == null && mSimCardImsi2 == null) {
                LogUtil.i(TAG, "no simcard");
            } else {
                startRegisterGuideActivity();
            }
        } else {
            LogUtil.i(TAG,
                    "any SimCard not get ready again, do not start any activity");
        }
    }

    private void tryAgain() {
        LogUtil.i(TAG, "tryAgain()");
        Intent alarmIntent = new Intent();
        alarmIntent.setAction(ACTION_BOOT_GUIDE);
        // Built the same way each time, with request code 0, so every call describes the same
        // broadcast.
        PendingIntent sender = PendingIntent.getBroadcast(mContext, 0,
                alarmIntent, 0);

        AlarmManager alarm = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + TEN_SECOND, sender);
    }

    private void initSimCardInfo() {
        mImsiRecord = mSp.getString(IMSI_RECORD, "");
        // Same fallback as the guide activity: a linkage error from the static helper switches to
        // the platform TelephonyManager for both slots.
        try {
            mSimCardImsi = GnTelephonyManager.getSubscriberIdGemini(0);
            mSimCardImsi2 = GnTelephonyManager.getSubscriberIdGemini(1);
            mSimCardStatus = GnTelephonyManager.getSimStateGemini(0);
            mSimCardStatus2 = GnTelephonyManager.getSimStateGemini(1);
        } catch (NoClassDefFoundError e) {
            TelephonyManager tm = new TelephonyManager(mContext);
            mSimCardImsi = tm.getSubscriberIdGemini(0);
            mSimCardImsi2 = tm.getSubscriberIdGemini(1);
            mSimCardStatus = tm.getSimStateGemini(0);
            mSimCardStatus2 = tm.getSimStateGemini(1);
        } catch (NoSuchMethodError e) {
            TelephonyManager tm = new TelephonyManager(mContext);
            mSimCardImsi = tm.getSubscriberIdGemini(0);
            mSimCardImsi2 = tm.getSubscriberIdGemini(1);
            mSimCardStatus = tm.getSimStateGemini(0);
            mSimCardStatus2 = tm.getSimStateGemini(1);
        }

        LogUtil.i(TAG, "mImsiRecord=" + mImsiRecord + " mSimCardImsi=" + mSimCardImsi
                + ", mSimCardImsi2=" + mSimCardImsi2 + ", simCardState="
                + mSimCardStatus + ", simCardState2=" + mSimCardStatus2);
    }

    private boolean checkImsi(String imsi) {
        // A null ID, such as an empty slot, always returns false; otherwise this is a substring
        // test on the comma-joined list.
        return imsi != null && mImsiRecord.contains(imsi);
    }

    private boolean checkNewFunRes() {
        // True if the system image file exists or the app packages a drawable numbered 1; either
        // one is enough to open the new-features screen.
        return new File(PIC_PATH).exists() ||
                mContext.getResources().getIdentifier("gionee_newfunc_1", "drawable", mContext
                        .getPackageName()) != 0;
    }
}
