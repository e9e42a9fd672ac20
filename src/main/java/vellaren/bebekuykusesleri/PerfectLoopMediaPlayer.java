/*
 * Plays one raw audio resource in a gapless loop using two MediaPlayer objects. The current player
 * plays while a next player is prepared from the same resource and chained to it with
 * setNextMediaPlayer. When the current player completes, the listener makes the next one current,
 * builds a new next player and releases the finished one. The public methods forward to
 * mCurrentPlayer after a null check, and the stored level ses_seviye is applied to every newly
 * built player.
 */
package vellaren.bebekuykusesleri;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.Log;

import java.io.IOException;

/**
 * This class wraps MediaPlayer and add support for seamless looping to the
 * wrapped MediaPlayer. An audio file should be used that will seamlessly loop
 * from the end of the file to the start of the file.
 */
public class PerfectLoopMediaPlayer {
    private int mResId = 0;
    private String mPath = null;
    /**
     * Level applied to both channels of each new player; only the left value passed to setVolume
     * is kept.
     */
    private float ses_seviye = 1.0F;
    private Context mContext;
    private MediaPlayer mCurrentPlayer = null;
    /**
     * A prepared copy of the same resource, queued to take over when mCurrentPlayer ends.
     */
    private MediaPlayer mNextPlayer = null;
    private static final String TAG = PerfectLoopMediaPlayer.class.getName();

    /**
     * Private, so instances come only from create. The current player is prepared before the next
     * one is built, because createNextMediaPlayerRaw chains to mCurrentPlayer. An IOException is
     * only printed, so the object is still returned with whatever players were set up.
     */
    private PerfectLoopMediaPlayer(Context context, int resId, float s_seviye) {
        ses_seviye = s_seviye;
        mContext = context;
        mResId = resId;
        AssetFileDescriptor afd;

        try {
            afd = context.getResources().openRawResourceFd(mResId);

            // create our current mediaplayer and prepare it.
            mCurrentPlayer = new MediaPlayer();
            mCurrentPlayer.setVolume(ses_seviye, ses_seviye);
            mCurrentPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The caller owns the descriptor and may close it once setDataSource has returned.
            afd.close();
            mCurrentPlayer.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });
            mCurrentPlayer.prepare();

            // now we create our next media player
            createNextMediaPlayerRaw(ses_seviye);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static PerfectLoopMediaPlayer create(Context context, int ResId, float s_seviye) {
        return new PerfectLoopMediaPlayer(context, ResId, s_seviye);
    }

    private void createNextMediaPlayerRaw(float s_seviye)
    {
        AssetFileDescriptor afd;
        // Opens a fresh descriptor on each call, since the one used earlier has already been
        // closed.
        afd = mContext.getResources().openRawResourceFd(mResId);

        mNextPlayer = new MediaPlayer();
        mNextPlayer.setVolume(s_seviye, s_seviye);

        try {
            // Reapplies the stored level to the current player. After a swap this is the former
            // next player, which was built with the level in effect at that time, so a volume
            // change made in between takes effect here.
            mCurrentPlayer.setVolume(s_seviye, s_seviye);
            mNextPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mNextPlayer.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Once the next player is prepared it is rewound and chained, so playback
                    // moves to it without a gap. The completion listener is attached only here, so
                    // the loop continues only after a next player has prepared.
                    mNextPlayer.seekTo(0);
                    mCurrentPlayer.setNextMediaPlayer(mNextPlayer);
                    mCurrentPlayer.setOnCompletionListener(onCompletionListener);
                }
            });
            mNextPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private final OnCompletionListener onCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // we swap our references and setup the next mediaplayer again.
            mCurrentPlayer = mNextPlayer;
            createNextMediaPlayerRaw(ses_seviye);
            mp.release();
        }
    };

    /**
     * Returns false when there is no current player.
     */
    public boolean isPlaying() throws IllegalStateException {
        if (mCurrentPlayer != null) {
            return mCurrentPlayer.isPlaying();
        }
        return false;
    }

    public void setVolume(float left, float right) {
        if (mCurrentPlayer != null){
            mCurrentPlayer.setVolume(left, right);
            // Only left is stored and used for later players, so unequal left and right values are
            // not kept across loops.
            ses_seviye = left;
        } else {
            Log.d(TAG, "setVolume()");
        }
    }

    public void start() throws IllegalStateException {
        if (mCurrentPlayer != null) {
            Log.d(TAG, "start()");
            mCurrentPlayer.start();
        } else {
            Log.d(TAG, "start() | mCurrentPlayer is NULL");
        }
    }

    public void stop() throws IllegalStateException {
        if (mCurrentPlayer != null && mCurrentPlayer.isPlaying()) {
            Log.d(TAG, "stop()");
            // Acts only on a playing player; a paused or idle player is left as it is.
            mCurrentPlayer.pause();
            mCurrentPlayer.stop();
        } else {
            Log.d(TAG, "stop() | mCurrentPlayer is NULL or not playing");
        }

    }

    public void pause() throws IllegalStateException {
        if (mCurrentPlayer != null && mCurrentPlayer.isPlaying()) {
            Log.d(TAG, "pause()");
            mCurrentPlayer.pause();
        } else {
            Log.d(TAG, "pause() | mCurrentPlayer is NULL or not playing");
        }
    }

    public void setWakeMode(Context context, int mode) {
        if (mCurrentPlayer != null) {
            mCurrentPlayer.setWakeMode(context, mode);
            Log.d(TAG, "setWakeMode() | ");
        }
        else {
            Log.d(TAG, "setWakeMode() | mCurrentPlayer is NULL");
        }
    }

    public void setAudioStreamType(int streamtype) {
        if (mCurrentPlayer != null) {
            mCurrentPlayer.setAudioStreamType(streamtype);
        }
        else {
            Log.d(TAG, "setAudioStreamType() | mCurrentPlayer is NULL");
        }
    }

    /**
     * Releases both players. A released MediaPlayer throws IllegalStateException on later playback
     * calls, so this object should not be reused.
     */
    public void release() {
        Log.d(TAG, "release()");
        if (mCurrentPlayer != null) {
            mCurrentPlayer.release();
        }
        if (mNextPlayer != null) {
            mNextPlayer.release();
        }
    }

    /**
     * Resets only the current player; mNextPlayer is left untouched.
     */
    public void reset() {
        if (mCurrentPlayer != null) {
            Log.d(TAG, "reset()");
            mCurrentPlayer.reset();
        }
        else {
            Log.d(TAG, "reset() | mCurrentPlayer is NULL");
        }
    }
}
