/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent pass the incoming intent to
 * handleIntent, which calls back into onReq or onResp. For payment responses it shows the outcome
 * in a dialog that, once confirmed, saves the error code and closes the activity.
 */
package com.rentevo.ui.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.mlf.toolkit.WXpayConfig;
import com.rentevo.ui.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		preferences = getSharedPreferences("top_cate",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		api = WXAPIFactory.createWXAPI(this, WXpayConfig.APPID);

		api.handleIntent(getIntent(), this);
	}

	/**
	 * setIntent keeps getIntent in step when the running activity is reused for a new callback.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(final BaseResp resp) {
		String result = "";
		// 0 means success and -1 failure; any other code, such as -2, is reported as cancelled.
		if (resp.errCode == 0) {
			result = "支付完成";
		} else if (resp.errCode == -1) {
			result = "支付失败";
		} else {
			result = "您已取消支付";
		}
		// Other response types show nothing, store nothing and leave the activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(result);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The code is stored under "resp" in "top_cate" only when the user
							// confirms.
							editor.putInt("resp", resp.errCode);
							editor.commit();
							WXPayEntryActivity.this.finish();
						}
					});
			// Because the dialog is not cancelable, the confirm button is the only way to close
			// it.
			builder.setCancelable(false);
			builder.show();
		}

	}
}
