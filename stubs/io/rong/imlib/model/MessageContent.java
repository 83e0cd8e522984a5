/* Stand-in for the RongCloud IMLib SDK: the base of every message content; it carries the SDK's object name
 * ("RC:TxtMsg", ...) that the real SDK reads from each content's tag. */
package io.rong.imlib.model;

public abstract class MessageContent {
    final String objectName;

    protected MessageContent(String objectName) {
        this.objectName = objectName;
    }
}
