/*
 * Builds the video screen in onCreate. A banner AdView is created in code, placed in the adMobView
 * container and sent an ad request. A VideoView takes its file path from the launching intent and
 * starts at once.
 */
package filter.makerpicapp.com.imagefilterapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.thienbinh.photoeffects.effectprank.R;

import unnamed.DetailAdListener;
import unnamed.LoopingPreparedListener;

/**
 * Plays the saved video given in the extra "url_video" over and over, under a banner.
 */
public class DetailVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_video);

        RelativeLayout adLayout = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        // The listener is attached after loadAd and is given the view and its container as well as
        // the activity.
        adView.setAdListener(new DetailAdListener(this, adView, adLayout));

        VideoView videoView = findViewById(R.id.videoView);
        // The prepared listener is set before the path, so it is already in place when
        // setVideoPath makes the player prepare.
        videoView.setOnPreparedListener(new LoopingPreparedListener(this));
        videoView.setVideoPath(getIntent().getStringExtra("url_video"));
        videoView.start();
    }
}
