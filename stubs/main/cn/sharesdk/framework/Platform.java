/* Stand-in for ShareSDK: one share platform, backed by its client app. */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private final String clientPackage;
    private PlatformActionListener listener;

    Platform(Context context, String name, String clientPackage) {
        this.context = context;
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public boolean isClientValid() {
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams sp) {
        if (!isClientValid()) {
            listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " client is not installed"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(clientPackage).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, sp.title).putExtra(Intent.EXTRA_TEXT, sp.text + " " + sp.url)
                .putExtra("imageUrl", sp.imageUrl).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // onComplete is called as soon as the send intent starts, whereas ShareSDK calls it only
        // after the platform reports back.
        context.startActivity(intent);
        listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    public static class ShareParams {
        String title, text, url, imageUrl;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Writes the same field as setUrl, so whichever is called later wins; ShareSDK keeps the
         * title link and the page link apart.
         */
        public void setTitleUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
