package com.mlf.toolkit;

/**
 * WeChat pay settings.
 */
public class WXpayConfig {
    public static final String APPID = "YOUR_WECHAT_APP_ID";
}
