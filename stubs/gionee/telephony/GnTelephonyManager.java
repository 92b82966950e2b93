/*
 * Stand-in for the device ROM's dual-SIM helper, gionee.telephony.GnTelephonyManager. It holds the
 * device's two SIM slots, both empty (no subscriber ID, SIM_STATE_ABSENT) until a run or a test
 * puts a SIM into a slot with setSim.
 */
package gionee.telephony;

import android.telephony.TelephonyManager;

public class GnTelephonyManager {
    private static final String[] sSubscriberIds = new String[2];
    private static final int[] sSimStates = {
            TelephonyManager.SIM_STATE_ABSENT, TelephonyManager.SIM_STATE_ABSENT
    };

    /**
     * Puts a SIM with this subscriber ID and state into the slot; a null ID with
     * SIM_STATE_ABSENT empties it.
     */
    public static void setSim(int slot, String subscriberId, int simState) {
        sSubscriberIds[slot] = subscriberId;
        sSimStates[slot] = simState;
    }

    public static String getSubscriberIdGemini(int slot) {
        return sSubscriberIds[slot];
    }

    public static int getSimStateGemini(int slot) {
        return sSimStates[slot];
    }
}
