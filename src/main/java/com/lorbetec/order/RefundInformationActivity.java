/*
 * An Activity subclass with no members of its own.
 */
package com.lorbetec.order;

import android.app.Activity;

public class RefundInformationActivity extends Activity {
}
