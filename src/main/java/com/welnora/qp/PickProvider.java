/*
 * Empty FileProvider subclass; all of its behaviour comes from the support library.
 */
package com.welnora.qp;

import android.support.v4.content.FileProvider;

public class PickProvider extends FileProvider {
}
