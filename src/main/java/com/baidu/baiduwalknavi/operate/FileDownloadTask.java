/*
 * Downloads one file per task on a background thread and caches it under the app output cache at
 * WBFileCache/<type>/<tag>/<MD5-derived name>. loadFile checks that cache first and only opens an
 * HTTP connection on a miss. It writes the body to a temp file and renames it into place. The
 * result, a File or null, is handed on the main thread to a one-shot FileCallback together with an
 * MD5 key built from the task id and URL. The static clearOtherCache prunes the walk or bike cache
 * folders of entries whose path lacks the current task id. The URL goes in as the first execute
 * argument.
 */
package com.baidu.baiduwalknavi.operate;

import android.text.TextUtils;

import com.baidu.mapframework.common.util.BaiduMapAsyncTask;
import com.baidu.mapframework.common.util.Md5FileNameGenerator;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类描述 : 网络文件异步下载类
 *
 */
public class FileDownloadTask extends BaiduMapAsyncTask {
	/**
	 * Cleared after the first delivery so the callback fires at most once.
	 */
	private FileCallback listener;
	/**
	 * Kept in a field so onCancelled, running on another thread, can disconnect an active
	 * download.
	 */
	private HttpURLConnection connection;
	/**
	 * Static, resolved once when the class loads and shared by every task.
	 */
	private static String cacheDir = SysOSAPIv2.getInstance()
			.getOutputCache();
	private static Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
	/**
	 * Falls back to "default" when the tag is null or empty, so the path never holds an empty
	 * segment.
	 */
	private String cacheTag;
	private String activityType;//"walk"或"bike"
	private String activityKey;
	/**
	 * Set by loadFile and read by deliverResult for the callback key; stays null if no URL was
	 * given.
	 */
	private String currentUrl;
	
	public interface FileCallback {
		void onFileReady(File image,String taskid);
	}

	@Override
	protected Object doInBackground(Object[] res) {
		return loadFile((String[]) res);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((File) result);
	}

	public FileDownloadTask(String type,String tag,FileCallback listener,String taskid) {
		this.listener = listener;
		if (TextUtils.isEmpty(tag))
			cacheTag = "default";
		else
			cacheTag = tag;
		this.activityType = type;
		this.activityKey = taskid;
	}
	
	/**
	 * Relative path with a leading separator, for example type "walk" and tag "default" give
	 * "/WBFileCache/walk/default".
	 */
	private String getCachePath(){
		return File.separator + "WBFileCache" + File.separator + activityType + File.separator + cacheTag;
	}
	
	private static String getWalkCacheDir(){
		return cacheDir + File.separator + "WBFileCache" + File.separator	+ "walk";
	}
	
	private static String getBikeCacheDir(){
		return cacheDir + File.separator + "WBFileCache" + File.separator	+ "bike";
	}
	
	/**
	 * 清除路径中不包含taskid的缓存文件
	 */
	public static void clearOtherCache(String type,String taskid) {
		// Types other than "walk" or "bike" do nothing. The match is a substring test on the full
		// child path, so taskid must be non-null.
		if (TextUtils.equals("walk", type)) {
			File file = new File(getWalkCacheDir());
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (!files[i].getPath().contains(taskid)) {
						deleteRecursively(files[i]);
					}
				}
			}

		} else if (TextUtils.equals("bike", type)) {
			File file = new File(getBikeCacheDir());
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (!files[i].getPath().contains(taskid)) {
						deleteRecursively(files[i]);
					}
				}
			}
		}

	}

	/**
	 * 下载文件,先从本地获取，不存在从网络获取。
	 * 
	 * @param params
	 *            请求的网络url(并非文件名)
	 * @return 下载好的文件
	 */
	protected File loadFile(String... params) {
		File file = null;
		if (params != null && params.length > 0) {
			// Only the first argument is used; extra URLs are ignored.
			String url = params[0];
			currentUrl = url;
			// A null URL leaves the name empty; new URL(null) then throws into the catch and the
			// result is null.
			String fileName = "";
			if (url != null) {
				fileName = generateFileName(url);
			}

			file = getFileFromLocal(fileName, getCachePath());
			if (file != null) {// 缓存中存在直接返回
				LogUtil2.e("devtag", "local");
				return file;
			}			
			LogUtil2.e("devtag", "net");
			try {
				URL fileURL = new URL(url);
				// Cancellation is checked before connecting and again once the stream is open, so
				// a task cancelled mid-way writes nothing.
				if (fileURL != null && !isCancelled()) {
					connection = (HttpURLConnection) fileURL.openConnection();
					InputStream in = connection.getInputStream();
					if (null == in) {

					} else {
						if (isCancelled()) {
							in.close();
						} else {
							File savedFile = saveStream(getCachePath(), fileName, in);
							if (null != savedFile) {
								file = savedFile;
							} else {
								// Removes any file left at the final name when saving fails.
								deleteFile(getCachePath(), fileName);
							}
						}
					}
				}
			} catch (Throwable e) {
			} finally {
				// Copied to a local first, because onCancelled may null the field between the
				// check and the disconnect call.
				HttpURLConnection conn = connection;
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return file;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Disconnecting from here stops the transfer that loadFile is running in the background.
		if (connection != null) {
			try {
				connection.disconnect();
				connection = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * result is null when both cache and network failed, and the callback receives that null.
	 */
	protected void deliverResult(File result) {
		if (listener != null) {
			listener.onFileReady(result,md5Key(activityKey, currentUrl));
			listener = null;
		}
		super.onPostExecute(result);
	}

	/**
	 * String concatenation turns a null taskid or url into the text "null" before hashing.
	 */
	public String md5Key(String taskid, String url) {
		return MD5.getMD5String(taskid + url);
	}

	private File saveStream(String path, String fileName, InputStream stream) {
		FileOutputStream out = null;
		File cacheFile = null;
		File tempFile = null;
		// A path without a leading "/" gets one, so a null path resolves to cacheDir + "/null".
		String real_path = cacheDir
				+ ((path == null || !path.startsWith("/")) ? ("/" + path) : path);
		// 将数据写到某个文件夹下
		try {
			File folderFile = null;
			cacheFile = new File(real_path, fileName);
			if (!cacheFile.exists()) {
				folderFile = new File(real_path + "/");
				folderFile.mkdirs();
			}
			// The temp file sits in the target folder, so the rename stays within one directory
			// and the final name only ever holds a completed file.
			tempFile = File.createTempFile(fileName, ".tmp", new File(real_path));

			out = new FileOutputStream(tempFile);
			byte buf[] = new byte[1024];
			for (;;) {
				int len = stream.read(buf);
				if (len == -1) {
					break;
				}
				out.write(buf, 0, len);
			}
			stream.close();
			out.flush();
			out.close();
			// A failed rename is treated like any other error: the temp file is deleted and null
			// is returned.
			if (!tempFile.renameTo(cacheFile)) {
				throw new IOException();
			}
		} catch (Exception e) {
			cacheFile = null;
			if (tempFile != null) {
				tempFile.delete();
			}
		} finally {
			// Closing again here covers the exception paths; a repeat close after success is
			// harmless.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
		return cacheFile;
	}


	/**
	 * Public and static so callers can work out the same cache name for a URL; a null URL yields
	 * "".
	 */
	public static String generateFileName(String url) {
		String fileName = "";
		if (url != null) {
			fileName = fileNameGenerator.generate(url);
		}
		return fileName;
	}

	/**
	 * 从本地缓存获取文件，不存在返回null
	 */
	private File getFileFromLocal(String fileName, String path) {
		File file = null;
		if (fileName != null) {
			String real_path = cacheDir
					+ ((path == null || !path.startsWith("/")) ? ("/" + path) : path);
			LogUtil2.e("devtag", "getFileFromLocal:" + real_path);
			try {
				File f = new File(real_path, fileName);
				// Existence alone counts as a cache hit; the file's size or content is not
				// checked.
				if (f.exists()) {
					file = f;
				}
			} catch (Exception e) {
			}
		}
		return file;
	}

	/**
	 * 删除文件
	 * @param fileName 文件名
	 */
	private void deleteFile(String path, String fileName) {
		// Uses the same path rule as saveStream, so it targets the exact file that save would have
		// produced.
		String real_path = cacheDir
				+ ((path == null || !path.startsWith("/")) ? ("/" + path) : path);
		try {
			File f = new File(real_path, fileName);
			if (f != null) {
				f.delete();
			}
		} catch (Exception e) {
		}
	}


	//递归删除文件或文件夹
	public static void deleteRecursively(File file) {

		// Depth first: children are removed before their directory, because a non-empty directory
		// cannot be deleted.
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File childFileTemp : childFile) {
				deleteRecursively(childFileTemp);
			}
			file.delete();
		}
	}
}
