/* Stand-in for the WeChat SDK: the pay request. */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Bundle keys lack the _wxapi_payreq_ prefix that the WeChat SDK writes.
 */
public class PayReq extends BaseReq {

    public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign;

    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }

    public void toBundle(Bundle bundle) {
        bundle.putString("appid", appId);
        bundle.putString("partnerid", partnerId);
        bundle.putString("prepayid", prepayId);
        bundle.putString("noncestr", nonceStr);
        bundle.putString("timestamp", timeStamp);
        bundle.putString("packagevalue", packageValue);
        bundle.putString("sign", sign);
    }
}
