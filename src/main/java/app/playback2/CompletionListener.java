/*
 * Accepts the player core but keeps no reference to it, and reacts to completion with no action.
 */
package app.playback2;

import android.media.MediaPlayer;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public CompletionListener(AudioPlayerCore audioPlayerCore){
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }
}
