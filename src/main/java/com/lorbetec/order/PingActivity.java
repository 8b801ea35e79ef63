/*
 * Declares an Activity with no members; behaviour is the platform default.
 */
package com.lorbetec.order;

import android.app.Activity;

public class PingActivity extends Activity {
}
