// Stand-in for the car-navigation SDK's disclaimer text record; a plain holder.
package com.baidu.navisdk.ui.disclaimer.control;

import java.io.Serializable;

public class Disclaimer implements Serializable {
    public int type;
    public String title;
    public String content;
}
