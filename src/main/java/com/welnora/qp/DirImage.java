/*
 * Serializable holder for one public list of strings, named dirName.
 */
package com.welnora.qp;

import java.io.Serializable;
import java.util.List;

public class DirImage implements Serializable {
    public List<String> dirName;
}
