package com.alralix.qibla.finder.classes;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.alralix.qibla.finder.R;

import java.util.Locale;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * The application. Keeps the application context and the activity on screen for code that has no
 * context of its own.
 */
public class App extends Application {
    private static Context context;
    private static Activity runningActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Activity getRunningActivity() {
        return runningActivity;
    }

    public static void setRunningActivity(Activity activity) {
        runningActivity = activity;
    }

    /**
     * True only when both location permissions are granted.
     */
    public static boolean hasPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Applies the saved theme ("rtl" picks AppThemePersian) and language ("languageCode", default
     * "en") from the "Settings" prefs. Call it before setContentView.
     */
    public static void applySettings(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("Settings", MODE_PRIVATE);
        activity.setTheme(prefs.getBoolean("rtl", false) ? R.style.AppThemePersian : R.style.AppTheme);
        Resources res = activity.getResources();
        Configuration conf = res.getConfiguration();
        conf.setLocale(new Locale(prefs.getString("languageCode", "en")));
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }
}
