/*
 * Stand-in for xUtils 2: posts the body parameters form-encoded on a worker thread and answers on
 * the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpUtils {

    /**
     * Returns nothing here, whereas xUtils 2 returns an HttpHandler for cancelling; only onSuccess
     * or onFailure is ever called, never onStart or onLoading.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method.name());
                    if (method == HttpRequest.HttpMethod.POST) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = conn.getOutputStream();
                        out.write(params.body.toString().getBytes("UTF-8"));
                        out.close();
                    }
                    final int code = conn.getResponseCode();
                    // Any status other than 200 fails here; xUtils 2 treats statuses below 300 as
                    // success.
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new HttpException("HTTP " + code);
                    }
                    final String result = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                    main.post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<String>(result));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        public void run() {
                            callBack.onFailure(new HttpException(e.toString()), e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }
}
