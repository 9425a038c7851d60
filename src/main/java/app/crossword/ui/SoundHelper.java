package app.crossword.ui;

import android.content.Context;
import android.media.AudioManager;

/**
 * Helper class used to play typing sounds.
 * Uses an AudioManager as the sound player.
 */

public final class SoundHelper {
    /**
     * Not assigned by the constructor; it stays null until set elsewhere.
     */
    public static SoundHelper instance;

    public final AudioManager audio;

    public SoundHelper(Context context) {
        // AnswerBarView checks this for null before playing a key click.
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
