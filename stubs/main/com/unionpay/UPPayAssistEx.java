/*
 * Stand-in for the UnionPay SDK, a billing service: startPay opens its payment screen for request
 * code 10, which answers "cancel" (unpaid) unless a test's own call set another answer.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayAssistEx extends Activity {

    private static String answer = "cancel";

    public static void setAnswerForTest(String answer) {
        UPPayAssistEx.answer = answer;
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, UPPayAssistEx.class).putExtra("tn", tn)
                .putExtra("mode", mode), 10);
        // This always returns 0, while the UnionPay SDK's startPay can return a nonzero code, for
        // instance when its payment plugin is missing.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", answer));
        finish();
    }
}
