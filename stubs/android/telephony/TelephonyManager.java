/*
 * Compile-time stand-in for the device framework's android.telephony.TelephonyManager, which has
 * per-slot calls that the platform jar lacks. It holds only the members this app uses; at run
 * time the platform's own class is loaded in its place.
 */
package android.telephony;

import android.content.Context;

public class TelephonyManager {
    public static final int SIM_STATE_ABSENT = 1;
    public static final int SIM_STATE_READY = 5;

    public TelephonyManager(Context context) {
        throw new RuntimeException("Stub!");
    }

    public int getSimState() {
        throw new RuntimeException("Stub!");
    }

    public String getSubscriberIdGemini(int slot) {
        throw new RuntimeException("Stub!");
    }

    public int getSimStateGemini(int slot) {
        throw new RuntimeException("Stub!");
    }
}
