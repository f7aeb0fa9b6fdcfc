package com.mlf.toolkit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.URL;
import java.util.Scanner;

/**
 * GET requests whose answer reaches a handler.
 */
public class HttpReq {

    /* 后台线程 GET，返回内容作为 12 号消息的 obj */
    public void getJson(Context context, final String url, final Handler handler) {
        new Thread() {
            public void run() {
                try {
                    String body = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
                    handler.sendMessage(Message.obtain(handler, 12, body));
                } catch (Exception e) {
                    Log.w("HttpReq", url, e);
                }
            }
        }.start();
    }
}
