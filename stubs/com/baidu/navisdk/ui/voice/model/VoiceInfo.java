// Stand-in for the car-navigation SDK's voice-package record; a plain data holder.
package com.baidu.navisdk.ui.voice.model;

public class VoiceInfo {
    public String taskId;
    public String name;
    public long size;
}
