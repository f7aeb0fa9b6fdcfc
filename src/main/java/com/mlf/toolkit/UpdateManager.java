package com.mlf.toolkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.mlf.service.DownloadService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the server's version.json ({"version": versionCode, "apk": path under Common.url}) and,
 * when it is newer than the installed app, offers the update; DownloadService fetches and installs it.
 */
public class UpdateManager {

    private final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void checkUpdate() {
        new HttpReq().getJson(context, Common.url + "version.json", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    JSONObject json = new JSONObject((String) msg.obj);
                    int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    if (json.getInt("version") > installed) {
                        showNoticeDialog(Common.url + json.getString("apk"));
                    }
                } catch (JSONException | PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showNoticeDialog(final String apkUrl) {
        new AlertDialog.Builder(context)
                .setTitle("软件更新")
                .setMessage("检测到新版本，立即更新吗？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startService(new Intent(context, DownloadService.class).putExtra("url", apkUrl));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
