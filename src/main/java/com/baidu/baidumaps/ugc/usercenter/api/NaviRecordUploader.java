/*
 * Uploads locally stored walking and cycling navigation record files for the logged-in account,
 * and deletes each file once the server accepts it. The singleton's uploadRecords first checks
 * login and network, and for user-center triggers a once-per-day stamp. It then finds a
 * per-account folder under external storage, named by the MD5 of the getBduss value. A background
 * task reads each file with a matching name prefix as UTF-8 text and passes it to PoiSubmitHelper,
 * while the uploading flag stops runs from overlapping. Files are deleted only in the success
 * callback, so a failed upload leaves its file for a later run.
 */
package com.baidu.baidumaps.ugc.usercenter.api;

import android.os.Environment;
import android.text.TextUtils;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import org.apache.http.Header;

public class NaviRecordUploader {

    /**
     * This path is appended to the external storage root, and the per-account folder sits beneath
     * it.
     */
    private static final String recordDirPath = "/BaiduMap/bwnavi/record/";

    private String walkTag = "walknavi";
    private String cycleTag = "cycleplan";
    /**
     * Set before the background task starts and cleared when its loop ends. While it is true,
     * further calls return at once.
     */
    private boolean uploading = false;

    /**
     * Holder idiom: INSTANCE is created when the JVM first loads this nested class, which happens
     * on the first getInstance call.
     */
    private static class InstanceHolder {
        public static NaviRecordUploader INSTANCE = new NaviRecordUploader();
    }

    public static NaviRecordUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The synchronized method makes the check and set of uploading atomic across callers, while
     * the file work runs on a background thread outside this lock.
     */
    public synchronized void uploadRecords(boolean isFromUserCenterPg) {
        if (uploading)
            return;
        if (!AccountManager2.getInstance().isLogin()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            return;
        }
        if (isFromUserCenterPg) {
            // upload at most once a day when triggered from the user center page
            long lastUploadTime = UserCenterPrefs.getInstance().getSysDataSyncTime();
            if (isSameDay(lastUploadTime)) {
                return;
            }
            // The stamp is written before any upload starts, so the day's user-center trigger is
            // used up even if no files are found.
            UserCenterPrefs.getInstance().setSysDataSyncTime(System.currentTimeMillis());
        }
        String path = getExternalStoragePath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        path = path + recordDirPath;
        final String uid = AccountManager2.getInstance().getBduss();
        // Naming the folder after the MD5 of the getBduss value keeps each account's records
        // apart.
        final File file = new File(path, MD5.getMD5String(uid));
        if (hasFiles(file)) {
            uploading = true;
            ThreadUtil.runAsync(new Runnable() {
                @Override
                public void run() {
                    File[] files = file.listFiles();
                    // Subdirectories and files without a walk or cycle prefix are skipped and left
                    // in place.
                    for (final File file1 : files) {
                        if (!file1.isDirectory()) {
                            String type;
                            // The matched prefix becomes the record type sent with the content;
                            // for example, a file named "walknavi_01" is sent with type
                            // "walknavi".
                            if (file1.getName().startsWith(walkTag)) {
                                type = walkTag;
                            } else if (file1.getName().startsWith(cycleTag)) {
                                type = cycleTag;
                            } else {
                                continue;
                            }
                            String content = readFileContent(file1);
                            String currentUid = AccountManager2.getInstance().getBduss();
                            // stop when the account changed while uploading
                            if (!currentUid.equals(uid)) {
                                break;
                            }
                            if (!TextUtils.isEmpty(content)) {
                                // The response arrives through this handler, and the loop moves on
                                // to the next file without waiting for it.
                                PoiSubmitHelper.uploadNaviRecord("1", "1", "1", "1", type, content, new TextHttpResponseHandler() {

                                    @Override
                                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                        LogUtil2.debug("test", "data upload failure");
                                    }

                                    @Override
                                    public void onSuccess(int i, Header[] headers, String s) {
                                        file1.delete();
                                    }
                                });
                            } else {
                                // An empty or unreadable file is deleted without being uploaded.
                                file1.delete();
                            }
                        }
                    }
                    uploading = false;
                }
            });
        }
    }

    private boolean hasFiles(File targetDirectory) {
        boolean result = true;
        // Returns true only for an existing directory with at least one entry, and that entry may
        // itself be a subdirectory.
        if (targetDirectory != null && targetDirectory.isDirectory() && targetDirectory.exists() && targetDirectory.list() != null && targetDirectory.list().length > 0) {
            return result;
        } else {
            result = false;
            return result;
        }
    }

    /**
     * 读取本地文件并转化成字符串
     *
     * @param file 存储的数据文件
     */
    public String readFileContent(File file) {
        // Stays empty when the file is missing or reading throws, and uploadRecords treats an
        // empty result as nothing to send.
        String content = "";
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // The buffer is sized by available() and filled in a single read call.
                byte[] buff = new byte[fis.available()];
                fis.read(buff);
                content = new String(buff, "UTF-8");
            } catch (final Exception e) {
                e.toString();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.toString();
                    }
                }
            }
        }
        return content;
    }

    public boolean isSameDay(long last) {
        long timeMillis = System.currentTimeMillis();
        // Days are compared as formatted dates in the default time zone; for example, 23:59 and
        // 00:01 the next day give different strings, so they count as different days.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String spTime = sf.format(last);
        String currentTime = sf.format(timeMillis);
        if (spTime.equals(currentTime)) {
            return true;
        }
        return false;
    }

    public String getExternalStoragePath() {
        // If there is no external storage directory this returns "", which makes uploadRecords
        // stop.
        File sdcardDir = Environment.getExternalStorageDirectory();
        if (sdcardDir != null) {
            return sdcardDir.getAbsolutePath();
        }
        return "";
    }
}
