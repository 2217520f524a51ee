/*
 * Stores and sends statistics text for the wallet SDK. Text lives either in the app's private
 * files directory as plain UTF-8, or on external storage under a fixed folder and the package name
 * as Base64, and the overloads that take isCacheExt choose between the two. sendToRcv
 * Base64-encodes a payload, signs it with MD5 and sends it through RestClient, while isWalletCrash
 * matches a name against the comma-separated filter list in Config. I/O and request failures are
 * caught and reported, then turned into empty strings, false, null or a skipped write rather than
 * thrown.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.apollon.restnet.RestClient;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.apollon.restnet.RestRuntimeException;
import com.baidu.apollon.restnet.converter.DefaultMessageConverter;
import com.baidu.wallet.core.utils.Base64Utils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AdUtil {
    /**
     * Reads a whole private file into a byte array, returning null when the file is missing or a
     * read fails. The stream is closed on every path, including when an unchecked exception or
     * error is rethrown.
     */
    static byte[] readBinary(Context context, String filename) {
        FileInputStream fin = null;
        byte[] content = null;
        try {
            fin = context.openFileInput(filename);
            if (fin != null) {
                // available() on a just-opened local file gives its remaining length, so the
                // buffer is sized to the whole file; an empty file yields a zero-length array,
                // which read turns into an empty string.
                content = new byte[fin.available()];
                fin.read(content);
            }
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    LogUtil.d(Config.TAG, "MoUtil.readBinary" + e);
                }
            }
        } catch (FileNotFoundException e) {
            LogUtil.d(Config.TAG, "MoUtil.readBinary" + e);
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException closeException) {
                    LogUtil.d(Config.TAG, "MoUtil.readBinary" + closeException);
                }
            }
        } catch (IOException e) {
            LogUtil.d(Config.TAG, "MoUtil.readBinary" + e);
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException closeException) {
                    LogUtil.d(Config.TAG, "MoUtil.readBinary" + closeException);
                }
            }
        } catch (Throwable t) {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException closeException) {
                    LogUtil.d(Config.TAG, "MoUtil.readBinary" + closeException);
                }
            }
            throw t;
        }
        return content;
    }

    /**
     * Deletes a file directly under the external storage root, not under the fixed folder and
     * package path the other Ext methods use. Returns false when storage is not mounted writable
     * or the file is absent, otherwise the result of File.delete.
     */
    public static boolean deleteExt(String filename) {
        LogUtil.d("MoUtil.deleteExt", filename);
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return false;
        }
        File file = new File(Environment.getExternalStorageDirectory()
            + File.separator + filename);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * For the external store a read-only mount also counts, so a file can be reported present even
     * when writeExt would skip writing.
     */
    public static boolean exists(Context context, boolean isCacheExt,
            String filename) {
        if (isCacheExt) {
            String state = Environment.getExternalStorageState();
            if ("mounted".equals(state) || "mounted_ro".equals(state)) {
                File f = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "c82c403505338808201aad86f8194734" + File.separator
                    + context.getPackageName() + File.separator + filename);
                return f.exists();
            }
            return false;
        }
        // getFileStreamPath resolves the name in the same private directory that openFileInput and
        // openFileOutput use, so this agrees with read and write.
        boolean exists = context.getFileStreamPath(filename).exists();
        LogUtil.d("MoUtil.exists", exists + " " + filename);
        return exists;
    }

    /**
     * Returns true when ProcessName contains any filter entry as a substring, for example
     * com.baidu.wallet.paysdk.ui contains com.baidu.wallet. A null context, empty name or empty
     * filter list gives false.
     */
    public static boolean isWalletCrash(Context mContext, String ProcessName) {
        if (mContext == null
            || TextUtils.isEmpty(ProcessName)
            || TextUtils.isEmpty(Config.WALLET_EXCEPTION_FILTER_STRING)) {
            return false;
        }
        // String.split drops trailing empty strings, so the list's final comma adds no empty
        // entry; an empty entry would match every name, since any string contains the empty
        // string.
        String[] exceptionStrings = Config.WALLET_EXCEPTION_FILTER_STRING
            .split(",");
        if (exceptionStrings == null || exceptionStrings.length <= 0) {
            return false;
        }
        for (int i = 0; i < exceptionStrings.length; i++) {
            if (ProcessName.contains(exceptionStrings[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Never returns null: a missing, unreadable or empty file gives an empty string.
     */
    public static String read(Context context, String filename) {
        LogUtil.d("MoUtil.read", filename);
        try {
            byte[] content = readBinary(context, filename);
            return content != null ? new String(content, "utf-8") : "";
        } catch (Exception e) {
            LogUtil.d(Config.TAG, "MoUtil.readBinary" + e);
            return "";
        }
    }

    /**
     * The two stores hold separate files, so a reader must pass the same flag the writer used.
     */
    public static String read(boolean isCacheExt, Context context, String filename) {
        if (isCacheExt) {
            return readExt(context, filename);
        }
        return read(context, filename);
    }

    public static String readExt(Context context, String filename) {
        LogUtil.d("MoUtil.readExt", filename);
        String state = Environment.getExternalStorageState();
        // Read-only media is accepted here because reading needs no write access.
        if (!"mounted".equals(state) && !"mounted_ro".equals(state)) {
            return "";
        }
        File file = new File(Environment.getExternalStorageDirectory()
            + File.separator + "c82c403505338808201aad86f8194734" + File.separator
            + context.getPackageName() + File.separator + filename);
        if (!file.exists()) {
            return "";
        }
        String resultBody = "";
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            byte[] content = new byte[stream.available()];
            stream.read(content);
            // External files hold Base64 text, so the bytes are decoded before UTF-8 conversion;
            // an IllegalArgumentException from decoding is caught below and yields an empty
            // string.
            resultBody = new String(Base64Utils.decode(content), "utf-8");
        } catch (FileNotFoundException e) {
            LogUtil.d(Config.TAG, "MoUtil.readExt" + e);
            resultBody = "";
        } catch (IOException e) {
            LogUtil.d(Config.TAG, "MoUtil.readExt" + e);
            resultBody = "";
        } catch (IllegalArgumentException e) {
            LogUtil.d(Config.TAG, "MoUtil.readExt" + e);
            resultBody = "";
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException closeException) {
                    LogUtil.d(Config.TAG, "MoUtil.readExt" + closeException);
                }
            }
        }
        return resultBody;
    }

    /**
     * Returns true when the response body is empty or null, which includes a request that threw
     * RestRuntimeException, and false when any text came back. The payload goes as a Base64
     * publish_data parameter plus a sign parameter holding the MD5 of that Base64 text with a
     * fixed suffix appended.
     */
    public static boolean sendToRcv(Context context, int retryTimes,
            String url, String content) {
        RestClient mHttpClient = new RestClient(context, "Apache-HttpClient/Android",
            "stastics bean http request");
        List<RestNameValuePair> mParams = new ArrayList<>();
        // getBytes() here uses the platform default charset, while the file methods encode
        // explicitly as UTF-8.
        String mDataStr = Base64Utils.encodeToString(content.getBytes());
        mParams.add(new RestNameValuePair(Config.POST_PARAM_DATA, mDataStr));
        mParams.add(new RestNameValuePair(Config.POST_PARAM_SIGN, Md5Utils
            .toMD5(mDataStr + "(null)")));
        List interceptors = new ArrayList<>();
        interceptors.add(new RequestInterceptor2());
        mHttpClient.setMessageConverter(new DefaultMessageConverter());
        mHttpClient.setRequestInterceptors(interceptors);
        String methodResultStr = null;
        try {
            // retryTimes only picks the HTTP method: 0 sends the parameters with GET, any other
            // value, negatives included, with POST; no retry loop runs here.
            if (retryTimes == 0) {
                methodResultStr = mHttpClient.get(url, mParams,
                    "utf-8", String.class);
            } else {
                methodResultStr = mHttpClient.post(url, mParams,
                    "utf-8", String.class);
            }
        } catch (RestRuntimeException e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(methodResultStr);
    }

    /**
     * Writes UTF-8 text to the private files directory; mode 0 replaces the file, while append
     * adds to its end. Exceptions are logged and dropped, and only Errors propagate, after the
     * stream is closed.
     */
    public static void write(Context context, String filename, String content,
            boolean append) {
        FileOutputStream fout = null;
        try {
            // 32768 is Context.MODE_APPEND
            fout = context.openFileOutput(filename, append ? 32768 : 0);
            if (fout != null) {
                fout.write(content.getBytes("utf-8"));
            } else {
                LogUtil.d(Config.TAG, "MoUtil.write fout is null:" + (fout == null));
            }
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception e) {
                    LogUtil.d(Config.TAG, "MoUtil.write" + e);
                }
            }
        } catch (Exception e) {
            LogUtil.d(Config.TAG, "MoUtil.write" + e);
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception closeException) {
                    LogUtil.d(Config.TAG, "MoUtil.write" + closeException);
                }
            }
        } catch (Throwable t) {
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception closeException) {
                    LogUtil.d(Config.TAG, "MoUtil.write" + closeException);
                }
            }
            throw t;
        }
    }

    public static void write(boolean isCacheExt, Context context,
            String filename, String content, boolean append) {
        LogUtil.d("aaa", "write log to sdcard, filename is " + filename + " external is " + isCacheExt);
        if (isCacheExt) {
            writeExt(context, filename, content, append);
        } else {
            write(context, filename, content, append);
        }
    }

    /**
     * Does nothing unless external storage is mounted writable. Creates the directory and file if
     * missing, then writes the UTF-8 bytes Base64-encoded; with append true the new Base64 block
     * follows the file's existing bytes.
     */
    public static void writeExt(Context context, String filename,
            String content, boolean append) {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            FileOutputStream fout = null;
            try {
                String base = Environment.getExternalStorageDirectory()
                    + File.separator + "c82c403505338808201aad86f8194734" + File.separator
                    + context.getPackageName() + File.separator;
                File dir = new File(base);
                if (!dir.exists()) {
                    // If directory creation fails, createNewFile or the stream below throws an
                    // IOException that is logged, so the write is skipped.
                    dir.mkdirs();
                }
                File f = new File(base + filename);
                if (!f.exists()) {
                    f.createNewFile();
                }
                fout = new FileOutputStream(f, append);
                fout.write(Base64Utils.encode(content.getBytes("utf-8")));
            } catch (FileNotFoundException e) {
                LogUtil.d(Config.TAG, "MoUtil.writeExt" + e);
            } catch (IOException e) {
                LogUtil.d(Config.TAG, "MoUtil.writeExt" + e);
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException closeException) {
                        LogUtil.d(Config.TAG, "MoUtil.writeExt" + closeException);
                    }
                }
            }
        }
    }
}
