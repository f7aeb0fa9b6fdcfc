/*
 * Tests location, navigation and the page's download and new-window hooks. Instead of real
 * services it calls the activity's callbacks directly with hand-built AMap objects and installs
 * bare packages through Robolectric's package manager. It then checks Common's static fields and
 * the intents the app started. navigateToTheSquare plays both halves of a Navi request: it taps
 * the mlf;Navi; URL, feeds in the geocode answer, and returns the popup that the app shows.
 * Common's fields are static, so a value such as dlat written by one call is still there for the
 * next call in the same test.
 */
package com.rentevo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.mlf.toolkit.Common;
import com.rentevo.ui.activity.LocationListener;
import com.rentevo.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;

/** Jobs 11, 12 and 17: location, navigation and what the page opens. */
public class NavigationTest extends Host {

    /** The AMap server's part: the address found at 39.9087, 116.3975. */
    private PopupWindow navigateToTheSquare() throws Exception {
        // The place name is URL-encoded in the tap but Common.dname holds it decoded, so the app
        // decodes that part of the URL.
        tap(Common.url + "mlf;Navi;" + URLEncoder.encode("天安门广场", "UTF-8"));
        assertEquals("天安门广场", Common.dname);
        GeocodeAddress address = new GeocodeAddress();
        address.setLatLonPoint(new LatLonPoint(39.9087, 116.3975));
        // One address with code 1000 is the answer these tests treat as a hit; the same code with
        // an empty list (at the end of the Baidu test) gives the 查询失败 toast instead.
        activity.onGeocodeSearched(new GeocodeResult(null, Arrays.asList(address)), 1000);
        idle();
        // The newest popup is taken to be the navigation sheet that the geocode answer opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Registers a bare PackageInfo, which is enough for getPackageInfo lookups on that name to
     * succeed; nothing else about the app exists.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void locationFixSetsTheNavigationStartAndAFailedFixNothing() throws Exception {
        start();
        // mHandler is private, so reflection is used to give the listener the same handler the
        // activity itself uses.
        Field handler = MainActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        LocationListener listener = new LocationListener((Handler) handler.get(activity));
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.91);
        fix.setLongitude(116.40);
        fix.setAddress("北京市东城区");
        listener.onLocationChanged(fix);
        // The listener goes through the handler, so Common is only updated after the main looper
        // is idled.
        idle();
        assertEquals(39.91, Common.slat, 0);
        assertEquals(116.40, Common.slon, 0);
        assertEquals("北京市东城区", Common.sname);
        // A fix with a nonzero error code must change nothing: slat still reads 39.91 afterwards.
        AMapLocation failed = new AMapLocation("gps");
        failed.setErrorCode(12);
        listener.onLocationChanged(failed);
        idle();
        assertEquals(39.91, Common.slat, 0);
    }

    @Test
    public void naviGeocodesTheAddressAndRoutesWithAmapOrBaidu() throws Exception {
        // With both map apps installed the sheet offers both routes;
        // missingMapAppIsDownloadedAndInstalled installs neither and so gets the download button.
        install("com.autonavi.minimap");
        install("com.baidu.BaiduMap");
        start();
        PopupWindow sheet = navigateToTheSquare();
        assertTrue(sheet.isShowing());
        assertEquals(39.9087, Common.dlat, 0);
        // Choosing AMap starts an intent for its package that carries the geocoded point and the
        // decoded name, and it closes the sheet.
        sheet.getContentView().findViewById(R.id.Relatgd).performClick();
        Intent amap = nextStarted();
        assertEquals("com.autonavi.minimap", amap.getPackage());
        assertTrue(amap.getDataString().contains("&dlat=39.9087&dlon=116.3975&dname=天安门广场"));
        assertFalse(sheet.isShowing());

        // The first choice closed the sheet, so the address is geocoded again to get a fresh sheet
        // for the Baidu choice.
        navigateToTheSquare().getContentView().findViewById(R.id.Relatbd).performClick();
        // The Baidu route starts its activity later than the click, so waitFor polls until a start
        // is recorded.
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent baidu = nextStarted();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        // The Baidu route overwrites Common.dlat with a converted value, which must differ by more
        // than 0.001, and the intent carries that converted pair rather than 39.9087, 116.3975.
        assertNotEquals("converted to Baidu's coordinates", 39.9087, Common.dlat, 0.001);
        assertTrue(baidu.getDataString().contains("destination=latlng:" + Common.dlat + "," + Common.dlon));

        activity.onGeocodeSearched(new GeocodeResult(null, Collections.<GeocodeAddress>emptyList()), 1000);
        assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingMapAppIsDownloadedAndInstalled() throws Exception {
        start();
        // No map app is installed here, so bt_gd is visible.
        Button download = navigateToTheSquare().getContentView().findViewById(R.id.bt_gd);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // The button text changes to 下载中 as soon as it is clicked, before the download runs.
        assertEquals("下载中", download.getText().toString());
        Intent installer = runDownloadService();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith("amap.apk"));
        // Polled rather than read once, because the flag may clear after the installer intent is
        // started.
        assertTrue("the download is marked over", waitFor(() -> !Common.IS_DOWNLOAD));
    }

    @Test
    public void pageDownloadsOpenTheViewerAndNewWindowsLoadInTheSameWebView() throws Exception {
        start();
        String file = Common.url + "files/report.pdf";
        // Calls the WebView's download hook as the page would, for a 10-byte PDF; the app answers
        // with ACTION_VIEW on the same URL.
        shadowOf(webView).getDownloadListener().onDownloadStart(file, "ua", "", "application/pdf", 10);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file, view.getDataString());

        // onCreateWindow must put a WebView into the transport carried by the message; the message
        // is built here, so transport.getWebView() then returns the window the app made.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message opened = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, opened));
        String page = Common.url + "medical/mobile/new.html";
        WebView window = transport.getWebView();
        // A load in the new window ends up in the main webView, so its URL becomes the page; no
        // second page is kept.
        shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, page);
        assertEquals(page, webView.getUrl());
    }
}
