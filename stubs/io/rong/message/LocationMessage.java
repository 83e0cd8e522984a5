/* Stand-in for the RongCloud message library: a location message ("RC:LBSMsg"), without the place. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
    public LocationMessage() {
        super("RC:LBSMsg");
    }
}
