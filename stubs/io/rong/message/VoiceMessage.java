/* Stand-in for the RongCloud message library: a voice message ("RC:VcMsg"), without the recording. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
    public VoiceMessage() {
        super("RC:VcMsg");
    }
}
