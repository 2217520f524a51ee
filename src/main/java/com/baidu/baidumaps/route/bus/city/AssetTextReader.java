/*
 * Reads a text asset into one string and logs the path on any failure, in which case it returns an
 * empty string.
 */
package com.baidu.baidumaps.route.bus.city;

import android.content.Context;
import android.content.res.AssetManager;

import com.baidu.platform.comapi.util.LogUtil2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

class AssetTextReader {
    private AssetTextReader() {
        // Throwing here blocks instantiation even through reflection, since only the static
        // readAsset is meant to be used.
        throw new IllegalAccessError("Utility class");
    }

    static String readAsset(Context context, String path) {
        StringBuilder sb=new StringBuilder();
        InputStream is=null;
        InputStreamReader reader=null;
        BufferedReader br=null;
        String str;
        try {
            AssetManager am = context.getAssets();
            is = am.open(path);
            reader = new InputStreamReader(is);
            br = new BufferedReader(reader);
            // readLine drops line terminators, so lines are joined with nothing between them:
            // "{\"a\":" and "1}" become "{\"a\":1}", which is harmless for JSON but loses line
            // breaks.
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
        } catch (Exception e) {
            // Partial text read before the failure is discarded, so callers see "" rather than a
            // truncated file.
            sb.delete(0,sb.length());
            LogUtil2.e("读文件异常: " + path);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
                LogUtil2.e("读文件异常: " + path);
            }

        }
        return sb.toString();
    }
}
