/*
 * Logs each playback error and returns false, so MediaPlayer then calls its completion listener.
 */
package app.playback2;

import android.media.MediaPlayer;

public final class ErrorListener implements MediaPlayer.OnErrorListener{
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
            System.out.println("onError..." );
            return false;
        }
    }
