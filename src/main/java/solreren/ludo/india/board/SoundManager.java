/*
 * Creates the game's sound pool, loads five samples under keys 1 to 5 and publishes a SoundPlayer
 * over them in the static player field. player stays null until init runs, so init must come
 * first. loaded turns true when a sample finishes loading.
 */
package solreren.ludo.india.board;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

import solreren.ludo.india.R;

public class SoundManager {

    public static SoundPlayer player;
    public static boolean loaded;

    public static void init(Context context, boolean enabled) {


        // At most two sounds play at once, on the music stream.
        SoundPool pool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
        HashMap<Integer, Integer> sampleIds = new HashMap<>();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Loads finish asynchronously, and any completed load sets the flag, whatever its status.
        // So true does not mean all five samples are ready.
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int id, int status) {
                loaded = true;
            }
        });

        if (pool != null) {
            sampleIds.put(1, pool.load(context, R.raw.tic_1, 1));
            sampleIds.put(2, pool.load(context, R.raw.toc_1, 1));
            // Keys 3 and 4 load the same resource as two separate samples.
            sampleIds.put(3, pool.load(context, R.raw.drop_1, 1));
            sampleIds.put(4, pool.load(context, R.raw.drop_1, 1));
            sampleIds.put(5, pool.load(context, R.raw.success_1, 1));
        }

        SoundManager.player = new SoundPlayer(pool, sampleIds, audioManager, enabled);
    }
}
