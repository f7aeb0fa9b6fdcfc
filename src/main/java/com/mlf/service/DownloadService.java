package com.mlf.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.mlf.toolkit.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Downloads an APK with its progress in a notification and opens the installer: the "url" extra, or
 * else the map app that Common.GD_OR_BD names (true: Baidu map, false: AMap) from the server.
 */
public class DownloadService extends Service {

    private static final int NOTIFICATION_ID = 19172440;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Common.IS_DOWNLOAD = true;
        String url = intent == null ? null : intent.getStringExtra("url");
        if (url == null) {
            url = Common.url + (Common.GD_OR_BD ? "download/BaiduMap.apk" : "download/amap.apk");
        }
        final String apkUrl = url;
        new Thread() {
            public void run() {
                download(apkUrl);
            }
        }.start();
        return START_NOT_STICKY;
    }

    private void download(String apkUrl) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle("正在下载");
        File file = new File(getExternalFilesDir(null), apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
        try {
            URLConnection conn = new URL(apkUrl).openConnection();
            int length = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int shown = -2;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                /* 进度每变化 1% 才更新通知 */
                int percent = length > 0 ? (int) (done * 100 / length) : -1;
                if (percent != shown) {
                    shown = percent;
                    nm.notify(NOTIFICATION_ID, builder.setProgress(100, Math.max(percent, 0), length <= 0).build());
                }
            }
            out.close();
            in.close();
            nm.cancel(NOTIFICATION_ID);
            startActivity(new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive"));
        } catch (Exception e) {
            Log.w("DownloadService", apkUrl, e);
            nm.notify(NOTIFICATION_ID, builder.setContentTitle("下载失败").setProgress(0, 0, false).build());
        }
        Common.IS_DOWNLOAD = false;
        stopSelf();
    }
}
