/*
 * Identifies a component instance by id, version and runtime code, with value equality over all
 * three fields. toString joins them with underscores, and fromTokenString parses such a string
 * back through tokenPattern. Parsing never fails outright but leaves unmatched parts as empty
 * strings, so a token whose runtime code is not an integer does not round-trip.
 */
package com.baidu.mapframework.component2.message.base;

import android.text.TextUtils;

import com.baidu.baidumaps.common.crashreport.CrashLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Token represent the identify of com
 */
public class ComToken {

    /**
     * com的id，形式如map.android.baidu.ui.map
     */
    private final String comId;

    /**
     * com的version，形式是版本号，例如9.0.0.1
     */
    private final String comVersion;

    /**
     * com的实例代号
     */
    private final String runtimeCode;

    private static final Pattern tokenPattern = Pattern.compile("(map.android.baidu(?:\\.\\w+)+)_(\\d+(?:\\.\\d+)+)(?:_(-?\\d+))?");

    public ComToken(String comId, String comVersion, String runtimeCode) {
        this.comId = comId;
        this.comVersion = comVersion;
        this.runtimeCode = runtimeCode;
    }

    public String getComId() {
        return comId;
    }

    public String getComVersion() {
        return comVersion;
    }

    public String getRuntimeCode() {
        return runtimeCode;
    }

    @Override
    public String toString() {
        // A null runtime code is rendered as the text null, which the pattern will not capture
        // back.
        return comId + "_" + comVersion + "_" + runtimeCode;
    }

    public static ComToken fromTokenString(String tokenStr) {
        String[] tokenParts = parseParts(tokenStr);
        return new ComToken(tokenParts[0], tokenParts[1], tokenParts[2]);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ComToken comToken = (ComToken) o;

        if (comId != null ? !comId.equals(comToken.comId) : comToken.comId != null)
            return false;
        if (comVersion != null ? !comVersion.equals(comToken.comVersion) : comToken.comVersion != null)
            return false;
        return runtimeCode != null ? runtimeCode.equals(comToken.runtimeCode) : comToken.runtimeCode == null;

    }

    @Override
    public int hashCode() {
        int result = comId != null ? comId.hashCode() : 0;
        result = 31 * result + (comVersion != null ? comVersion.hashCode() : 0);
        result = 31 * result + (runtimeCode != null ? runtimeCode.hashCode() : 0);
        return result;
    }

    @NotNull
    private static String[] parseParts(String tokenStr) {
        // Defaults are empty strings, so callers always get three non-null parts.
        String[] parts = {"", "", ""};
        if (!TextUtils.isEmpty(tokenStr)) {
            Matcher tokenMatcher = tokenPattern.matcher(tokenStr);
            // find accepts a match anywhere in the string, so surrounding text is ignored.
            if (tokenMatcher.find()) {
                int count = tokenMatcher.groupCount();
                for (int i = 0; i < count; i++) {
                    try {
                        String matchResult = tokenMatcher.group(i + 1);
                        if (matchResult != null) {
                            parts[i] = matchResult;
                        }
                    } catch (Exception e) {
                        // Logs and returns whatever parts were filled before the failure.
                        CrashLogger.logException(e);
                        return parts;
                    }
                }
            }
        }
        return parts;
    }
}
