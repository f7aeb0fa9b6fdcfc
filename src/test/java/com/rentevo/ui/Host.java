package com.rentevo.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mlf.server.StandInServer;
import com.mlf.service.DownloadService;
import com.mlf.toolkit.Common;
import com.rentevo.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Plays the host's part for the tests and Launch: Robolectric runs the activities, the stand-in
 * server serves the site, and since Robolectric's WebView loads no page and runs no script, this
 * class plays the WebView engine, reporting pages as finished and handing URLs to the client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.RecordingWebView.class)
public abstract class Host {

    /** Every URL and javascript: call the app gave the WebView, in order. */
    public static final List<String> loaded = new ArrayList<String>();

    /** The engine: a page joins the history; a script runs in the page, which stays. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        @Implementation
        protected void loadUrl(String url) {
            loaded.add(url);
            if (!url.startsWith("javascript:")) {
                pushEntryToHistory(url);
            }
        }
    }

    protected static final String IMEI = "860000000000001";

    protected File site;
    protected ActivityController<? extends Activity> controller;
    protected MainActivity activity;
    protected WebView webView;

    /** A fresh site on the stand-in server, and Common's page state as a fresh process has it. */
    @Before
    public void setUpHost() throws IOException {
        site = Files.createTempDirectory("site").toFile();
        put("version.json", "{\"version\": 1, \"apk\": \"download/app.apk\"}");
        for (String apk : new String[]{"app", "amap", "BaiduMap"}) {
            put("download/" + apk + ".apk", apk + " package");
        }
        StandInServer.serve(site);
        /* the device: the permissions granted at install (target 16), and its IMEI */
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
        loaded.clear();
        Common.NOWURL = "";
        Common.TOKEN = "";
        Common.sfzcts = 0;
        Common.IS_DOWNLOAD = false;
    }

    protected void put(String name, String text) throws IOException {
        File file = new File(site, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the app from the manifest's launcher intent. */
    protected MainActivity start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.rentevo.ui");
        controller = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup();
        activity = (MainActivity) controller.get();
        webView = activity.findViewById(R.id.mwbview);
        idle();
        return activity;
    }

    protected WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    /** The engine reports the page shown as finished. */
    protected void finishPage() {
        client().onPageFinished(webView, webView.getUrl());
        idle();
    }

    /** A tap on a link: the client may take it, else the engine opens the page. */
    protected void tap(String url) {
        if (!client().shouldOverrideUrlLoading(webView, url)) {
            shadowOf(webView).pushEntryToHistory(url);
            finishPage();
        }
        idle();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Android runs the DownloadService the app started; returns the installer it opens. */
    protected static Intent runDownloadService() throws Exception {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(DownloadService.class.getName()));
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted();
    }

    protected String lastLoaded() {
        return loaded.isEmpty() ? null : loaded.get(loaded.size() - 1);
    }

    /**
     * Runs the screen the caller started for a result, as Android would, and hands its result back;
     * a system picker is the user's part: they pick a new picture.
     */
    protected ShadowActivity.IntentForResult answer(Activity caller) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        if (started == null) {
            return null;
        }
        if (started.intent.getComponent() == null) {
            File picture = File.createTempFile("picked", ".png");
            FileOutputStream out = new FileOutputStream(picture);
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        } else {
            Activity screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup().get();
            answer(screen);
            shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        idle();
        return started;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets worker threads (the network) finish, for ten seconds at most. */
    protected static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        return done.call();
    }
}
