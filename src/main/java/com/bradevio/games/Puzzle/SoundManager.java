/*
 * Plays game sounds through one static SoundPool that holds at most one stream. initSounds must
 * run before addSound, which loads a resource and maps a float key to the pool's sound ID.
 * playSound and playLoopedSound stop the last stream before starting a new one at the music
 * stream's relative volume. setStatus(false) stops playback and makes both play methods do
 * nothing, and destroy releases the pool and clears the static references.
 */
package com.bradevio.games.Puzzle;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager
{
    static SoundPool mSoundPool;
    static AudioManager  mAudioManager;
    static Context mContext;
    static Integer lastPlayeStreamID = null;
    /**
     * Keys are Float, so playLoopedSound casts its int index to float for the lookup to match.
     */
    static HashMap<Float, Integer> mSoundPoolMap;

    static boolean status = true;
    
    public static void initSounds(Context theContext)
    {
        mContext = theContext;
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<Float, Integer>();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }
    
    /**
     * Turning sound off also stops whatever is playing now.
     */
    public static synchronized void setStatus(boolean enabled) {
        status = enabled;
        if(!status) {
            stop();
        }
    }
    public static synchronized void destroy() {
        if(mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        if(mAudioManager != null) {
            mAudioManager.unloadSoundEffects();
            mAudioManager = null;            
        }
        mSoundPoolMap = null;
        mContext = null;
    }
    
    public static synchronized void addSound(float Index,int SoundID)
    {
        // load returns the pool's own sound ID, which is stored under the caller's index.
        mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
    }
    
    public static synchronized void playSound(float index)
    {
        if(status) {
        stop();
        // streamVolume is a float, so the division below is not integer division; e.g. 7 of 15
        // gives about 0.47.
        float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A loop count of 0 plays the sound once.
        lastPlayeStreamID = mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
        }
    }

    public static synchronized void playLoopedSound(int index)
    {
        if(status) {
        stop();
        float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A loop count of -1 repeats until stop() is called.
        lastPlayeStreamID = mSoundPool.play(mSoundPoolMap.get((float) index), streamVolume, streamVolume, 1, -1, 1f);            
        }
    }
    public static synchronized void stop() {
        // Only the most recent stream is tracked, and nothing is stopped before the first play.
        if(lastPlayeStreamID != null)
            mSoundPool.stop(lastPlayeStreamID);
    }
    
    
}
