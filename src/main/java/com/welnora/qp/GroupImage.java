/*
 * Serializable holder that maps each string key to a list of strings.
 */
package com.welnora.qp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class GroupImage implements Serializable {
    public HashMap<String, List<String>> mGroupMap;
}
