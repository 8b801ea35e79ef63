/*
 * Forwards debug messages to Log.d with tag and text unchanged.
 */
package myapp;

import android.util.Log;

public class Mylog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
