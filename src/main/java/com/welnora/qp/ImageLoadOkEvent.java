/*
 * Empty marker event; it carries no data, only its type.
 */
package com.welnora.qp;

public class ImageLoadOkEvent implements RxEvent {

}
