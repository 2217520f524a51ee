package com.baidu.platform.comapi.longlink;

/** A file sent over the long link: its name and bytes. */
public class LongLinkFileData {
    public String fileName = "";
    public byte[] binData = new byte[0];

    public LongLinkFileData() {
    }
}
