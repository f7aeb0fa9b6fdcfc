/*
 * Runs MainActivity through its start, the first page finishing and each URL given in the urls
 * property, and after every step prints what the app did rather than asserting it. report does the
 * work of a step: it lets worker threads post their results, runs the services that were started,
 * answers pending activity results, and then prints only what is new since the previous report.
 * The counters, popup and pushStopped fields carry that "already printed" mark from one report to
 * the next. The version property sets the number that version.json offers.
 */
package com.rentevo.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.mlf.toolkit.Common;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app as its host would and prints what it does.
 * mvn -q test -Dtest=Launch [-Dversion=N] [-Durls="URL URL …"]
 * -Dversion is the versionCode the stand-in server offers (default: the installed one).
 */
public class Launch extends Host {

    /**
     * Counts of WebView loads, toasts and dialogs already printed; report prints only the entries
     * past them, so each one is printed once across all steps.
     */
    private int shownLoads, shownToasts, shownDialogs;
    /**
     * Last popup printed; compared by identity, so a popup is reported again only when
     * getLatestPopupWindow returns a different object.
     */
    private PopupWindow popup;
    /**
     * Last push state printed, starting false; a push already stopped at the first report
     * therefore prints "push stopped".
     */
    private boolean pushStopped;

    @Test
    public void launch() throws Exception {
        // Written before start() so it is in place when the app runs; with no -Dversion the number
        // is 1, and -Dversion=5 gives {"version": 5, "apk": "download/app.apk"}.
        put("version.json", "{\"version\": " + System.getProperty("version", "1") + ", \"apk\": \"download/app.apk\"}");
        System.out.println("stand-in server at " + Common.url + " serving " + site);
        start();
        report("MainActivity started (splash " + shown(R.id.img) + ", WebView " + shown(R.id.mwbview) + ")");
        finishPage();
        report("page finished (splash " + shown(R.id.img) + ", WebView " + shown(R.id.mwbview) + ")");
        // With no urls property, "".split gives one empty string, which the isEmpty check skips;
        // trim stops leading spaces from giving an empty first entry.
        for (String url : System.getProperty("urls", "").trim().split("\\s+")) {
            if (!url.isEmpty()) {
                tap(url);
                report("tapped " + url);
            }
        }
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both print as hidden.
     */
    private String shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    /** Lets the app's worker threads answer, plays Android for what it started, and prints it all. */
    private void report(String step) throws Exception {
        // Settling first lets results that worker threads post land before anything is printed.
        settle();
        System.out.println("== " + step);
        // Robolectric only records service starts, so each recorded intent is built and run here
        // by hand (create, then onStartCommand with flags 0 and startId 1); a service started by
        // one of these is picked up by the same loop.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            System.out.println("  service started " + i);
            Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i)
                    .create().startCommand(0, 1);
        }
        // Answers until answer returns null and settles after each one, so work set off by one
        // answer can post before the next.
        while (answer(activity) != null) {
            settle();
        }
        List<String> started = new ArrayList<String>();
        // Each line is inserted at index 0, so the lines print in the reverse of the order
        // nextStarted hands the intents out.
        for (Intent i; (i = nextStarted()) != null; ) {
            started.add(0, "  activity started " + i + (i.getData() != null ? " " + i.getData() : ""));
        }
        for (String line : started) {
            System.out.println(line);
        }
        if (pushStopped != JPushInterface.isPushStopped(activity)) {
            pushStopped = !pushStopped;
            System.out.println(pushStopped ? "  push stopped" : "  push resumed");
        }
        for (; shownLoads < loaded.size(); shownLoads++) {
            System.out.println("  WebView loaded " + loaded.get(shownLoads));
        }
        // Only the latest toast's text is printed: if several toasts appear in one step, the
        // counter moves past all of them but only the last one shows.
        if (shownToasts < ShadowToast.shownToastCount()) {
            shownToasts = ShadowToast.shownToastCount();
            System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; shownDialogs < dialogs.size(); shownDialogs++) {
            Dialog d = dialogs.get(shownDialogs);
            System.out.println("  dialog " + (d instanceof AlertDialog ? shadowOf((AlertDialog) d).getTitle()
                    + " " + shadowOf((AlertDialog) d).getMessage() : d));
        }
        // Compared by identity with the last printed popup, so the same window showing again is
        // not printed twice.
        PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (latest != null && latest != popup) {
            popup = latest;
            System.out.println("  popup " + latest.getClass().getSimpleName() + " shown");
        }
    }

    /**
     * Gives worker threads about 1.5 s in all: 30 rounds of a 50 ms sleep, each followed by
     * idle().
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            idle();
        }
    }
}
