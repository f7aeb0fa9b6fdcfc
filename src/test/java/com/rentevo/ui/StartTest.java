/*
 * Tests the start sequence, the WebView client's page hooks, the back key and the JavaScript
 * object that the page calls as mlf. Each test calls start(), then drives WebView callbacks
 * directly (finishPage, client().onPageFinished, onReceivedError) or taps URLs. Results are read
 * from view visibility, the loaded list of URLs, toasts, cookies, Common's static fields and
 * JPushInterface's stopped flag. Robolectric shadows stand for the network, notifications and
 * dialogs, so a test sets their state, such as going offline, before start().
 */
package com.rentevo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;

import com.mlf.toolkit.Common;
import com.rentevo.ui.activity.MainActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Notification;

/** Jobs 1, 2, 4, 5, 15 and 16: the start, the page hooks and the page's bridge. */
public class StartTest extends Host {

    /**
     * The Robolectric application, used for shared preferences, system services and push state.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final String login = Common.url + "medical/mobile/login.html";

    /**
     * Returns the raw visibility constant so the assertions can tell GONE apart from INVISIBLE.
     */
    private int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void startShowsTheSplashUntilTheStartPageFinishes() throws Exception {
        start();
        // With no saved url the start page is Common.IP, and it sits behind the splash until the
        // page finishes.
        assertEquals(Common.IP, webView.getUrl());
        assertEquals(View.VISIBLE, shown(R.id.img));
        assertEquals(View.GONE, shown(R.id.mwbview));
        finishPage();
        assertEquals(View.GONE, shown(R.id.img));
        assertEquals(View.VISIBLE, shown(R.id.mwbview));
        assertEquals(View.GONE, shown(R.id.error));
    }

    @Test
    public void savedUrlSettingIsTheStartPage() throws Exception {
        String saved = Common.url + "medical/mobile/other.html";
        // Saved under the url key of the top_cate preferences; commit writes synchronously, so the
        // value is there when start() reads it.
        app.getSharedPreferences("top_cate", 0).edit().putString("url", saved).commit();
        start();
        assertEquals(saved, webView.getUrl());
        // Puts the static Common.IP back to index.html so later tests start from the usual page.
        Common.IP = Common.url + "medical/mobile/index.html";
    }

    @Test
    public void offlineStartAndPageErrorsShowTheErrorViewAndRefreshReloads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online info is kept so it can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        start();
        assertTrue(loaded.isEmpty());
        assertEquals(View.VISIBLE, shown(R.id.error));
        // With no page loaded, back is consumed (returns true) and only shows the exit hint.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("no page: back asks to press again to exit", "再按一次退出程序", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.bt_sx).performClick();
        // Refresh does nothing while the shadow still reports a disconnected network.
        assertTrue("no reload while offline", loaded.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        activity.findViewById(R.id.bt_sx).performClick();
        // Once online, refresh loads Common.IP and swaps the error view for the WebView.
        assertEquals(Common.IP, lastLoaded());
        assertEquals(View.GONE, shown(R.id.error));
        assertEquals(View.VISIBLE, shown(R.id.mwbview));

        String failing = Common.url + "medical/mobile/gone.html";
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; refresh afterwards reloads the failing URL rather
        // than Common.IP, so the app remembers which page failed.
        client().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", failing);
        idle();
        assertEquals(View.VISIBLE, shown(R.id.error));
        assertEquals(View.GONE, shown(R.id.mwbview));
        activity.findViewById(R.id.bt_sx).performClick();
        assertEquals(failing, lastLoaded());
    }

    @Test
    public void indexPageSetsTheImeiCookieAndRemindsOrdersOnceUntilLogin() throws Exception {
        start();
        // Clearing drops the start load, so only what the page-finished hook loads is compared.
        loaded.clear();
        finishPage();
        // The first finished page loads exactly these three scripts, in this order.
        assertEquals("[javascript:SetImeiCookie('" + IMEI + "'), javascript:request(), javascript:OrderRemind()]",
                loaded.toString());
        loaded.clear();
        finishPage();
        // A second finish does not repeat OrderRemind; finishing the login page re-arms it for the
        // next finish.
        assertFalse(loaded.contains("javascript:OrderRemind()"));
        client().onPageFinished(webView, login);
        idle();
        finishPage();
        assertTrue(loaded.contains("javascript:OrderRemind()"));
    }

    @Test
    public void tokenCookieSetsTheTokenAndThePushAliasOnce() throws Exception {
        // Only the mlftokeninfo cookie's value becomes Common.TOKEN, so the app picks that name
        // out of the whole cookie string.
        CookieManager.getInstance().setCookie(Common.IP, "lang=zh");
        CookieManager.getInstance().setCookie(Common.IP, "mlftokeninfo=dDBrM24=");
        // Push starts stopped so that a resumed flag after start shows the alias step ran;
        // stopping again and seeing it stay stopped shows the step runs once.
        JPushInterface.stopPush(app);
        start();
        finishPage();
        assertEquals("dDBrM24=", Common.TOKEN);
        assertEquals(1, Common.sfzcts);
        assertFalse("setting the alias resumes push", JPushInterface.isPushStopped(app));
        JPushInterface.stopPush(app);
        finishPage();
        assertTrue("the alias is set once", JPushInterface.isPushStopped(app));
    }

    @Test
    public void loginPageStopsPushAndClearsCookiesAndLeavingItSetsTheAlias() throws Exception {
        start();
        JPushInterface.resumePush(app);
        CookieManager.getInstance().setCookie(Common.IP, "session=1");
        // The login page stops push and clears cookies; because this URL already has a query, no
        // ?affair=2 is added to it.
        tap(login + "?affair=1");
        assertTrue(JPushInterface.isPushStopped(app));
        assertNull(CookieManager.getInstance().getCookie(Common.IP));
        assertFalse(loaded.contains(login + "?affair=1?affair=2"));

        // Moving from the login page to Common.IP resumes push.
        tap(Common.IP);
        assertFalse(JPushInterface.isPushStopped(app));

        tap(login);
        // A bare login URL is reloaded with ?affair=2 added.
        assertEquals(login + "?affair=2", lastLoaded());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted first so the gjlb.html?type=1 tap can be seen to leave none
        // posted.
        nm.notify(1, new Notification());
        tap(Common.url + "medical/mobile/gjlb.html?type=1");
        assertEquals(0, shadowOf(nm).size());

        tap(Common.url + "mlf;ClearPush");
        assertTrue(JPushInterface.isPushStopped(app));
    }

    @Test
    public void backKeyExitsOnSecondPressGoesBackOnAlipayAndAsksThePageElsewhere() throws Exception {
        start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only toasts; a second press at once finishes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());

        // With an Alipay page on top of the history, back goes back in the WebView once; on the
        // app's own page it hands the key to the page as AppBack().
        shadowOf(webView).pushEntryToHistory("https://mapi.alipay.com/pay.htm");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        shadowOf(webView).pushEntryToHistory(Common.url + "medical/mobile/gjlb.html");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("javascript:AppBack()", lastLoaded());
    }

    @Test
    public void pageBridgeOpensPagesShowsDialogsAndExits() throws Exception {
        start();
        // The object registered as mlf is the activity itself, so the bridge methods are called on
        // it directly.
        MainActivity mlf = (MainActivity) shadowOf(webView).getJavascriptInterface("mlf");
        mlf.jpush();
        mlf.Message();
        mlf.txsb();
        mlf.ddqx();
        mlf.jsdd();
        MainActivity.ReturnData();
        // subList(1, …) skips the start page's load; each bridge call loads its Common URL in call
        // order, and ReturnData ends with an empty argument.
        assertEquals("[" + Common.BBIP + ", " + Common.CCIP + ", " + Common.DDIP + ", " + Common.EEIP + ", "
                + Common.FFIP + ", javascript:ReturnData('')]", loaded.subList(1, loaded.size()).toString());

        mlf.showDialog("加载中");
        // The progress dialog is the latest one shown; dismissDialog must hide that same instance.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        mlf.dismissDialog();
        assertFalse(progress.isShowing());

        CookieManager.getInstance().setCookie(Common.IP, "session=1");
        mlf.clearCookies();
        assertNull(CookieManager.getInstance().getCookie(Common.IP));

        MainActivity.showExitDialog();
        // The exit dialog's positive button finishes the activity once idle runs the posted click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
