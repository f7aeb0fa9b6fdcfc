/*
 * Stand-in for the com.zcy.imagelib picker: the user picks up to `limit` pictures with the system
 * picker; each is cropped to its centred square (isCrop), scaled down to `width` (isCompress) and
 * saved to a file, and the paths go back to the caller's onActivityResult with its request code:
 * "bitmap" (TYPE_SINGLE) or "imagesPath" (TYPE_MULTIPLE).
 */
package com.zcy.imagelib.tools;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PictureSelectedUtil extends Activity {

    private Config config;

    public static void selectPicture(Config config) {
        config.activity.startActivityForResult(new Intent(config.activity, PictureSelectedUtil.class)
                .putExtra("config", config), config.requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (Config) getIntent().getSerializableExtra("config");
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.limit > 1), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (uris.isEmpty()) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<String>();
        try {
            for (int i = 0; i < uris.size() && i < config.limit; i++) {
                paths.add(save(uris.get(i), i));
            }
        } catch (IOException e) {
            finish();
            return;
        }
        Intent result = new Intent();
        if (config.type == Config.PhotoType.TYPE_SINGLE) {
            result.putExtra("bitmap", paths.get(0));
        } else {
            result.putExtra("imagesPath", paths);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private String save(Uri uri, int index) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        if (bitmap == null) {
            throw new IOException("not a picture: " + uri);
        }
        if (config.crop) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        }
        if (config.compress && bitmap.getWidth() > config.width) {
            bitmap = Bitmap.createScaledBitmap(bitmap, config.width, bitmap.getHeight() * config.width / bitmap.getWidth(), true);
        }
        File file = new File(getExternalCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }
}
