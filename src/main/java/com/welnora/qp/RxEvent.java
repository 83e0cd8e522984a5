/*
 * Empty marker interface that event types such as ImageLoadOkEvent implement.
 */
package com.welnora.qp;

public interface RxEvent {
}
