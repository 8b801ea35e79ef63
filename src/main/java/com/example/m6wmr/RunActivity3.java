/*
 * Adds nothing to Activity; the class only gives this screen a name.
 */
package com.example.m6wmr;

import android.app.Activity;

public class RunActivity3 extends Activity {
}
