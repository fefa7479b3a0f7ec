/*
 * Plays the game's four effect sounds through one shared SoundPool kept by a lazily created
 * singleton. The pool is built on the first play call, and mSoundIds remembers which raw resources
 * have been loaded. The first request for a sound only starts its load, and the load-complete
 * listener plays it if decoding succeeds. Later requests play the stored sample directly. release
 * frees the pool and empties the map, so the next play call rebuilds both and reloads each sound
 * on demand.
 */
package com.lz.localgamexhygs.utils.LitteGameUtils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.lz.localgamexhygs.R;

/**
 * 游戏音效: short sounds from res/raw. A sound loads on its first use and plays once loaded.
 */
public class SoundPoolUtil {
    private static SoundPoolUtil mInstance;
    private SoundPool mSoundPool;
    // raw资源id -> SoundPool的sampleId
    private SparseIntArray mSoundIds = new SparseIntArray();

    public static SoundPoolUtil getInstance() {
        if (mInstance == null) {
            mInstance = new SoundPoolUtil();
        }
        return mInstance;
    }

    public void playSelGrid(Context context) {
        play(context, R.raw.sel_grid);
    }

    public void playFillChar(Context context) {
        play(context, R.raw.fill_char);
    }

    public void playFillOk(Context context) {
        play(context, R.raw.fill_ok);
    }

    public void playFillError(Context context) {
        play(context, R.raw.fill_error);
    }

    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        mSoundIds.clear();
    }

    private void play(Context context, int rawId) {
        if (mSoundPool == null) {
            // At most four of these sounds can play at once, on the music stream.
            mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // 首次加载完成后播放
                    if (status == 0) {
                        // Plays at full left and right volume, priority 0, with no loop and normal
                        // rate.
                        soundPool.play(sampleId, 1, 1, 0, 0, 1);
                    }
                }
            });
        }
        // SparseIntArray returns 0 for a missing key, which here means this raw id has not been
        // loaded yet.
        int soundId = mSoundIds.get(rawId);
        if (soundId == 0) {
            mSoundIds.put(rawId, mSoundPool.load(context, rawId, 1));
        } else {
            mSoundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }
}
