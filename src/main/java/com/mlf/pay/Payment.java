package com.mlf.pay;

import android.app.Activity;

import com.mlf.toolkit.Tools;
import com.mlf.toolkit.WXpayConfig;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UnionPay and WeChat pay.
 */
public class Payment {

    /* 银联：结果以请求码 10 回到 onActivityResult，"00" 为正式环境 */
    public void UPayment(String tn, Activity activity) {
        UPPayAssistEx.startPay(activity, null, null, tn, "00");
    }

    /* 微信：order 是页面传来的预支付参数（JSON，可为 URL 编码） */
    public void pay(String order, IWXAPI api) {
        try {
            JSONObject json = new JSONObject(Tools.decode(order));
            PayReq req = new PayReq();
            req.appId = json.optString("appid", WXpayConfig.APPID);
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.optString("package", "Sign=WXPay");
            req.sign = json.getString("sign");
            api.registerApp(req.appId);
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
