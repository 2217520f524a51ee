/*
 * Caches response strings on external storage, one file per URL named by the MD5 of the URL, with
 * content encoded by StringCodec on write and decoded on read. A single lazily created instance
 * holds the cache directory under PathConfig.baseCacheDir. saveCache skips writing when storage is
 * not mounted, when space is short, or when the file was written within the last hour; readCache
 * returns the decoded content, optionally only if the file is younger than a timeout in minutes.
 */
package com.baidu.components.uploadpic.util;

import android.os.Environment;

import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.StringCodec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/** 将请求结果缓存到本地文件的工具类 */
public class FileCache {
	private static final String TAG = "FileCacheHelper";

	public static FileCache instance;

	private String cacheDir = "";

	private FileCache() {
		// 缓存路径为:baseCacheDir=>BaiduShenBian_Map_Plugin=>json_cache
		cacheDir = PathConfig.baseCacheDir
				+ "/BaiduShenBian_Map_Plugin/json_cache/";
	}

	public static FileCache getInstance() {
		if (null == instance) {
			instance = new FileCache();
		}
		return instance;
	}

	/**
	 * 将数据缓存到文件中
	 * 
	 * @param url
	 *            :请求的URL
	 * @param result
	 *            :URL请求返回的数据
	 */
	public void saveCache(String url, String result) {
		String sdcard = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(sdcard)) {
			return;
		}
		// Free space below 10, as PicUtils.getSdcardAvailableSize reports it, skips the write.
		if (PicUtils.getSdcardAvailableSize() < 10L) {
			LogUtil2.e(TAG, "sdcard is less 50m");
			return;
		}
		String fileName = MD5.getMD5String(url);
		// result must not be null, since getBytes is called on it; the bytes use the platform
		// default charset, as does the String built in readCache.
		String fileResult = StringCodec.encode(result.getBytes());
		// 创建缓存目录
		File dir = new File(cacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// The same URL always maps to the same file name, so readCache(url) opens the file written
		// here.
		File f = new File(cacheDir + fileName);
		//存储数据的时间间隔
		long mWriteInterval = 3600000L;
	
		// Three cases: a file older than an hour is overwritten, one written within the hour is
		// left alone and the new result dropped, and a missing file is created and written. A file
		// modified 30 minutes ago keeps its old content.
		try {
			// 文件超过mWriteInterval未更新则重新写入
			if (f.exists()
					&& (System.currentTimeMillis() - f.lastModified() > mWriteInterval)) {
				writeFile(f, fileResult);
			} else if (f.exists()) {
				// 在mWriteInterval时间内的直接返回
				LogUtil2.e(TAG, cacheDir + "file is exists");
				return;
			} else {
				// f不存在，创建新的文件
				f.createNewFile();
				writeFile(f, fileResult);
			}

		} catch (IOException e) {
			LogUtil2.logException(FileCache.class.getSimpleName(), "exception", e);
		}
	}

	/**
	 * 向文件写入数据
	 * 
	 * @param f
	 *            :文件
	 * @param fileResult
	 *            ：文件内容
	 */
	private void writeFile(File f, String fileResult) {
		FileWriter fr = null;
		try {
			// FileWriter truncates the file, so the previous content is fully replaced.
			fr = new FileWriter(f);
			fr.write(fileResult);
			fr.flush();
			fr.close();
		} catch (IOException e) {

		} finally {
			// Also closes the writer when write or flush threw before the close above.
			closeQuietly(fr);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 获取文件信息
	 * 
	 * @param url
	 *            :请求的资源地址
	 * @return fileResult 文件中的内容
	 */
	public String readCache(String url) {
		// -1 means no age limit: any existing file is read.
		return readCache(url, -1);
	}

	public String readCache(String url, int timeout) {

		StringBuffer fileResult = new StringBuffer();
		String fileName = MD5.getMD5String(url);
		String filePath = cacheDir + fileName;

		File f = new File(filePath);

		if (f.exists()) {
			boolean onLineCache = false;

			if (timeout != -1) {

				// timeout is in minutes: 5 gives 300000 ms, so a file modified 4 minutes ago is
				// read and one modified 6 minutes ago is not.
				if (System.currentTimeMillis() - f.lastModified() < (timeout * 1000 * 60)) {
					onLineCache = true;
				}

			}

			boolean offLineCache = false;
			if (timeout == -1) {

				offLineCache = true;

			}

			if (onLineCache || offLineCache) {

				BufferedReader br = null;
				try {
					FileReader fr = new FileReader(f);
					br = new BufferedReader(fr);

					String s;
					// readLine drops line breaks, so lines are joined without separators before
					// decoding.
					while (null != (s = br.readLine())) {
						fileResult.append(s);
					}
					br.close();
				} catch (FileNotFoundException e) {

				} catch (IOException e) {

				} finally {
					closeQuietly(br);
				}
			}
		}

		String resultInfo = fileResult.toString();
		// Every path, including a missing or expired file, reaches decode with whatever was read.
		resultInfo = new String(StringCodec.decode(resultInfo));
		return resultInfo;
	}
}
