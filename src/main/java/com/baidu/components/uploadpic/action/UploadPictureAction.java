/*
 * Builds a post to the picture upload path. setPicPath adds the file as the "pic" part, and
 * setUserId adds the id query parameter.
 */
package com.baidu.components.uploadpic.action;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;

public class UploadPictureAction extends BaseAction {

    private String actionUrl = "";

    public UploadPictureAction() {
        super("", ActionPaths.uploadPicPaths[0]);
        actionUrl = baseUrl + ActionPaths.uploadPicPaths[1];
        usePost();
        setCacheMinutes(0);
        // Adds reMethod=PUT to the request values, which buildRequest sends inside the "request"
        // form field.
        usePut();
        setUrl(actionUrl);
    }

    public void setPicPath(String path) {
        putFileBody("pic", new FileBody(new File(path)));
    }

    public void setUserId(String userId) {
        putUrlParam("id", userId);
    }

}
