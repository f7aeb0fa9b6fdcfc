/*
 * Stand-in for the WeChat SDK, a billing service: WeChat counts as installed only when its package
 * is, and the pay request goes to it with an intent; nothing here ever answers paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    public static final String WECHAT = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            private String registered = appId;

            // Always returns true here, whatever the app id; the WeChat SDK's registerApp can
            // return false, for instance when WeChat is not installed.
            public boolean registerApp(String appId) {
                registered = appId;
                return true;
            }

            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            // This only checks that WeChat is installed, whereas the WeChat SDK also compares the
            // installed WeChat's supported API level.
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                Bundle bundle = new Bundle();
                req.toBundle(bundle);
                context.startActivity(new Intent().setPackage(WECHAT).putExtras(bundle)
                        .putExtra("appId", registered).putExtra("type", req.getType())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                final int type = intent.getIntExtra("type", 0);
                if (type == 0) {
                    return false;
                }
                BaseResp resp = new BaseResp() {
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra("errCode", -2);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
