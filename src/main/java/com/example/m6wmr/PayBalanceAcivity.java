/*
 * Declares an empty Activity subclass; all behaviour comes from Activity itself.
 */
package com.example.m6wmr;

import android.app.Activity;

public class PayBalanceAcivity extends Activity {
}
