/*
 * An Activity with no code of its own; only platform defaults apply.
 */
package com.example.m6wmr;

import android.app.Activity;

public class MainActivity extends Activity {
}
