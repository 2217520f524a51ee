package com.baidu.mapframework.braavos;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 读取网页容器配置 res/xml/config.xml：模块（feature）、偏好（preference）和起始页（content）。
 * 没有配置文件时使用内置模块表
 */
public class ConfigXmlParser {

    private static final String MODULE_PACKAGE = "com.baidu.mapframework.braavos.moudles.";

    /**
     * 内置模块：服务名即类名
     */
    private static final String[] BUILTIN_MODULES = {
            "Account", "CompApi", "DeviceInfo", "Location", "MapRoamingStatus", "MessageChannel", "OpenApi",
            "PoiGotoMap", "Statistics", "Tel", "ThirdApp", "Toast", "UgcNotify", "UploadPic", "VideoPlay",
            "WebPageStatus", "WebPicDownload", "WebResDownload", "WhiteList"
    };

    private String launchUrl = "file:///android_asset/www/index.html";
    private final BraavosConfiguration prefs = new BraavosConfiguration();
    private final ArrayList<ModuleEntry> pluginEntries = new ArrayList<ModuleEntry>(20);

    public BraavosConfiguration getPreferences() {
        return prefs;
    }

    public ArrayList<ModuleEntry> getPluginEntries() {
        return pluginEntries;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

    public void parse(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getClass().getPackage().getName());
        if (id == 0) {
            id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        }
        if (id == 0) {
            useBuiltinModules();
            return;
        }
        XmlResourceParser xml = context.getResources().getXml(id);
        try {
            parse(xml);
        } finally {
            xml.close();
        }
    }

    private void useBuiltinModules() {
        pluginEntries.clear();
        for (String name : BUILTIN_MODULES) {
            pluginEntries.add(new ModuleEntry(name, MODULE_PACKAGE + name, "WhiteList".equals(name)));
        }
    }

    public void parse(XmlResourceParser xml) {
        String service = null;
        String moduleClass = null;
        boolean onload = false;
        boolean inFeature = false;
        try {
            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xml.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if ("feature".equals(name)) {
                        inFeature = true;
                        service = xml.getAttributeValue(null, "name");
                        moduleClass = null;
                        onload = false;
                    } else if (inFeature && "param".equals(name)) {
                        String paramName = xml.getAttributeValue(null, "name");
                        if ("android-package".equals(paramName)) {
                            moduleClass = xml.getAttributeValue(null, "value");
                        } else if ("onload".equals(paramName)) {
                            onload = "true".equals(xml.getAttributeValue(null, "value"));
                        }
                    } else if ("preference".equals(name)) {
                        String key = xml.getAttributeValue(null, "name");
                        String value = xml.getAttributeValue(null, "value");
                        if (key != null && value != null) {
                            prefs.set(key.toLowerCase(Locale.ENGLISH), value);
                        }
                    } else if ("content".equals(name)) {
                        String src = xml.getAttributeValue(null, "src");
                        if (src != null) {
                            launchUrl = src.contains(":") ? src : "file:///android_asset/www/" + src;
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG && "feature".equals(name)) {
                    if (service != null && moduleClass != null) {
                        pluginEntries.add(new ModuleEntry(service, moduleClass, onload));
                    }
                    inFeature = false;
                }
                eventType = xml.next();
            }
        } catch (Exception e) {
            useBuiltinModules();
        }
    }
}
