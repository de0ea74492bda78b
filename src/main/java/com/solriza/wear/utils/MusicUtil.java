package com.solriza.wear.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Phone media volume, changed from the watch.
 */
public class MusicUtil {

    public static void volumePlus(Context context) {
        audio(context).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    public static void volumeMinus(Context context) {
        audio(context).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Sets the media volume in the stream's own steps (0..getStreamMaxVolume, the range the phone
     * reports to the watch).
     */
    public static void setVolume(Context context, int volume) {
        AudioManager am = audio(context);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(volume, max)), AudioManager.FLAG_SHOW_UI);
    }

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
