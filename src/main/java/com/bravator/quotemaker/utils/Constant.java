package com.bravator.quotemaker.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;

/**
 * App-wide settings for the banner ads, and the network and permission checks the screens use.
 */
public class Constant {
    public static boolean ADS_STATUS = true;
    public static String ADS_TYPE = "admob";
    public static String banner_ad_id = "ca-app-pub-3940256099942544/6300978111";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns 0 when every permission is granted, else the number of permissions not yet granted.
     */
    public static int checkPermission(String[] permissions, Context context) {
        int denied = 0;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied++;
            }
        }
        return denied;
    }
}
