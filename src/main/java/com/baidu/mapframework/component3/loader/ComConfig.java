/*
 * Reads a component's config.txt from its running directory, parses it as JSON and keeps the
 * required entryClass and packageName strings. All the work happens in the constructor, so an
 * instance exists only when both values are present and non-empty. Any read, parse or
 * missing-value failure surfaces as a ConfigException.
 */
package com.baidu.mapframework.component3.loader;

import android.text.TextUtils;

import com.baidu.mapframework.commonlib.utils.IO;
import com.baidu.mapframework.component2.download.ComReport;
import com.baidu.mapframework.component3.exception.ConfigException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Com Config 文件描述类
 */
class ComConfig {

    // config 中实现IComEntity接口的类
    private final String entryClass;

    // config 包名
    private final String packageName;

    /**
     * @param runningDir Com运行根目录
     */
    ComConfig(@NotNull File runningDir) throws ConfigException {
        // Only IO and JSON errors are mapped here; the ConfigExceptions thrown for empty values
        // are not caught by these handlers and propagate unchanged.
        try {
            byte[] configData = IO.readFile(new File(runningDir, "config.txt"));
            String configTxt = readJsonText(configData);
            JSONObject jsonObj = new JSONObject(configTxt);
            // getString throws JSONException when a key is absent, so a missing key ends in the
            // JSON-format catch and not in the empty-value checks below.
            entryClass = jsonObj.getString("entryClass");
            packageName = jsonObj.getString("packageName");

            if (TextUtils.isEmpty(entryClass)) {
                throw new ConfigException("inti Config entityClassName 为空");
            }
            if (TextUtils.isEmpty(packageName)) {
                throw new ConfigException("inti Config packageName 为空");
            }

        } catch (JSONException e) {
            throw new ConfigException("inti Config config.txt json格式错误");
        } catch (IOException e) {
            throw new ConfigException("inti Config config.txt 无法读取");
        }
    }

    /**
     * 获取组件实体类名称： 该类必须是实现了IComEntity接口的类
     */
    @NotNull
    String getEntryClass() {
        return entryClass;
    }

    /**
     * 获取包名
     */
    @NotNull
    String getPackageName(){
        return packageName;
    }

    // 读取json文本，去掉UTF-8 BOM头
    private String readJsonText(@NotNull byte[] bytes) throws UnsupportedEncodingException {
        String json = new String(bytes, "UTF-8");
        // The UTF-8 BOM bytes EF BB BF are dropped by decoding again from byte 3. The length must
        // exceed 3, so a file holding only the BOM is returned undecoded of it.
        if (bytes.length > 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF) {
            // The report carries the text decoded before stripping, with the BOM still in it.
            ComReport.reportExpPoint("createFromJsonConfig", "UTF-8 with BOM! json: " + json);
            json = new String(bytes, 3, bytes.length - 3);
        }
        return json;
    }

}
