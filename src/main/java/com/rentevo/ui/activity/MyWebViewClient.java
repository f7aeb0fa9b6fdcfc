/*
 * Turns WebView page events and link clicks into Handler messages keyed by integer codes, and
 * keeps per-page state in static Common fields. onPageFinished reports completion, turns image
 * loading on and reads a token from the page's cookies. shouldOverrideUrlLoading compares the new
 * URL with the previous Common.NOWURL, then matches substrings to pick a message code and to
 * decide whether the WebView loads the URL itself. All matching uses String.contains, so a marker
 * anywhere in the URL, query included, counts.
 */
package com.rentevo.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mlf.toolkit.Common;

/**
 * Forwards page events to mHandler as numbered messages and keeps Common.onHomePage, Common.NOWURL and
 * Common.TOKEN in step with the page being shown.
 */
@SuppressLint("InlinedApi")
public class MyWebViewClient extends WebViewClient {

	/**
	 * Receives every message this client sends; it is not null-checked, so a null handler makes
	 * the error, finish and link callbacks throw.
	 */
	private Handler mHandler = null;

	public MyWebViewClient(Handler handler) {
		super();
		this.mHandler = handler;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// 证书校验失败时不继续加载
		handler.cancel();
	}

	@Override
	public void onLoadResource(WebView view, String url) {

		super.onLoadResource(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.d("MyWebViewClient", url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		mHandler.sendMessage(Message.obtain(mHandler, 14, failingUrl));
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@SuppressLint("NewApi")
	@Override
	public void onPageFinished(WebView view, String url) {
		mHandler.sendEmptyMessage(1);
		
		// Image loading is switched on only after a page finishes; because the WebView settings
		// persist, later pages load images from the start.
		if (!view.getSettings().getLoadsImagesAutomatically()) {
			view.getSettings().setLoadsImagesAutomatically(true);// 设置网页内图片自动加载
		}
		
		view.getSettings().setBlockNetworkImage(false);// 同样，设置网页内图片自动加载

		// These checks are independent: a URL containing both names sends both 3 and 13.
		if (url.contains("index.html")) {
			mHandler.sendEmptyMessage(3);
		}
		if (url.contains("login.html")) {
			mHandler.sendEmptyMessage(13);

		}
		// && binds before ||, so "login.html?back" gives false while "index.html?back" gives true;
		// the same rule is repeated for link clicks.
		if (url.contains("login.html") && !url.contains("back")
				|| url.contains("index.html")) {
			Common.onHomePage = true;
		} else {
			Common.onHomePage = false;
		}

		// 从 cookie 中读取 mlftokeninfo 作为 TOKEN
		CookieManager cookieManager = CookieManager.getInstance();
		String CookieStr = cookieManager.getCookie(url);
		if (!"".equals(CookieStr) && CookieStr != null) {
			// Each pair keeps its leading space after the split, and contains also matches values,
			// so a pair "x=mlftokeninfo" would set TOKEN to "mlftokeninfo".
			String[] ck = CookieStr.split(";");
			for (String c : ck) {
				if (c.contains("mlftokeninfo")) {
					// "mlftokeninfo=abc" gives "abc"; "mlftokeninfo=" gives an empty token. In
					// "a=b=c" all of "b=c" is kept. A later matching cookie overwrites an earlier one.
					String[] ss = c.split("=", 2);
					// A bare "mlftokeninfo" with no '=' splits into one element and clears the
					// token.
					if (ss.length <= 1) {
						Common.TOKEN = "";
					} else {
						Common.TOKEN = ss[1];
					}

				}
			}
		}

		// With no token cookie on this page TOKEN keeps its earlier value, so a token from a
		// previous page still sends 15.
		if (!"".equals(Common.TOKEN) && Common.sfzcts== 0) {
			mHandler.sendMessage(Message.obtain(mHandler, 15, ""));

		}
		super.onPageFinished(view, url);

	}

	@SuppressLint("NewApi")
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// true tells the WebView not to load the URL; it stays true for every URL that does not
		// reach the final else, including any containing "mlf;Push" or "dqcs.html".
		boolean bRet = true;

		// 判断登录页面
		if (!Common.NOWURL.contains("login.html")
				&& url.contains("login.html")) {
			mHandler.sendEmptyMessage(17);
			mHandler.sendEmptyMessage(41);
		}
		if (Common.NOWURL.contains("login.html")) {
			mHandler.sendMessage(Message.obtain(mHandler, 15, ""));
		}
		Common.NOWURL = url;

		if (url.contains("login.html") && !url.contains("back")
				|| url.contains("index.html")) {
			Common.onHomePage = true;
		} else {
			Common.onHomePage = false;
		}

		if (url.contains("login.html") && !url.contains("affair")) {

			mHandler.sendMessage(Message.obtain(mHandler, 25, url));
		}
		if (url.contains("gjlb.html")) {
			mHandler.sendEmptyMessage(45);
		}
		// The first matching branch wins, so the order of these checks decides which code a URL
		// sends.
		if (!url.contains("mlf;Push")) {
			if (url.contains("mlf;aboutus")) {
				// 关于
				mHandler.sendEmptyMessage(19);
			} else if (url.contains("mlf;ClearPush")) {
				mHandler.sendEmptyMessage(17);
			} else if (url.contains("mlf;GetCache")) {
				// 获取缓存
				mHandler.sendEmptyMessage(4);
			} else if (url.contains("mlf;ClearCache")) {
				// 清除缓存
				mHandler.sendEmptyMessage(5);
			} else if (url.contains("mlf;DialNo")) {
				// 拨打电话
				mHandler.sendMessage(Message.obtain(mHandler, 6, url));
			} else if (url.contains("mlf;UPayment")) {
				// 银联支付
				mHandler.sendMessage(Message.obtain(mHandler, 7, url));
			} else if (url.contains("mlf;WxAppPayment")) {
				// 微信支付
				mHandler.sendMessage(Message.obtain(mHandler, 8, url));
			} else if (url.contains("mlf;Navi")) {
				// 导航
				mHandler.sendMessage(Message.obtain(mHandler, 2, url));
			} else if (!url.contains("dqcs.html")) {
				if (url.contains("mlf;ShareJkbb")) {
					// 分享
					mHandler.sendMessage(Message.obtain(mHandler, 20, url));
				} else if (url.contains("mlf;Camera;0")
						|| url.contains("mlf;Camera;1")) {
					// "mlf;Camera;10" also contains "mlf;Camera;1" and therefore sends 23.
					mHandler.sendEmptyMessage(23);
				} else if (url.contains("mlf;Camera;3")
						|| url.contains("mlf;Camera;4")
						|| url.contains("mlf;Camera;2")) {
					mHandler.sendEmptyMessage(42);

				} else if (url.contains("mlf;DialNo")) {
					String[] dh = url.split(";");
					if (dh.length == 3) {
						mHandler.sendMessage(Message.obtain(mHandler, 40, dh[2]));
					}
				} else {
					// Only URLs matching no marker reach here and are loaded by the WebView
					// itself.
					bRet = false;
				}
			}
		}

		return bRet;
	}

}
