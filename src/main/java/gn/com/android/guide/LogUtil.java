/*
 * Writes the app's log lines to android.util.Log under each caller's tag.
 */
package gn.com.android.guide;

import android.util.Log;

public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
