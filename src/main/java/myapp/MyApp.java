/*
 * Application object that reads settings from the appConfig preferences on each call, with fixed
 * defaults, and records the package version code in a static field at startup.
 */
package myapp;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.example.m6wmr.R;

import java.util.ArrayList;

/**
 * 全局Application：网站地址、用户位置等配置都保存在 "appConfig" 里
 */
public class MyApp extends Application {
    /** 版本号，接口请求时带上 */
    public static String Codeversion = "";
    private final ArrayList<Activity> activity = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Codeversion stays empty until this runs, so static readers see "" before the application
        // is created.
        Codeversion = String.valueOf(packageInfo().versionCode);
    }

    private SharedPreferences config() {
        return getSharedPreferences("appConfig", MODE_PRIVATE);
    }

    private PackageInfo packageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package becomes an unchecked exception, so callers never handle
            // NameNotFoundException.
            throw new IllegalStateException(e);
        }
    }

    /** 网站地址，默认是本机 */
    public String getWebConfig() {
        return config().getString("webConfig", "http://localhost:8080");
    }

    public String getLat() {
        // Unsaved coordinates read as the string "0", not null.
        return config().getString("lat", "0");
    }

    public String getLng() {
        return config().getString("lng", "0");
    }

    public String getAdcode() {
        return config().getString("adcode", "");
    }

    public String getMoneysign() {
        return config().getString("moneysign", "￥");
    }

    public String getComnayname() {
        return config().getString("comnayname", getString(R.string.app_name));
    }

    public String getVersion() {
        return packageInfo().versionName;
    }

    public ArrayList<Activity> getActivity() {
        // Returns the live list, so callers add and remove activities on the shared instance.
        return activity;
    }
}
