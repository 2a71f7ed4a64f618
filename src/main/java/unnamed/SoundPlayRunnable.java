/*
 * Runnable that creates a MediaPlayer for R.raw.sound using the service's app context and starts
 * it, releasing the player when playback completes.
 */
package unnamed;

import android.media.MediaPlayer;

import com.solteno.sensorsforconver.R;
import com.solteno.services.MyServiceProcess;

public final class SoundPlayRunnable implements Runnable {
    final MyServiceProcess service;

    public SoundPlayRunnable(final MyServiceProcess service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // The catch covers any failure from create onward, including the null that
        // MediaPlayer.create returns on failure, so the run ends without playing a sound.
        try {
            final MediaPlayer mp = MediaPlayer.create(MyServiceProcess.getAppContext(this.service), R.raw.sound);
            // Released once played, so each sound frees its player.
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        } catch (final Throwable th) {
        }
    }
}
