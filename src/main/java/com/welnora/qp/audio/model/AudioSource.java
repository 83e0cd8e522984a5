/*
 * Maps the two recording-source choices to MediaRecorder.AudioSource codes: CAMCORDER gives the
 * camcorder source, and MIC, through the default branch, gives the microphone source.
 */
package com.welnora.qp.audio.model;

import android.media.MediaRecorder;

public enum AudioSource {
    MIC,
    CAMCORDER;

    public int getSource() {
        int source;
        switch (this) {
            case CAMCORDER:
                source = MediaRecorder.AudioSource.CAMCORDER;
                break;
            default:
                source = MediaRecorder.AudioSource.MIC;
                break;
        }
        return source;
    }
}
