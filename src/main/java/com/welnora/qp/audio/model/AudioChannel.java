/*
 * Maps the two channel choices to Android AudioFormat input-channel masks: MONO gives
 * CHANNEL_IN_MONO, and STEREO, through the default branch, gives CHANNEL_IN_STEREO.
 */
package com.welnora.qp.audio.model;

import android.media.AudioFormat;

public enum  AudioChannel {
    STEREO,
    MONO;
    public int getChannel() {
        int channel;
        switch (this) {
            case MONO:
                channel = AudioFormat.CHANNEL_IN_MONO;
                break;
            default:
                channel = AudioFormat.CHANNEL_IN_STEREO;
                break;
        }
        return channel;
    }
}
