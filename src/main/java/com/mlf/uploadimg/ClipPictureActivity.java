package com.mlf.uploadimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture at "path"; 确定 crops its centred square and writes it back to the same path.
 */
public class ClipPictureActivity extends Activity {

    public static void startActivity(Activity activity, int requestCode, String path) {
        activity.startActivityForResult(new Intent(activity, ClipPictureActivity.class).putExtra("path", path), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra("path");
        final Bitmap bitmap = BitmapFactory.decodeFile(path);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(bitmap);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                        (bitmap.getHeight() - side) / 2, side, side);
                try {
                    FileOutputStream out = new FileOutputStream(path);
                    square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    setResult(RESULT_OK);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        layout.addView(ok);
        layout.addView(image);
        setContentView(layout);
    }
}
