package com.baidu.tuan.core.dataservice.mapi;

import com.baidu.tuan.core.dataservice.http.FormInputStream;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * MApi的POST表单，公共参数会附加到表单中
 */
public class MApiFormInputStream extends FormInputStream {

    public MApiFormInputStream(List<NameValuePair> form) {
        super(form);
    }

    public MApiFormInputStream(String... keyValues) {
        super(keyValues);
    }
}
