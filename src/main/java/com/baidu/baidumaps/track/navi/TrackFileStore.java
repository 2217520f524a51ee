/*
 * Stores each track's GPS points as a CSV file named after its guid, one point per line. Files are
 * written under a per-device folder on the current storage root. findTrackFile also looks in a
 * cache folder, so reads, appends and deletes can hit either place, while new files are always
 * created in the root folder that getTrackFilePath names. Lines are written by
 * TrackNaviGpsBean.toCsvLine, and loadTrack parses them back in the same five-field order.
 */
package com.baidu.baidumaps.track.navi;

import android.text.TextUtils;

import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class TrackFileStore {

    private static final String TRACK_DIR = "/data/track/";
    private static final String FILE_EXT = ".csv";
    /**
     * The number of values in one line: longitude, latitude, speed, bearing and accuracy, in that
     * order.
     */
    private static final int FIELD_COUNT = 5;

    /**
     * 获取设备的唯一标识符
     */
    private static String getDeviceId() {
        // Only a CUID of at least 15 characters is used, cut to its first 15. Otherwise the folder
        // name is empty and the track folder sits straight under the storage root.
        String fileName = SysOSAPIv2.getInstance().getCuid();
        if (TextUtils.isEmpty(fileName) || fileName.length() < 15) {
            return "";
        }
        return fileName.substring(0, 15);
    }

    /**
     * 保存轨迹文件.
     *
     * @param guid 轨迹唯一标识.
     * @param naviGpsBeans 轨迹GPS信息.
     * @return 是否成功.
     */
    public static boolean saveTrack(String guid, List<TrackNaviGpsBean> naviGpsBeans) {
        boolean flag = true;
        if (TextUtils.isEmpty(guid) || (null == naviGpsBeans) || (naviGpsBeans.size() < 1)) {
            return false;
        }
        // An existing file, in either folder, is appended to rather than replaced. With no file,
        // writeTrackFile needs at least two points, so a single point then yields false even
        // though this method's own check allows one.
        String path = findTrackFile(guid);
        if (TextUtils.isEmpty(path)) {// 不存在:新建文件.
            flag = writeTrackFile(guid, naviGpsBeans);
        } else {
            FileWriter writer = null;
            try {
                ensureTrackDir();
                writer = new FileWriter(path, true);
                for (TrackNaviGpsBean bean : naviGpsBeans) {
                    String tmpBytes = bean.toCsvLine();
                    writer.write(tmpBytes);
                }
                writer.close();
            } catch (Exception e) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Creates or overwrites the file in the main folder, even if an older copy exists in the cache
     * folder. Fewer than two points writes nothing and returns false.
     */
    public static boolean writeTrackFile(String guid, List<TrackNaviGpsBean> naviGpsBeans) {
        boolean flag = false;
        if (TextUtils.isEmpty(guid) || (null == naviGpsBeans) || (naviGpsBeans.size() < 2)) {
            return flag;
        }
        FileOutputStream fos = null;
        try {
            ensureTrackDir();
            fos = new FileOutputStream(getTrackFilePath(guid));
            for (TrackNaviGpsBean bean : naviGpsBeans) {
                fos.write(bean.toCsvLine().getBytes());
            }
            fos.close();
            flag = true;
        } catch (Exception e) {
            try {
                fos.close();
            } catch (Exception ignored) {
            }
        }
        return flag;
    }

    /**
     * Loads the track points stored for the guid.
     */
    public static List<TrackNaviGpsBean> loadTrack(String guid) {
        // Never returns null. A missing file or a read error gives an empty list, or the points
        // read before the error.
        List<TrackNaviGpsBean> resList = new ArrayList<TrackNaviGpsBean>();
        BufferedReader reader = null;
        try {
            String path = findTrackFile(guid);
            if (TextUtils.isEmpty(path)) {
                return resList;
            }
            File file = new File(path);
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                List<String> tmpList = splitCsvLine(tempString);
                // Lines without exactly five fields are skipped. A blank line splits into one
                // empty field, and a line with a trailing comma into six.
                if (tmpList != null && tmpList.size() == FIELD_COUNT) {
                    try {
                        TrackNaviGpsBean bean = new TrackNaviGpsBean();
                        bean.longitude = Double.valueOf(tmpList.get(0));
                        bean.latitude = Double.valueOf(tmpList.get(1));
                        bean.speed = Float.valueOf(tmpList.get(2));
                        bean.bearing = Float.valueOf(tmpList.get(3));
                        bean.accuracy = Float.valueOf(tmpList.get(4));
                        resList.add(bean);
                    } catch (Exception e) {
                    }
                }
            }
            reader.close();
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return resList;
    }

    /**
     * 删除轨迹文件.
     */
    public static boolean deleteTrack(String guid) {
        boolean flag = false;
        String filePath = findTrackFile(guid);
        if (TextUtils.isEmpty(filePath)) {
            return flag;
        }
        File file = new File(filePath);
        flag = file.delete();
        return flag;
    }

    /**
     * Builds the path without checking that the file exists. An empty guid gives an empty path.
     */
    public static String getTrackFilePath(String guid) {
        return TextUtils.isEmpty(guid) ? "" : getTrackDir() + guid + FILE_EXT;
    }

    /**
     * 根据guid查找对应的轨迹文件.
     */
    public static String findTrackFile(String guid) {
        String path = "";
        if (TextUtils.isEmpty(guid)) {
            return path;
        }
        // The main folder wins when both folders hold a file for the same guid.
        path = getTrackDir() + guid + FILE_EXT;
        if (new File(path).exists()) {
            return path;
        } else {
            path = getFallbackTrackDir() + guid + FILE_EXT;
            if (new File(path).exists()) {
                return path;
            }
        }
        return "";
    }

    public static void ensureTrackDir() {
        File mFileDir = new File(getTrackDir());
        if (!mFileDir.exists()) {
            mFileDir.mkdirs();
        }
    }

    /**
     * Splits on every comma with no quoting, keeping empty fields. For example
     * "116.3,39.9,0.0,90.0,5.0" gives five strings, and "a,,b" gives "a", "" and "b".
     */
    private static List<String> splitCsvLine(String strLine) {
        if (strLine == null) {
            return null;
        }
        List<String> resList = new ArrayList<String>();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < strLine.length(); i++) {
            final char c = strLine.charAt(i);
            if (c == ',') {
                resList.add(buffer.toString());
                buffer = new StringBuffer();
            } else {
                buffer.append(c);
            }
        }
        resList.add(buffer.toString());
        return resList;
    }

    private static String getFallbackTrackDir() {
        return StorageSettings.getInstance().getCurrentStorage().getPrimaryCachePath()
                + TRACK_DIR;
    }

    private static String getTrackDir() {
        return StorageSettings.getInstance().getCurrentStorage().getRootPath() + "/"
                + getDeviceId() + "/";
    }

}
