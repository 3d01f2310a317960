/*
 * Plays a loaded sample by its key at a volume that follows the device's music volume, unless
 * sounds were disabled when it was built.
 */
package solreren.ludo.india.board;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {
    private SoundPool pool;
    private HashMap<Integer, Integer> sampleIds;
    private boolean enabled;
    AudioManager audioManager;


    public SoundPlayer(SoundPool pool, HashMap<Integer, Integer> sampleIds, AudioManager audioManager, boolean enabled) {

        this.pool = pool;
        this.sampleIds = sampleIds;
        this.audioManager = audioManager;
        this.enabled = enabled;
    }

    /**
     * sampleName is a key into sampleIds; a key missing from the map makes get return null, which
     * fails when unboxed.
     */
    public void play(int sampleName, int priority) {

        float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Current over maximum music volume: 7 of 15 gives about 0.47, used for both channels.
        float volume = actualVolume / maxVolume;

        if (pool != null && this.enabled) {
            // Loop 0 plays the sample once, and rate 1 keeps normal speed.
            pool.play(this.sampleIds.get(sampleName), volume, volume, priority, 0, 1f);
        }
    }
}
