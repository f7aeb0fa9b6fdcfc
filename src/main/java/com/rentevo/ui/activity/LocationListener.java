package com.rentevo.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

/**
 * Hands each AMap fix without error to the handler as message 110.
 */
public class LocationListener implements AMapLocationListener {

    private Handler mHandler = null;

    public LocationListener(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null && location.getErrorCode() == 0) {
            mHandler.sendMessage(Message.obtain(mHandler, 110, location));
        }
    }
}
