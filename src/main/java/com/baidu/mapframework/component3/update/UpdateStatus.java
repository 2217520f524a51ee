/*
 * Serializable holder of two update flags, enabled and forced, and a count.
 */
package com.baidu.mapframework.component3.update;

import java.io.Serializable;

public class UpdateStatus implements Serializable {
    private static final long serialVersionUID = 2114905557606577303L;
    public boolean enabled;
    public boolean forced;
    public int count;
}
