/*
 * Static helpers used across the route book code. They format distances, counts and meters for
 * display, measure text width, and convert ints to and from 4 bytes. They also create, rename,
 * move and delete files, check sync status codes, rotate backgrounds and split names. downloadFile
 * runs on its own thread and relies on writeStreamToFile and createFile. getCachePath gives the
 * MD5-named path it can download to.
 */
package com.baidu.baiduwalknavi.routebook.k;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baiduwalknavi.routebook.controller.RouteBookController;
import com.baidu.mapframework.common.util.Md5FileNameGenerator;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 路书共用的工具类放在这里
 *
 */
public final class RouteBookUtils {
    public static final int DEFAULT_TYPE = 2;

    /**
     * The value is treated as meters. 1010 and up becomes km with at most one decimal, e.g. 1234
     * gives "1.2km" and 2000 gives "2km". Below 1000 it is cut down to a multiple of 10, e.g. 987
     * gives "980m". 1000 to 1009 gives "1km".
     */
    public static String formatDistance(int microSec) {
        String dis = "";
        if (microSec >= 1010) {
            float fdis = microSec / 1000.0F;
            DecimalFormat decimalFormat = new DecimalFormat(".#");
            dis = decimalFormat.format(fdis) + "km";
            return dis;
        } else if (microSec < 1000) {
            int tmp = microSec / 10;
            tmp = tmp * 10;
            dis = String.valueOf(tmp) + "m";
            return dis;
        } else {
            dis = "1km";
            return dis;
        }
    }

    /**
     * Below 10000 the number is shown as is. 11000 and up becomes 万 with at most one decimal, e.g.
     * 12345 gives "1.2万". 10000 to 10999 gives "1万".
     */
    public static String formatCount(int count) {
        String c = "";
        if (count < 10000) {
            c = String.valueOf(count);
            return c;
        } else if (count >= 11000) {
            float fc = count / 10000.0F;
            DecimalFormat decimalFormat = new DecimalFormat(".#");
            c = decimalFormat.format(fc) + "万";
            return c;
        } else {
            c = "1万";
            return c;
        }
    }

    public static String trimToLength(String string, int len) {
        return string;
    }

    // 英文算半个，非英文算一个
    public static long getTextLength(CharSequence c) {
        // Characters 1 to 126 count 0.5 and all others, NUL included, count 1, and the total is
        // rounded half up. E.g. "ab中" is 0.5 + 0.5 + 1 = 2 and "abc" is 1.5, giving 2.
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    public static byte[] intToBytes(int res) {
        // Little-endian: the lowest byte goes first, e.g. 0x01020304 gives {04, 03, 02, 01}. This
        // order is the reverse of the big-endian size prefix read in PbListParser.
        byte[] targets = new byte[4];

        targets[0] = (byte) (res & 0xff);// 最低位
        targets[1] = (byte) ((res >> 8) & 0xff);// 次低位
        targets[2] = (byte) ((res >> 16) & 0xff);// 次高位
        targets[3] = (byte) (res >>> 24);// 最高位,无符号右移。
        return targets;
    }

    public static int bytesToInt(byte[] res) {
        // Reverses intToBytes and needs at least 4 bytes. Shifting byte 2 left by 24 and then
        // right by 8 with >>> places it in bits 16 to 23 without sign extension.
        int targets = (res[0] & 0xff) | ((res[1] << 8) & 0xff00) // | 表示按位或
                | ((res[2] << 24) >>> 8) | (res[3] << 24);
        return targets;
    }

    public static File createFile(String filePath) {
        // Creates any missing parent directories and an empty file. An IOException is only printed
        // and the File is still returned, so the caller cannot tell whether the file exists.
        File f = new File(filePath);
        File fileparent = f.getParentFile();
        if (!fileparent.exists()) {
            fileparent.mkdirs();
        }
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return f;

    }

    public static void renameFile(String path, String oldname, String newname) {
        // Both names are joined to path with "/". Nothing happens when the old file is missing.
        // When the target exists or the names match, only a log line is written.
        if (!oldname.equals(newname)) {// 新的文件名和以前文件名不同时,才有必要进行重命名
            File oldfile = new File(path + "/" + oldname);
            File newfile = new File(path + "/" + newname);
            if (oldfile.exists()) {// 若在该目录下已经有一个文件和新文件名相同，则不允许重命名
                if (newfile.exists()) {
                    LogUtil2.e("" + newname + "已经存在！");
                } else {
                    oldfile.renameTo(newfile);
                }
            }
        } else {
            LogUtil2.e("新文件名和旧文件名相同...");
        }
    }

    // 从网络中下载文件
    public static void downloadFile(final String path, final String url,
            final RouteBookController.UploadCallback callBack) {

        // Work runs on a new thread, and onUploaded is called on that thread, not the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    File file = new File(path);

                    // An existing file counts as already downloaded: the callback fires with no
                    // network access and no content check.
                    if (!file.exists()) {
                        LogUtil2.e("tag", "file not exist");

                        URL fileUrl = null;
                        HttpURLConnection conn = null;
                        fileUrl = new URL(url);
                        conn = (HttpURLConnection) fileUrl.openConnection();

                        InputStream inS;
                        inS = conn.getInputStream();
                        if (inS != null) {

                            // On a failed write the partial file is deleted and no callback fires.
                            // Exceptions below are swallowed too, so failure is never reported.
                            if (writeStreamToFile(path, inS) != null) {
                                callBack.onUploaded();
                            } else {
                                file.delete();
                            }
                        }
                    } else {
                        LogUtil2.e("tag", "file already exist");
                        callBack.onUploaded();
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    // 将网络的数据写入到文件中，失败时返回null
    private static File writeStreamToFile(String path, InputStream inS) {

        // The stream is copied in 1024-byte chunks, and total is only logged. Any exception makes
        // the method return null. The finally block closes the input stream even after the close
        // inside the try, and closes the output stream if it was opened.
        FileOutputStream out = null;
        File file = null;
        try {
            // createFile is called first so the parent directories exist before the stream is
            // opened.
            createFile(path);

            file = new File(path);
            file.createNewFile();
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len = -1;
            int total = 0;
            while ((len = inS.read(buf)) != -1) {
                out.write(buf, 0, len);
                total += len;
            }
            LogUtil2.e("tag1", "total file len:" + total);
            inS.close();
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            try {
                inS.close();
            } catch (IOException e) {
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return file;
    }

    public static String getCachePath(Md5FileNameGenerator md5,
                                      String purl, String catalog) {
        // The same purl always maps to the same file name under PB_DIR/catalog, so downloadFile
        // can skip a file that is already cached.
        String name = md5.generate(purl);

        String finalPath = RouteBookController.PB_DIR + File.separator
                + catalog + File.separator + name;
        return finalPath;
    }

    /**
     * 获取半屏宽度的整数值
     */
    public static int getHalfScreenWidth(Context context) {
        // The result is half the usable height from DisplayUtil, truncated, e.g. 1919 gives 959.
        double height = DisplayUtil.getUsableHeight(context) * 0.5;

        return (int) height;
    }

    /** 20 is the synced state. */
    public static boolean isSynced(int status) {
        return status == 20;
    }

    // 21、22、23为同步中的状态
    public static boolean isSyncing(int status) {
        // Any other value, including the synced value 20, counts as not syncing.
        if (status == 21
                || status == 22
                || status == 23) {
            return true;
        }

        return false;
    }

    @SuppressWarnings("deprecation")
	public static void setRotatedBackground(Context context, View view, int resId) {
        // Decodes the resource and makes a copy rotated 180 degrees with filtering, then uses that
        // copy as the view's background.
        Bitmap bitmapOrg = BitmapFactory.decodeResource(context.getResources(), resId);
        int width = bitmapOrg.getWidth();
        int height = bitmapOrg.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(180);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0,
                width, height, matrix, true);
        
        // API 16 and up uses setBackground. Older versions use the deprecated
        // setBackgroundDrawable with the same drawable.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            view.setBackground(new BitmapDrawable(context.getResources(), resizedBitmap));
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), resizedBitmap));
        }
    }
    
    /** 
     *去除编号、将名字和编号分离。
     *@param:roomName 房间名字
     *@return:去除编号的房间名字/String[0]
     *@return:房间的编号/String[1]
     */ 
    public static String[] splitRoomName(String roomName) {
        String[] name_Id = new String[2];
        String n = "";
        String m = "";
        // Each character in U+4E00 to U+9FA5 goes to the name and every other character goes to
        // the number, in order, e.g. "会议室A12" gives {"会议室", "A12"}. An empty string leaves both
        // entries null.
        if (roomName.length()>0) {
            for (int i = 0; i < roomName.length(); i++) {
                if ((roomName.substring(i, i+1)).matches("[\u4E00-\u9FA5]+")) {
                    n += roomName.substring(i, i+1);
                } else {
                    m += roomName.substring(i, i+1);
                }
            }
            name_Id[0] = n;
            name_Id[1] = m;
        }
        
        return name_Id;
    }
    
    /**
     * 将文件移入指定目录
     * 
     * @param srcFileName
     *            源文件完整路径
     * @param destDirName
     *            目的目录完整路径
     * @return 文件移动成功返回true，否则返回false
     */
    public static boolean moveFileToDir(String srcFileName, String destDirName) {

        File srcFile = new File(srcFileName);
        // Returns false for a missing source or a directory. The move is a single renameTo into
        // destDirName, with the same file name, so the result is whatever renameTo reports.
        if (!srcFile.exists() || !srcFile.isFile())
            return false;

        File destDir = new File(destDirName);
        if (!destDir.exists())
            destDir.mkdirs();

        return srcFile.renameTo(new File(destDirName + File.separator
                + srcFile.getName()));

    }
    /**
     * 将文件移入指定目录
     * 
     * @param srcFileName
     *            源文件完整路径
     * @param destDirName
     *            目的目录完整路径
     * @return 文件移动成功返回true，否则返回false
     */
    public static boolean moveFileIntoDir(String srcFileName, String destDirName) {

        // Same steps and results as moveFileToDir.
        File srcFile = new File(srcFileName);
        if (!srcFile.exists() || !srcFile.isFile())
            return false;

        File destDir = new File(destDirName);
        if (!destDir.exists())
            destDir.mkdirs();

        return srcFile.renameTo(new File(destDirName + File.separator
                + srcFile.getName()));

    }

    /**
     * 删除目录及目录下的文件
     * 
     * @param filePath
     *            被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String filePath) {
        boolean flag = false;
        // 如果filePath不以文件分隔符结尾，自动添加文件分隔符

        String dirPath = filePath;
        if (!dirPath.endsWith(File.separator)) {
            dirPath = filePath + File.separator;
        }

        File dirFile = new File(dirPath);
        // A missing path or a path that is not a directory returns false.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return flag;
        }

        // Starting at true lets an empty directory skip the loop and go straight to deleting
        // itself.
        flag = true;
        File[] files = dirFile.listFiles();
        // 遍历删除文件夹下的所有文件(包括子目录)
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                // 删除子文件
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } else {
                // 删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }

        if (!flag)
            return false;

        // 删除当前空目录
        return dirFile.delete();
    }

    /**
     * 删除单个文件
     * 
     * @param filePath
     *            被删除文件的文件路径
     * @return 文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Returns false for a missing path or a directory. Otherwise it returns the result of
        // delete().
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    public static int parseClimb(String json) {
        // Invalid JSON, a missing "climb" key or a non-numeric value all give 0, so 0 is also what
        // a failure looks like.
        int climb = 0;
        try {
            JSONObject jSonObject = new JSONObject(json);

            climb = jSonObject.getInt("climb");
        } catch (Exception e) {
        }

        return climb;
    }

	public static String formatMeters(int meter) {
		String strDis = "";
		// 1000 and up is shown with one decimal in 公里, e.g. 2345 gives "2.3公里". 1 to 999 is shown
		// as whole 米. Zero or negative values give "0米".
		if (meter >= 1000) {
			float fdis = (float) (meter / 1000.0);
			strDis = String.format("%.1f公里", fdis);
		} else if (meter > 0) {
			int dis = meter;
			strDis = String.format("%d米", dis);
		} else {
			strDis = "0米";
		}
		return strDis;
	}
}
