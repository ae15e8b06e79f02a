/*
 * Full-screen viewer for one image: Glide loads the path from the "imagePath" extra into a
 * TouchImageView, with placeholder and error drawables, and the screen closes on a tap.
 */
package bridge.kefu.chat;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import bridge.kefu.view.TouchImageView;

import co.lanritec.platform.R;

import com.bumptech.glide.Glide;

/**
 * 功能描述：看大图
 */
public class ImageViewLookActivity extends MyBaseActivity {

    private TouchImageView touchImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kf_activity_image_look);
        touchImageView = findViewById(R.id.matrixImageView);
        String imagePath = getIntent().getStringExtra("imagePath");
        // A missing or empty path finishes the activity instead of loading.
        if (imagePath == null || "".equals(imagePath)) {
            finish();
        } else {
            Glide.with(this).load(imagePath).placeholder(R.drawable.kf_pic_thumb_bg).error(R.drawable.kf_image_download_fail_icon).into(touchImageView);
        }

        // Any tap on the image closes the viewer.
        touchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
