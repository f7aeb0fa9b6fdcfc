/*
 * Tests UnionPay and WeChat pay by tapping the page's mlf;UPayment; and mlf;WxAppPayment; URLs and
 * then playing the payment app's side. For UnionPay, UPPayAssistEx.setAnswerForTest picks the
 * result that the next answer(activity) delivers. For WeChat, WXPayEntryActivity is built directly
 * with the intent WeChat would send back. The @After method sets the answer back to cancel, so a
 * success set in one test cannot leak into the next.
 */
package com.rentevo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.mlf.toolkit.Common;
import com.rentevo.ui.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 9 and 10: UnionPay and WeChat pay. */
public class PaymentTest extends Host {

    @After
    public void unpaid() {
        UPPayAssistEx.setAnswerForTest("cancel");
    }

    @Test
    public void unionPayChecksTheOrderTenSecondsAfterSuccessAndToastsFailureOrCancel() throws Exception {
        start();
        tap(Common.url + "mlf;UPayment;TN2026");
        // The answer is set after the tap and read when answer(activity) runs, so only its value
        // at that moment counts.
        UPPayAssistEx.setAnswerForTest("success");
        // 10 is the request code the app used when it started UnionPay for TN2026.
        assertEquals(10, answer(activity).requestCode);
        assertEquals("支付成功，请稍候...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // After 9 s of main-looper time CheckOrder has not run, and after 2 s more it has, which
        // places the check at about 10 s after success (9 < delay <= 11).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // loaded.toString() is the failure message, so a failure prints every URL loaded.
        assertTrue(loaded.toString(), !lastLoaded().startsWith("javascript:CheckOrder"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("javascript:CheckOrder('TN2026')", lastLoaded());

        tap(Common.url + "mlf;UPayment;TN2027");
        // Failure and cancel give only a toast, with no dialog or order check.
        UPPayAssistEx.setAnswerForTest("fail");
        answer(activity);
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        tap(Common.url + "mlf;UPayment;TN2028");
        UPPayAssistEx.setAnswerForTest("cancel");
        answer(activity);
        assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatPaySendsTheOrderAndReportsTheSavedResultOnResume() throws Exception {
        start();
        String order = "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"wx2026\",\"noncestr\":\"n1\","
                + "\"timestamp\":\"1765843200\",\"package\":\"Sign=WXPay\",\"sign\":\"S1\"}";
        tap(Common.url + "mlf;WxAppPayment;" + order);
        // Without com.tencent.mm installed, the tap only toasts and no request is sent.
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        tap(Common.url + "mlf;WxAppPayment;" + order);
        // The request goes to WeChat's package, with the order's JSON fields (such as prepayid and
        // sign) copied into extras.
        Intent request = nextStarted();
        assertEquals("com.tencent.mm", request.getPackage());
        assertEquals("wx2026", request.getStringExtra("prepayid"));
        assertEquals("S1", request.getStringExtra("sign"));

        // Pausing first makes the final resume() the point where the saved result is reported;
        // errCode 0 comes back as WxPaymentCompleted('0').
        controller.pause();
        Intent answer = new Intent().putExtra("type", ConstantsAPI.COMMAND_PAY_BY_WX).putExtra("errCode", 0);
        // setup() takes the entry activity through create, start and resume, so it reads the pay
        // answer and shows 支付完成 before the assertion.
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertEquals("支付完成", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The positive button finishes the entry activity; idle runs what the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(result.isFinishing());
        controller.resume();
        assertEquals("javascript:WxPaymentCompleted('0')", lastLoaded());
    }
}
