/*
 * Empty Activity: no fields, no overridden methods.
 */
package com.lorbetec.order;

import android.app.Activity;

public class RefundActivity extends Activity {
}
