package com.mlf.toolkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Window;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Small helpers shared by the activities.
 */
public class Tools {

    /* 窗口无标题，须在 setContentView 之前调用 */
    public static void windowNoTitle(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /* 是否有网络连接 */
    public static boolean isConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /* 设备 IMEI；读不到时用 ANDROID_ID */
    @SuppressWarnings("deprecation")
    public static String gainImei(Context context) {
        String imei = null;
        try {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // 无权限时用 ANDROID_ID
        }
        if (imei == null || imei.isEmpty()) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    /* url 形如 …mlf;DialNo;号码，打开拨号界面 */
    public static void CallPhone(String url, Activity activity) {
        String[] parts = url.split(";");
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + parts[parts.length - 1])));
    }

    public static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /* 压缩图片：宽度不超过 800 */
    public static Bitmap comp(Bitmap bitmap) {
        if (bitmap.getWidth() <= 800) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, 800, bitmap.getHeight() * 800 / bitmap.getWidth(), true);
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
