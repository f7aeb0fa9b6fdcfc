/*
 * Stand-in for ShareSDK (not served by any registry): hands a share to the client app of the
 * platform (WeChat or QQ) with a send intent.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static Context context;

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }

    public static Platform getPlatform(String name) {
        boolean wechat = Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name);
        return new Platform(context, name, wechat ? "com.tencent.mm" : "com.tencent.mobileqq");
    }
}
