/*
 * Runs the app as a full-screen WebView shell. It loads a remembered start address and exposes
 * itself to page scripts as "mlf". Integer-coded messages on one main-thread Handler drive
 * navigation, payment, sharing, image upload, push and cache actions, and results go back to the
 * page as "javascript:" URLs. State is shared through static fields (the WebView, the current
 * instance, preferences) and through Common's start/destination coordinates. onCreate must build
 * the Handler and load preferences before init, because init hands the Handler to the WebView
 * client and edits preferences.
 */
package com.rentevo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mlf.pay.Payment;
import com.mlf.service.DownloadService;
import com.mlf.toolkit.CaChe;
import com.mlf.toolkit.Common;
import com.mlf.toolkit.HttpReq;
import com.mlf.toolkit.Tools;
import com.mlf.toolkit.UpdateManager;
import com.mlf.toolkit.UploadImageUtil;
import com.mlf.toolkit.WXpayConfig;
import com.mlf.uploadimg.ClipPictureActivity;
import com.mlf.upmorepic.ImgFileListActivity;
import com.rentevo.ui.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zcy.imagelib.tools.Config;
import com.zcy.imagelib.tools.PictureSelectedUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the geocode listener so address lookups from getLatlon arrive in onGeocodeSearched.
 * Implements the share listener so share results come back to this activity, where the callbacks
 * do nothing.
 */
@ContentView(R.layout.activity_main)
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements GeocodeSearch.OnGeocodeSearchListener, PlatformActionListener {

    /**
     * Path of the single image to upload. It is set by onActivityResult for request codes 23 and
     * 42 and read later on a worker thread by uploadSelectedImage.
     */
    private static String IMAGE_FILE_LOCATION = "";
    /**
     * Static preferences file "top_cate", assigned in onCreate. It holds "url" (the start
     * address), "json" (paths queued for multi-upload) and "resp" (the payment result reported in
     * onResume).
     */
    private static SharedPreferences preferences = null;
    /**
     * Static so that the static helpers ReturnData and clearCach can reach it; each injection
     * overwrites it with the newest instance's view.
     */
    @ViewInject(R.id.mwbview)
    private static WebView mWebView;

    /**
     * Set in init and used as the context and finish target by static helpers, the back key and
     * some toasts.
     */
    private static MainActivity tagMainActivity = null;/* 记录二级页面MainActivity */

    /**
     * Becomes true when message 8 starts a payment; the next onResume reports "resp" to the page
     * once and clears it.
     */
    private Boolean paysign = false;
    /**
     * Created lazily by show() and reused after that; popdismiss tolerates it being null.
     */
    private Pop_nav pop_nav = null;
    private Handler mHandler = null;/* Handle消息处理 */

    /**
     * Created during field initialisation with this activity as context;
     * isWXAppInstalledAndSupported registers it again before every check.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    private GeocodeSearch geocoderSearch;
    /**
     * Order data saved by message 7. TimeCount.onFinish sends it to the page once and then resets
     * it to "", so each payment triggers at most one check.
     */
    private String orInfo = "";/* 支付一键检测订单状态数据 */
    /* 声明AMapLocationClient类对象 */
    public AMapLocationClient mLocationClient = null;
    /* 声明mLocationOption对象 */
    public AMapLocationClientOption mLocationOption = null;
    private Payment pay = null;
    private ProgressDialog progDialog = null;// loading提示框
    /**
     * Time of the previous back-key press, used by onKeyDown for the one-second double-press exit.
     */
    private long mExitTime = 0;
    /**
     * Keeps message 3 from calling OrderRemind() more than once; message 13 clears it.
     */
    private boolean orderRemindShown = false;
    @ViewInject(R.id.img)
    private ImageView img;
    @ViewInject(R.id.bt_sx)
    private ImageButton refreshButton;
    @ViewInject(R.id.error)
    private LinearLayout error;
    /**
     * Used by baidu_gd. The handler's case 12 parses the converted coordinates.
     */
    private HttpReq http = new HttpReq();/* 精确计算经纬度 */

    /**
     * Address that could not load while offline. Message 14 sets it and the refresh button reloads
     * it.
     */
    private String mErrorUrl = "";
    /* 声明SharedPreferences */
    private SharedPreferences.Editor editor = null;

    /**
     * Makes init block network images only on its first run.
     */
    private boolean signinit = true;
    /**
     * True while a multi-image batch is pending or uploading. Only the completion path of message
     * 39 clears it, so onResume keeps checking the "json" queue until then.
     */
    private boolean multiUpload = false;
    /**
     * Index of the next path for upImgs. It is shared by the chain of upload threads and reset to
     * 0 in onResume before a batch starts.
     */
    private int uploadIndex = 0;
    /**
     * Successful uploads counted by message 39. When it reaches selectcount (for example the third
     * success of three), the batch ends and the dialog closes.
     */
    private int upsuccess = 0;
    private int selectcount = 0;
    int notification_id = 19172439;
    NotificationManager notificationManager;

    public static final String MESSAGE_RECEIVED_ACTION = "com.mlf_cate.ui.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_TITLE = "title";

    public static boolean isForeground = false;

    /* 刷新按钮及导航菜单点击监听 */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        private Button bt_upload_bd;
        private Button bt_upload_gd;
        private RadioButton rg_bd;
        private RadioButton rg_gd;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_sx:
                    /* 有网络时重新加载出错的页面 */
                    if (Tools.isConnect(MainActivity.this)) {
                        // Only retries when connected; offline, the error panel stays and the
                        // WebView stays hidden.
                        mWebView.loadUrl(mErrorUrl);
                        error.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.Relatgd:
                    /* 高德导航 */
                    pop_nav.rb_bd(false);
                    pop_nav.rb_gd(true);
                    Nav(2, Common.sname, Common.slat, Common.slon, Common.dname, Common.dlat, Common.dlon);
                    break;
                case R.id.bt_gd:
                    /* 下载高德地图 */
                    bt_upload_gd = v.findViewById(R.id.bt_gd);
                    bt_upload_gd.setText("下载中");
                    // GD_OR_BD tells the download service which map app to fetch: false for this
                    // button, true for the other one. IS_DOWNLOAD keeps a second download service
                    // from starting while one is running.
                    Common.GD_OR_BD = false;
                    if (!Common.IS_DOWNLOAD) {
                        startService(new Intent(MainActivity.this, DownloadService.class));
                    }
                    break;
                case R.id.Relatbd:
                    /* 百度导航，先转换坐标 */
                    pop_nav.rb_bd(true);
                    pop_nav.rb_gd(false);
                    // Asynchronous: the route only opens later, when case 12 receives the
                    // converted coordinates and calls Nav(1, ...).
                    baidu_gd(Common.dlat, Common.dlon);
                    break;
                case R.id.bt_bd:
                    /* 下载百度地图 */
                    bt_upload_bd = v.findViewById(R.id.bt_bd);
                    bt_upload_bd.setText("下载中");
                    Common.GD_OR_BD = true;
                    if (!Common.IS_DOWNLOAD) {
                        startService(new Intent(MainActivity.this, DownloadService.class));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs the window setup, then the reflection hook before any WebView load. It then does view
     * injection, the Handler, preferences, init and location. Init replaces Common.IP with the
     * saved "url", so the later loadUrl opens the remembered address.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* 窗口无标题 */
        Tools.windowNoTitle(this);
        // windowNoTitle runs before super.onCreate and before injection sets the layout, since
        // window features must be requested before content is added.
        super.onCreate(savedInstanceState);
        /* 修复webview软键盘问题 */
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //修复webview弹密码框出现window类型错误，需要在加载之前执行
        WindowManager windowManager = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Needs to run before the WebView loads anything; onDestroy passes null to clear the same
        // reference.
        setConfigCallback(windowManager);

        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);      //初始化bugly
        // Sets the @ContentView layout and fills every @ViewInject field. All uses of img, error,
        // refreshButton and mWebView must come after this call.
        ViewUtils.inject(this);

        /* 消息处理方法 */
        handleMsg();
        /* 加载设置信息 */
        preferences = getSharedPreferences("top_cate", MODE_PRIVATE);
        // Depends on mHandler and preferences being set by the two calls above.
        init();

        /* 初始化定位 */
        mLocationClient = new AMapLocationClient(getApplicationContext());
        /* 设置定位参数 */
        locationSetting();
        /* 设置定位回调监听 */
        mLocationClient.setLocationListener(new LocationListener(mHandler));

        // Online, the app checks for updates and loads the start address. Offline, message 14
        // shows the error panel and records Common.IP so the refresh button can retry it.
        if (Tools.isConnect(MainActivity.this)) {
            /* 检测更新 */
            UpdateManager updateManager = new UpdateManager(MainActivity.this);
            updateManager.checkUpdate();
            /* 加载网址 */
            mWebView.loadUrl(Common.IP);

        } else {
            mHandler.sendMessage(Message.obtain(mHandler, 14, Common.IP));
        }
    }

    /**
     * Sets multiUpload before leaving so that onResume, on return, reads the queued "json" paths
     * and starts the batch upload.
     */
    private void openImageList() {
        multiUpload = true;
        Intent intent2 = new Intent();
        intent2.setClass(getApplicationContext(), ImgFileListActivity.class);
        startActivity(intent2);
    }

    /* 初始化所有控件以及设置 */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void init() {
        /* 启动极光推送 */
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        error.setVisibility(View.GONE);
        refreshButton.setOnClickListener(itemsOnClick);

        // 进来可视化，加载完显示webview(屏蔽白屏)
        img.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);

        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient(mHandler));
        // Page scripts reach this activity's public methods through the name "mlf"; many of those
        // calls end up as messages to mHandler.
        mWebView.addJavascriptInterface(this, "mlf");
        /* 设置焦点 */
        mWebView.requestFocusFromTouch();
        mWebView.setDownloadListener(new WebviewDownloadListener(this));
        /* 去掉滚动栏 */
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        WebSettings ws = mWebView.getSettings();
        ws.setBlockNetworkImage(false);
        // setWideViewPort方法设置webview推荐使用的窗口。使html界面自适应屏幕
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);//载入页面的宽度基于WebView的宽度
        ws.setJavaScriptEnabled(true);
        ws.setSupportMultipleWindows(true);//支持多窗口
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);
        /* 缓存 */
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setAppCacheEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        /* 修复webview软键盘问题 */
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        /* 通知栏管理类 */

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        /* 保存当前实例到MainActivity二级页面 */
        tagMainActivity = this;
        // Requires the static preferences to be assigned already; onCreate does this just before
        // calling init.
        editor = preferences.edit();
        /* 地址转码 */
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        /* loading提示框 */
        progDialog = new ProgressDialog(this);
        /* 支付 */
        pay = new Payment();

        // Automatic image loading is turned on only from KitKat upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ws.setLoadsImagesAutomatically(true);
        } else {
            ws.setLoadsImagesAutomatically(false);
        }
        // 控制图片下载
        if (signinit) {
            ws.setBlockNetworkImage(true);
            signinit = false;
        }

        /* 从历史中拿到上次显示的ip */
        Common.IP = preferences.getString("url", Common.IP);
    }

    /**
     * The what value doubles as the request code, so the result comes back in onActivityResult
     * under 23 or 42. Case 23 gives one square-cropped image; case 42 gives one uncropped image;
     * both are compressed to width 800.
     */
    private void selectPicture(int what, boolean issingle, boolean cut, boolean compress, int limit) {
        Config config;
        if (issingle) { //单选
            if (cut) {    //裁剪
                config = new Config.ConfigBuilder(this, Config.PhotoType.TYPE_SINGLE, what)
                        .limit(limit)
                        .clipType(Config.ClipType.CLIP_SQUARE)
                        .isCrop(cut)
                        .isCompress(compress) // 是否压缩
                        .width(800) // 图片宽/压缩
                        .build();
            } else {
                // A single pick without cropping uses the multiple-selection type capped at 1.
                // That is why case 42 reads a path list and takes its first entry.
                config = new Config.ConfigBuilder(this, Config.PhotoType.TYPE_MULTIPLE, what)
                        .limit(1)
                        .isCompress(compress) // 是否压缩
                        .width(800) // 图片宽/压缩
                        .build();
            }
        } else {//多选
            config = new Config.ConfigBuilder(this, Config.PhotoType.TYPE_MULTIPLE, what)
                    .limit(limit)
                    .isCompress(compress) // 是否压缩
                    .width(800) // 图片宽/压缩
                    .build();
        }
        PictureSelectedUtil.selectPicture(config);
    }

    /**
     * JPush唤醒
     */
    public void jpush() {
        // Like Message, txsb, ddqx and jsdd, it only points the shared WebView at a fixed address
        // held in Common.
        mWebView.loadUrl(Common.BBIP);
    }


    /**
     * 健身消息
     */
    public void Message() {
        mWebView.loadUrl(Common.CCIP);
    }

    /**
     * 显示ProgressDialog提示框
     */
    public void showDialog(String msg) {
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage(msg);
        progDialog.show();
    }

    /**
     * 关闭提示框
     */
    public void dismissDialog() {
        // The null check covers onKeyDown or a callback running before init has created the
        // dialog.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 显示导航菜单
     */
    private void show() {
        // The first call only constructs the popup; later calls reuse it and call show().
        if (pop_nav == null) {

            pop_nav = new Pop_nav(MainActivity.this, itemsOnClick, mWebView);

        } else {
            pop_nav.show();
        }
    }

    /* 获取经纬度 */
    public void getLatlon(String name) {
        // The dialog stays up until onGeocodeSearched dismisses it. That callback then posts
        // message 11 with the first match, which opens the navigation menu.
        showDialog("正在获取地址");
        // name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        GeocodeQuery query = new GeocodeQuery(name, null);
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }

    /* 地图初始化 */
    private void locationSetting() {
        /* 初始化AMapLocationClientOption对象 */
        mLocationOption = new AMapLocationClientOption();
        /* 设置定位模式为高精度模式 */
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        /* 返回地址信息 */
        mLocationOption.setNeedAddress(true);
        /* 设置定位一次 */
        mLocationOption.setOnceLocation(true);
        /* WIFI seting */
        mLocationOption.setWifiActiveScan(true);
        /* 禁止模拟定位 */
        mLocationOption.setMockEnable(false);
        /* 设置定位间隔,单位毫秒 */
        mLocationOption.setInterval(2000);
        /* 给定位客户端对象设置定位参数 */
        mLocationClient.setLocationOption(mLocationOption);
        /* 启动定位 */
        mLocationClient.startLocation();

    }

    /**
     * 提醒
     */
    public void txsb() {

        mWebView.loadUrl(Common.DDIP);
    }

    /**
     * 取消订单
     */
    public void ddqx() {
        mWebView.loadUrl(Common.EEIP);
    }

    /**
     * 付款订单
     */
    public void jsdd() {
        Log.d("AppDebug", "跳转到健身订单");
        mWebView.loadUrl(Common.FFIP);
    }

    /**
     * 更改会员卡
     */
    private String CheckLogin(String ip, String parms) {

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("parms", parms);
        params.addBodyParameter("func", "CheckLogin");

        httpUtils.send(HttpRequest.HttpMethod.POST, ip, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            Log.d("AppDebug", responseInfo.result);
                            // "result" is read as a string and parsed to an int; 1 takes the error
                            // branch.
                            int result = Integer.parseInt(json.getString("result"));
                            if (result == 1) {
                                String msg = json.getString("error");
                            } else {
                                String id = json.getString("id");

                                if (!id.isEmpty()) {
                                    mWebView.loadUrl(Common.url + "medical/mobile/gjlb.html?type=1&hyid=" + id);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        return parms;
    }

    /**
     * 体质测试
     */
    public void tzgrlb() {

    }

    /* 判断微信是否安装 */
    private boolean isWXAppInstalledAndSupported() {
        // Registers the app id every time before checking that the client is installed and
        // supports the API.
        msgApi.registerApp(WXpayConfig.APPID);
        return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
    }

    /* 百度导航：转换坐标 */
    private void baidu_gd(double lat, double lon) {

        // Sends the destination as latitude then longitude. The reply reaches mHandler through
        // http.getJson.
        String arrUrl = "http://api.map.baidu.com/geoconv/v1/?coords=" + lat + "," + lon
                + "&from=3&to=5&ak=YOUR_BAIDU_MAP_AK";

        http.getJson(getApplicationContext(), arrUrl, mHandler);


    }

    /* pop关闭 */
    private void popdismiss() {
        // Safe to call before the menu exists or when it is already hidden, as onResume and Nav
        // do.
        if (pop_nav != null && pop_nav.isShowing()) {
            pop_nav.dismiss();
        }
    }

    /**
     * 导航
     *
     * @param mapApp  1百度 2高德
     * @param sname 传入实际起点名字
     * @param slat  传入实际起点纬度
     * @param slon  传入实际起点经度
     * @param dname 传入实际终点名字
     * @param dlat  传入实际终点纬度
     * @param dlon  传入终点实际经度
     */
    private void Nav(int mapApp, String sname, double slat,
                     double slon, String dname, double dlat, double dlon) {

        // Opens turn-by-turn directions in an external map app from the start point and the
        // destination. Names and coordinates are concatenated into the URI as they are. The popup
        // is always dismissed afterwards.
        if (mapApp == 1) {
            String uri = "intent://map/direction?"
                    + "origin=latlng:"
                    + slat
                    + ","
                    + slon
                    + "|name:"
                    + sname
                    + "&destination=latlng:"
                    + dlat
                    + ","
                    + dlon
                    + "|name:"
                    + dname
                    + "&mode=driving&src=mlf#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            try {
                // Intent.getIntent parses the "intent:" form, including the
                // #Intent;scheme=...;package=...;end section, into an Intent targeting that scheme
                // and package.
                Intent intent = Intent.getIntent(uri);
                startActivity(intent); // 启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {

            String url = "androidamap://route?sourceApplication="
                    + "softname"
                    + "&slat="
                    + slat
                    + "&slon="
                    + slon
                    + "&sname="
                    + sname
                    + "&dlat="
                    + dlat
                    + "&dlon="
                    + dlon
                    + "&dname="
                    + dname
                    + "&dev=" + "0" + "&m=" + "0" + "&t=" + "2";
            // setPackage sends the VIEW intent only to the named map package rather than showing a
            // chooser.
            Intent intent = new Intent("android.intent.action.VIEW",
                    android.net.Uri.parse(url));
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        }
        popdismiss();
    }


    /**
     * 消息处理方法
     */
    private void handleMsg() {
        // Created in onCreate on the main thread, so every case runs on the UI thread. This is why
        // upload threads, the location listener, the WebView client and the geocoder all post here
        // instead of touching views directly.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {

                    case 1:
                        /* webview加载完成 */
                        img.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        /* 把imei码放到cookie中 */
                        mWebView.loadUrl("javascript:SetImeiCookie('"
                                + Tools.gainImei(getApplicationContext()) + "')");
                        mWebView.loadUrl("javascript:request()");
                        if (!orderRemindShown) {
                            mWebView.loadUrl("javascript:OrderRemind()");
                            orderRemindShown = true;
                        }

                        break;
                    case 4:
                        /* 显示webview缓存大小 */
                        try {
                            // Converts the size string with /1024 and shows two decimals: "1536"
                            // gives 1.50. A non-numeric string lands in the catch and nothing is
                            // sent.
                            double cacheSize = Double.parseDouble(CaChe.getTotalCacheSize(MainActivity.this)) / 1024;
                            DecimalFormat df = new DecimalFormat("######0.00");
                            mWebView.loadUrl("javascript:SetCache('" + df.format(cacheSize) + "')");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        /* 清除webview缓存 */
                        CaChe.clearAllCache(getApplicationContext());
                        mWebView.loadUrl("javascript:CacheSuccess()");

                        break;
                    case 6:
                        /* 打电话 */
                        String arrTel = (String) message.obj;
                        Tools.CallPhone(arrTel, MainActivity.this);
                        break;
                    case 7:
                        /* 银联支付宝 */
                        String arrpay = (String) message.obj;
                        // Expects at least three ";"-separated fields and uses the third as order
                        // info: "a;b;X" pays with "X". orInfo keeps it for the later order check.
                        String[] arrpaya = arrpay.split(";");
                        orInfo = arrpaya[2];
                        pay.UPayment(arrpaya[2], MainActivity.this);
                        break;
                    case 8:
                        /* 微信支付 */

                        if (!isWXAppInstalledAndSupported()) {
                            ToastShow(getApplicationContext(), "请安装微信");
                            break;
                        }
                        String arrpaywx = (String) message.obj;
                        String[] arrpaywxa = arrpaywx.split(";");
                        /*微信支付完成响应js*/
                        paysign = true;
                        pay.pay(arrpaywxa[2], msgApi);
                        break;
                    case 110:

                        /* 获取当前位置信息 */
                        AMapLocation location = (AMapLocation) message.obj;
                        // Case 110 stores the location fix as the route start used by both map
                        // options.
                        Common.slat = location.getLatitude();
                        Common.slon = location.getLongitude();
                        Common.sname = location.getAddress();

                        break;
                    case 2:
                        /* 跳转导航 */
                        String arrDz = (String) message.obj;
                        // Case 2 takes the URL-decoded third field as the destination name and
                        // geocodes it. The chain then runs getLatlon, onGeocodeSearched, message
                        // 11 and the menu.
                        String dzs[] = arrDz.split(";");

                        Common.dname = Tools.decode(dzs[2]);
                        /* 获取经纬度 */
                        getLatlon(Tools.decode(dzs[2]));
                        break;
                    case 12:
                        /* 百度坐标转换结果，启动百度导航 */
                        String arrNav = (String) message.obj;
                        try {
                            JSONObject json = new JSONObject(arrNav);
                            JSONArray jostr = json.getJSONArray("result");
                            // Each entry overwrites the destination, so with several results the
                            // last one wins; x goes to dlat and y to dlon.
                            for (int i = 0; i < jostr.length(); i++) {
                                JSONObject objs = jostr.getJSONObject(i);
                                Common.dlat = objs.getDouble("x");
                                Common.dlon = objs.getDouble("y");
                            }
                            Nav(1, Common.sname, Common.slat, Common.slon, Common.dname, Common.dlat, Common.dlon);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 11:
                        /* 地址转经纬度完成，显示导航菜单 */
                        GeocodeAddress address = (GeocodeAddress) message.obj;
                        Common.dlat = address.getLatLonPoint().getLatitude();
                        Common.dlon = address.getLatLonPoint().getLongitude();
                        // Coordinates are stored first, so both menu options read the geocoded
                        // destination.
                        show();
                        break;
                    case 14:
                        /* 没有网络连接，显示错误页面 */
                        Log.v("AppDebug", "，没有网络连接");
                        // Records the failed address for the refresh button, then shows the error
                        // panel in place of the WebView.
                        mErrorUrl = (String) message.obj;
                        mWebView.setVisibility(View.GONE);
                        error.setVisibility(View.VISIBLE);
                        break;
                    case 41:
                        // 清除Cookie缓存
                        clearCookies();
                        break;
                    case 13:
                        // Allows the next message 3 to call OrderRemind() again.
                        orderRemindShown = false;
                        break;
                    case 45:
                        // 清除JPush通知
                        clearJPush();
                        break;
                    case 19:
                        /* 显示版本信息 */
                        mWebView.loadUrl("javascript:ShowAppBbh('" + Common.bbh + "')");

                        break;
                    case 20:
                        /* 分享 */
                        String arr_Share = (String) message.obj;
                        // Needs exactly six "#"-separated parts. Part 0 is ignored; 1 is the link,
                        // 2 the title, 3 the platform type, 4 an image path and 5 the text. For
                        // example, "s#U#T#1#I#C" shares to type 1 with image
                        // Common.url+"attachment/index.php"+"I".
                        String[] arr_Sharea = arr_Share.split("#");
                        if (arr_Sharea.length != 6) {
                            ToastShow(tagMainActivity, "参数错误");
                            break;
                        }
                        String shareurl = arr_Sharea[1], bt = arr_Sharea[2], nr = arr_Sharea[5], imgurl = Common.url + "attachment/index.php" + arr_Sharea[4];
                        int type = Integer.parseInt(arr_Sharea[3]);
                        share(type, bt, shareurl, imgurl, nr);
                        break;
                    case 39:
                        /* 上传头像回调js控制url */
                        String arr_data = (String) message.obj;
                        try {
                            JSONObject amsg = new JSONObject(arr_data);
                            // A "txname" field marks a successful upload and is passed to the
                            // page's updatetx. Without it, the dialog closes and a toast asks for
                            // a retry.
                            String txname = amsg.optString("txname", null);
                            if (txname != null) {
                                mWebView.loadUrl("javascript:updatetx('" + txname + "')");
                                if (multiUpload) {
                                    upsuccess++;
                                    // In a batch the dialog closes only when every selected image
                                    // has succeeded (three of three), or when selectcount is 0.
                                    if (upsuccess == selectcount || selectcount == 0) {
                                        Log.d("AppDebug", "图片上传成功");
                                        multiUpload = false;
                                        selectcount = 0;
                                        dismissDialog();
                                    }
                                } else {
                                    dismissDialog();
                                }
                                // The WebView cache is cleared after every successful upload.
                                clearCach();
                            } else {
                                dismissDialog();
                                Toast.makeText(getApplicationContext(), "上传头像失败，请重新上传", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 23:
                        /* 打开相机 */
                        selectPicture(23, true, true, true, 1);
                        break;
                    case 42:
                        /* 打开相册 */
                        selectPicture(42, true, false, true, 1);
                        break;
                    case 17:
                        /* 停止极光推送 */
                        if (!JPushInterface.isPushStopped(getApplicationContext())) {
                            JPushInterface.stopPush(getApplicationContext());
                        }
                        break;
                    case 16:
                        // Messages 16 and 15 both register the IMEI alias; 16 is also the retry
                        // that mAliasCallback schedules.
                        setAliasAndTags(Tools.gainImei(getApplicationContext()));
                        break;
                    case 15:
                        setAliasAndTags(Tools.gainImei(getApplicationContext()));
                        break;
                    case 25:
                        /* 加载登录地址 */
                        String login = (String) message.obj;
                        // Loads the given login address with "?affair=2" appended.
                        mWebView.loadUrl(login + "?affair=2");
                        break;
                    case 40:
                        /* 拨打电话 */
                        String dh = (String) message.obj;
                        // Dials directly with ACTION_CALL, while message 6 goes through
                        // Tools.CallPhone.
                        callPhone(dh);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Runs each time the activity returns to the foreground. It reports a pending payment result
     * and starts a queued multi-image upload. Common.isruning marks the foreground state until
     * onPause.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        popdismiss();/* 隐藏导航 */
        if (paysign) {
            int resp = preferences.getInt("resp", -1);
            // Sends -1 when no "resp" was saved.
            mWebView.loadUrl("javascript:WxPaymentCompleted('" + resp + "')");
            paysign = false;
        }
        if (multiUpload) {
            List<String> list = new ArrayList<String>();
            try {
                // Invalid JSON is caught, so only the paths parsed before the error are kept.
                JSONArray json = new JSONArray(preferences.getString("json", "[]"));
                for (int i = 0; i < json.length(); i++) {
                    list.add(json.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            uploadIndex = 0;
            if (!preferences.getString("json", "[]").isEmpty()) {
                // The queue is removed before uploading, so the same paths are not sent again on a
                // later resume.
                editor.remove("json");
                editor.commit();
            }
            if (!list.isEmpty()) {
                showDialog("正在上传图片");
                upsuccess = 0;
                // selectcount is the batch size that case 39 compares successes against.
                selectcount = list.size();
                upImgs(list, list.size());
            }
        }
        Common.isruning = true;
        super.onResume();
        JPushInterface.onResume(getApplicationContext());
    }

    /**
     * Uploads list entries one after another. Each thread handles index uploadIndex and then
     * starts a new thread for the next one. Example with size 2: the first thread sends index 0,
     * moves uploadIndex to 1 and starts another; that one sends index 1, reaches 2 == size and
     * clears the list.
     */
    private void upImgs(final List<String> list, final int size) {
        new Thread() {
            public void run() {
                Bitmap photo = BitmapFactory.decodeFile(list.get(uploadIndex));

                // Every image is compressed and written to the same temp.png under external
                // storage before upload, so each thread overwrites the previous file.
                Bitmap imgComp = Tools.comp(photo);
                Tools.saveBitmap(imgComp, Environment.getExternalStorageDirectory() + "/temp.png");
                File file = new File(Environment.getExternalStorageDirectory() + "/temp.png");
                uploadIndex++;
                if (file != null) {
                    // Each result is posted to mHandler as message 39, where successes are
                    // counted.
                    UploadImageUtil.uploadImage(file,
                            Common.url + "/medical/medical.php", mHandler, 39);
                }
                if (uploadIndex != size) {
                    upImgs(list, size);
                } else {
                    list.clear();
                }
            }
        }.start();
    }

    @Override
    protected void onPause() {
        Common.isruning = false;
        super.onPause();
        JPushInterface.onPause(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // Clears the window manager reference that onCreate stored through reflection, and
        // releases the location client.
        setConfigCallback(null);
        Common.isruning = false;
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mLocationClient.onDestroy();
        super.onDestroy();
    }

    /**
     * 返回数据
     */
    public static void ReturnData() {
        Log.d("AppDebug", "执行js");
        mWebView.loadUrl("javascript:ReturnData('')");

    }

    /**
     * 清除WebView缓存和历史记录
     */
    public static void clearCach() {
        // Static helper used after uploads and address changes; it clears both disk cache and back
        // history.
        mWebView.clearCache(true);
        mWebView.clearHistory();

    }

    /**
     * 清除极光推送通知
     */
    public static void clearJPush() {
        Log.d("AppDebug", "wwww");
        // Uses tagMainActivity as context, so init must have run.
        JPushInterface.clearAllNotifications(tagMainActivity);
    }

    @SuppressWarnings("deprecation")
    public void clearCookies() {
        CookieSyncManager.createInstance(this);
        // createInstance方法需要传递一个context 参数
        //,比如传递一个activity作为参数
        CookieSyncManager.getInstance().startSync();// 开启异步线程操作

        CookieManager.getInstance().removeSessionCookie();// 移除会话cookie

    }

    /**
     * Resumes push if it was stopped, then registers the device IMEI as alias with no tags. The
     * result arrives in mAliasCallback.
     */
    private void setAliasAndTags(String alias) {
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            JPushInterface.resumePush(getApplicationContext());
        }
        JPushInterface.setAliasAndTags(getApplicationContext(), Tools.gainImei(getApplicationContext()), null, mAliasCallback);
    }

    /**
     * Sets Common.sfzcts to 1 on every result. A 6002 code schedules message 16 in 60 000 ms, so
     * each such result leads to one more registration attempt a minute later.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            Common.sfzcts = 1;
            switch (code) {
                case 6002:
                    /* 设置超时，60秒后重试 */
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(16, alias),
                            1000 * 60);
                    break;
            }
        }

    };

    @SuppressLint("ValidFragment")
    private void showIpAlert(Context context) {
        final TextView ip_tv = new TextView(MainActivity.this);
        final EditText ip_ed = new EditText(MainActivity.this);
        LinearLayout layout = new LinearLayout(MainActivity.this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        ip_tv.setText("url:");
        ip_ed.setText(Common.IP);
        layout.addView(ip_tv);
        layout.addView(ip_ed);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        builder.setTitle("url修改");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Common.IP = ip_ed.getText().toString();
                mWebView.loadUrl(Common.IP);
                clearCach();
                editor.putString("url", Common.IP);
                editor.commit();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog ad = builder.create();
        ad.show();
    }


    //使webview弹密码问题出现时sConfigCallback为空。代码修改
    public void setConfigCallback(WindowManager windowManager) {
        try {
            Field field;
            field = WebView.class.getDeclaredField("mWebViewCore");
            // getType() gives the declared class of the previous field, so the chain moves between
            // classes without needing instances.
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            // sConfigCallback is static, so it is read with a null receiver; if it is not yet
            // created, nothing is changed.
            Object configCallback = field.get(null);
            if (null == configCallback) {
                return;
            }
            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);
        } catch (Exception e) {

        }
    }

    /**
     * 键物监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        dismissDialog();/* 关闭loading*/
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.getUrl() == null || mWebView.getUrl().contains("login.html") || mWebView.getUrl().contains("index.html")) {
                if ((System.currentTimeMillis() - mExitTime) < 1000) {
                    tagMainActivity.finish();
                }
                /* 退出app */
                ToastShow(getApplicationContext(), "再按一次退出程序");
            } else if (mWebView.getUrl().contains("alipay.com")) {
                /* 支付宝支付 */
                mWebView.goBack();
            } else if (mWebView.getUrl().contains("alipay.com") || mWebView.getUrl().contains("login.html") || mWebView.getUrl().contains("index.html")) {
                /* 支付宝支付或者登陆界面或者首页 */

            } else {
                /* 回退上一界面 */
                mWebView.loadUrl("javascript:AppBack()");
            }
            // Updated on every back press, whichever branch ran, so the exit window is measured
            // from the previous press.
            mExitTime = System.currentTimeMillis();
            handled = true;
        }

        return handled;
    }

    /**
     * 退出
     */
    public static void showExitDialog() {

        // Static, so it relies on tagMainActivity for both the dialog context and finish().
        AlertDialog.Builder builder = new AlertDialog.Builder(tagMainActivity);
        builder.setMessage("是否退出本软件");
        builder.setTitle("系统提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tagMainActivity.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 支付一键检测订单
     */
    public class TimeCount extends CountDownTimer {
        private TextView timeView;
        private Dialog timeDialog;

        public TimeCount(long millisInFuture, long countDownInterval, TextView timeView, Dialog timeDialog) {
            super(millisInFuture, countDownInterval);
            this.timeView = timeView;
            this.timeDialog = timeDialog;
        }

        public void onFinish() {// 计时完毕
            timeView.setText("");
            timeDialog.cancel();// 取消Dialog
            if (!"".equals(orInfo)) {
                mWebView.loadUrl("javascript:CheckOrder('" + orInfo + "')");
                orInfo = "";
            }
        }

        // millisUntilFinished 剩余时间
        @SuppressLint("NewApi")
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 9400 ms remaining shows "9秒".
            timeView.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 所有的返回监听
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    if (data == null) {
                        return;
                    }
                    String msg = "";
                    /* 银联支付结果 */
                    String str = data.getExtras().getString("pay_result");
                    // "success" opens a countdown dialog and checks the order after it ends;
                    // "fail" and "cancel" only show a toast. Matching ignores case.
                    if (str.equalsIgnoreCase("success")) {
                        // 支付成功后弹出一个计时器对话框，每秒更新，10秒后检测订单
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("支付成功，请稍候...");
                        // 内容布局
                        final TextView timeView = new TextView(this);
                        timeView.setHorizontallyScrolling(true);
                        timeView.setText("");
                        // 字体大小
                        timeView.setTextSize(24);
                        timeView.setGravity(Gravity.CENTER);
                        builder.setView(timeView);
                        builder.create();
                        final Dialog timeDialog = builder.show();
                        // 10000 ms in 1000 ms steps gives about ten updates before onFinish.
                        TimeCount time = new TimeCount(10000, 1000, timeView, timeDialog);
                        time.start();
                        break;
                    } else if (str.equalsIgnoreCase("fail")) {
                        msg = "支付失败！";
                        ToastShow(getApplicationContext(), msg);
                    } else if (str.equalsIgnoreCase("cancel")) {
                        msg = "用户取消了支付";
                        ToastShow(getApplicationContext(), msg);
                    }
                    break;
                case 22:
                    // The crop result keeps the path already in IMAGE_FILE_LOCATION. The upload
                    // thread starts before the dialog, and message 39 closes it.
                    uploadSelectedImage();
                    showDialog("正在上传图片");
                    break;
                case 23:
                    IMAGE_FILE_LOCATION = data.getStringExtra("bitmap");
                    uploadSelectedImage();
                    showDialog("正在上传图片");
                    break;
                case 42:
                    // Picker results come as a path list; only the first entry is uploaded.
                    ArrayList<String> paths2 = (ArrayList<String>) data.getSerializableExtra("imagesPath");
                    IMAGE_FILE_LOCATION = paths2.get(0);
                    uploadSelectedImage();
                    showDialog("正在上传图片");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 分享
     */
    public void share(int type, String stitle, String surl, String imgurl, String scontent) {
        String platformToShare = "";
        String ts = "";
        ShareSDK.initSDK(this);
        Wechat.ShareParams sp = new Wechat.ShareParams();

        switch (type) {
            case 0:  //微信
                platformToShare = Wechat.NAME;
                ts = "亲，您没有安装微信，分享到微信失败！！";
                sp.setUrl(surl);
                break;
            case 1:  //QQ
                platformToShare = QQ.NAME;
                ts = "亲，您没有安装QQ，分享到QQ失败！！";
                sp.setTitleUrl(surl);
                break;
            case 2:  //QQ空间
                platformToShare = QZone.NAME;
                ts = "亲，您没有安装QQ，分享到QQ失败！！";
                sp.setTitleUrl(surl);
                break;
            case 3:  //微信朋友圈
                platformToShare = WechatMoments.NAME;
                ts = "亲，您没有安装微信，分享到朋友圈失败！！";
                sp.setUrl(surl);
                break;
        }
        sp.setImageUrl(imgurl);
        sp.setText(scontent);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        sp.setTitle(stitle);
        Platform plat = ShareSDK.getPlatform(platformToShare);
        if (!plat.isClientValid()) {
            Toast.makeText(tagMainActivity, ts, Toast.LENGTH_LONG).show();
        }
        // Share results go to onComplete, onError and onCancel below.
        plat.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        plat.share(sp);
    }

    private void startCropImageActivity(String path) {
        // The crop screen returns under request code 22, which uploads IMAGE_FILE_LOCATION.
        ClipPictureActivity.startActivity(this, 22, path);
    }

    public static final String TMP_PATH = "temp.jpg";

    private void startCapture() {
        // Asks the camera to write to TMP_PATH at the external storage root and returns under
        // request code 23.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TMP_PATH)));
        startActivityForResult(intent, 23);
    }

    /**
     * A null path only shows a toast. Otherwise the upload runs on a new thread and reports
     * through mHandler as message 39, so the result is handled on the main thread.
     */
    private void uploadSelectedImage() {
        if (IMAGE_FILE_LOCATION == null) {
            Toast.makeText(this, "请选择图片！", Toast.LENGTH_LONG).show();
        } else {
            new Thread() {
                public void run() {
                    File file = new File(IMAGE_FILE_LOCATION);
                    if (file != null) {
                        UploadImageUtil.uploadImage(file,
                                Common.url + "/medical/medical.php", mHandler, 39);
                    }
                };
            }.start();
        }
    }

    private void callPhone(String phoneNum) {
        // ACTION_CALL dials without the dialer confirmation screen and needs the call permission.
        Intent callIntent = new Intent();
        callIntent.setAction(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNum));
        startActivity(callIntent);
    }

    /**
     * Tries ACTION_GET_CONTENT first; if no activity can handle it, falls back to ACTION_PICK on
     * external images with the same request code.
     */
    private void startAlbum() {

        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            startActivityForResult(intent, 21);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 21);
            } catch (Exception e2) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示Toast
     *
     */
    public static void ToastShow(Context context, String showText) {
        // Always uses the long duration; being static, any context can be passed.
        Toast.makeText(context, showText, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel(Platform p, int action) {
    }

    @Override
    public void onComplete(Platform p, int action, HashMap<String, Object> res) {
    }

    @Override
    public void onError(Platform p, int action, Throwable t) {
    }

    //回调地址
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        dismissDialog();
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                mHandler.sendMessage(Message.obtain(mHandler, 11, address));
            } else {
                ToastShow(getApplicationContext(), "查询失败");
            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

    }

}
