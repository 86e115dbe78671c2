package com.symevan;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays sample blocks to the audio reader (it draws its power and commands from the headphone
 * signal). Blocks added to queue are played in order by PlaybackWriter; silence fills the gaps.
 */
final class AudioPlayer {
    AudioTrack track;
    volatile boolean playing;
    final List<short[]> queue = Collections.synchronizedList(new ArrayList<short[]>());
    final short[] silence;
    final int chunkSize;

    AudioPlayer(int sampleRate) {
        int minSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        chunkSize = Math.max(minSize / 2, 256);
        silence = new short[chunkSize];
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, chunkSize * 2, AudioTrack.MODE_STREAM);
    }

    void start() {
        if (playing) {
            return;
        }
        playing = true;
        new Thread(new PlaybackWriter(this)).start();
    }

    void stop() {
        playing = false;
    }

    /**
     * Called by PlaybackWriter when it ends; release frees the track for good.
     */
    static void finishPlayback(AudioPlayer player, boolean release) {
        player.playing = false;
        if (release && player.track != null) {
            player.track.release();
            player.track = null;
        }
    }
}
