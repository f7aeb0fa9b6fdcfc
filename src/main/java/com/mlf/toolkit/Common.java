package com.mlf.toolkit;

/**
 * The app's shared state and addresses.
 */
public class Common {

    /* 服务器地址：本机上的替身服务器 */
    public static String url = "http://127.0.0.1:18080/";
    /* 首页 */
    public static String IP = url + "medical/mobile/index.html";
    /* jpush()、Message()、txsb()、ddqx()、jsdd() 打开的页面 */
    public static String BBIP = url + "medical/mobile/jpush.html";
    public static String CCIP = url + "medical/mobile/message.html";
    public static String DDIP = url + "medical/mobile/txsb.html";
    public static String EEIP = url + "medical/mobile/ddqx.html";
    public static String FFIP = url + "medical/mobile/jsdd.html";
    /* 版本号，同 AndroidManifest 的 versionName */
    public static String bbh = "1.0";

    /* 导航起点与终点 */
    public static String sname = "";
    public static double slat = 0;
    public static double slon = 0;
    public static String dname = "";
    public static double dlat = 0;
    public static double dlon = 0;

    /* true：百度地图，false：高德地图 */
    public static boolean GD_OR_BD = false;
    public static boolean IS_DOWNLOAD = false;
    public static boolean isruning = false;
    public static boolean onHomePage = false;
    public static String NOWURL = "";
    public static String TOKEN = "";
    public static int sfzcts = 0;
}
