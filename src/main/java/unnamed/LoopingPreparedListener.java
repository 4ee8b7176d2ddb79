/*
 * Once a MediaPlayer has prepared, sets it to loop, so playback on the detail screen restarts from
 * the beginning each time it ends.
 */
package unnamed;

import android.media.MediaPlayer;

import filter.makerpicapp.com.imagefilterapp.DetailVideoActivity;

public final class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {
    final DetailVideoActivity activity;

    public LoopingPreparedListener(final DetailVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(final MediaPlayer mp) {
        mp.setLooping(true);
    }
}
