package com.rentevo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mlf.toolkit.Common;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Jobs 3, 6, 7, 8, 13 and 14: the update check and the page's commands. */
public class CommandsTest extends Host {

    @Test
    public void newerVersionOnTheServerOffersTheUpdateAndInstallsIt() throws Exception {
        put("version.json", "{\"version\": 2, \"apk\": \"download/app.apk\"}");
        start();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent installer = runDownloadService();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("app package", new String(Files.readAllBytes(new File(installer.getData().getPath()).toPath())));
    }

    @Test
    public void sameVersionOrNoServerOffersNoUpdate() throws Exception {
        start();
        Thread.sleep(1000);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        new File(site, "version.json").delete();
        start();
        Thread.sleep(1000);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aboutShowsTheInstalledVersion() throws Exception {
        start();
        tap(Common.url + "mlf;aboutus");
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        assertEquals("javascript:ShowAppBbh('" + info.versionName + "')", lastLoaded());
    }

    @Test
    public void cacheSizeInKilobytesAndClearing() throws Exception {
        start();
        new File(activity.getCacheDir(), "web").mkdirs();
        Files.write(new File(activity.getCacheDir(), "web/a").toPath(), new byte[2048]);
        Files.write(new File(activity.getCacheDir(), "b").toPath(), new byte[512]);
        tap(Common.url + "mlf;GetCache");
        assertEquals("javascript:SetCache('2.50')", lastLoaded());
        tap(Common.url + "mlf;ClearCache");
        assertEquals("javascript:CacheSuccess()", lastLoaded());
        assertEquals(0, activity.getCacheDir().list().length);
        tap(Common.url + "mlf;GetCache");
        assertEquals("javascript:SetCache('0.00')", lastLoaded());
    }

    @Test
    public void dialOpensTheDialerOnTheNumber() throws Exception {
        start();
        tap(Common.url + "mlf;DialNo;10086");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void shareGoesToTheClientOrSaysItIsMissing() throws Exception {
        start();
        String share = Common.url + "mlf;ShareJkbb#http://s/p#Title#%d#/img.png#Content";
        tap(String.format(share, 0));
        assertEquals("亲，您没有安装微信，分享到微信失败！！", ShadowToast.getTextOfLatestToast());
        tap(String.format(share, 1));
        assertEquals("亲，您没有安装QQ，分享到QQ失败！！", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        tap(String.format(share, 3));
        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("Title", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Content http://s/p", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Common.url + "attachment/index.php/img.png", sent.getStringExtra("imageUrl"));

        tap(Common.url + "mlf;ShareJkbb#http://s/p#Title#0");
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedPictureIsCroppedUploadedAndNamedToThePage() throws Exception {
        start();
        tap(Common.url + "mlf;Camera;1");
        ShadowActivity.IntentForResult picker = answer(activity);
        assertEquals(23, picker.requestCode);
        assertTrue(waitFor(() -> lastLoaded().startsWith("javascript:updatetx(")));
        String name = lastLoaded().replaceAll(".*\\('(.*)'\\)", "$1");
        Bitmap stored = BitmapFactory.decodeFile(new File(site, "attachment/" + name).getPath());
        assertEquals(800, stored.getWidth());
        assertEquals(800, stored.getHeight());

        tap(Common.url + "mlf;Camera;3");
        assertEquals(42, answer(activity).requestCode);
        assertTrue(waitFor(() -> !lastLoaded().contains(name)));
        stored = BitmapFactory.decodeFile(new File(site, "attachment/" + lastLoaded().replaceAll(".*\\('(.*)'\\)", "$1")).getPath());
        assertEquals(600, stored.getHeight());
    }
}
