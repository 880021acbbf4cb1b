/*
 * Shows the about text with clickable links and fades the background image in once the activity
 * has been created. The credits from AppUtils are formatted into the string resource before the
 * text is set. The fade runs only when AppUtils reports that animation is supported.
 */
package com.SyneNo.FaceSwap.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.util.AppUtils;

public class FaceSwapInfoActivity extends FaceSwapBaseActivity {

    TextView aboutBody;
    String className = getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.face_swap_activity_about);
        aboutBody = (TextView) findViewById(R.id.about_body);
        bgImage = (ImageView) findViewById(R.id.img_bg);


        // The credits are formatted into the string resource, and the result is parsed as HTML;
        // LinkMovementMethod on the next line makes its links respond to taps.
        aboutBody.setText(Html.fromHtml(getString(R.string.face_swap_about_cody, AppUtils.getAboutCredits(FaceSwapInfoActivity.this))));
        aboutBody.setMovementMethod(new LinkMovementMethod());

        initAds(null);
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Passing 0, 0 turns off the transition animation when leaving this screen.
        overridePendingTransition(0, 0);
    }

    ImageView bgImage;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @SuppressWarnings("deprecation")
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (AppUtils.isAnimationSupported()) {
            final View contentView = findViewById(R.id.img_bg);
            // From alpha 0 the image fades to fully opaque over 1000 ms, after a 250 ms delay when
            // isDelayedAnimation is true; without animation support it stays as laid out.
            contentView.setAlpha(0);
            ViewPropertyAnimator animator = contentView.animate();
            animator.alpha(1);
            if (AppUtils.isDelayedAnimation()) {
                animator.setStartDelay(250);
            }
            animator.setDuration(1000);
        }
    }
}
