/*
 * Carries one File reference fixed at construction and returned by getFile.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.mapframework.common.beans.BaseEvent;

import java.io.File;

public class FileEvent extends BaseEvent {

    private File file;

    public FileEvent(File mFile) {
        file = mFile;
    }

    public File getFile() {
        return file;
    }
}
