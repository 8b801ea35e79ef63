/*
 * Base for screens that need the app object, saved login values and the theme colour, all loaded
 * once in onCreate into protected fields.
 */
package com.example.m6wmr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import myapp.MyApp;

/**
 * 页面基类：登录信息（userInfo）与主题颜色（colors）
 */
public class BaseActivity extends Activity {
    protected Context context;
    protected MyApp myApp;
    protected String account;
    protected String password;
    protected String color;
    protected String colorName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses must call super.onCreate before reading these fields; later changes to the
        // preferences are not seen until the activity is created again.
        super.onCreate(savedInstanceState);
        context = this;
        myApp = (MyApp) getApplication();
        SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        account = userInfo.getString("uid", "");
        password = userInfo.getString("pass", "");
        SharedPreferences colors = getSharedPreferences("colors", MODE_PRIVATE);
        color = colors.getString("color", "#ff6e6e");
        colorName = colors.getString("colorName", "");
    }
}
