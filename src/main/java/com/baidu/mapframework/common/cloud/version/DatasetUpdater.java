/*
 * Keeps a downloaded data file in step with a version number pushed by cloud control. Each cloud
 * result for the registered key carries a version and a URL. When that version beats both the
 * payload stored last time and this file's entry in a version list file, the URL is fetched
 * synchronously on a new thread. A JSON response is written to the output directory through a temp
 * file and a rename. Only after that succeeds is the cloud payload stored, so its version becomes
 * the baseline for the next comparison.
 */
package com.baidu.mapframework.common.cloud.version;

import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.SyncHttpClient;
import com.baidu.platform.basic.NamedThread;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatasetUpdater implements CloudControlListener {

	/**
	 * Serves both as the cloud command this instance listens for and as the key its last applied
	 * payload is stored under.
	 */
	private String key = null;
	private String fileName = null;
	/**
	 * Created on the first update that needs a download and reused after that.
	 */
	private SyncHttpClient httpClient;
	/**
	 * Directory that writeFile writes into; the version file is always read from the default
	 * output directory, whatever this holds.
	 */
	private String outputDirPath = null;
	private static final String VERSION_FILE_NAME = "VerDatset.dat";
	private static final int TIMEOUT_MS = 30 * 1000;

	/**
	 * 构造函数
	 * 
	 * @param key
	 *            云控key
	 * @param filename
	 *            文件在文件系统里的名字
	 */
	public DatasetUpdater(String key, String filename) {
		this.key = key;
		fileName = filename;
		outputDirPath = SysOSAPIv2.getInstance().getOutputDirPath();

	}

	/**
	 * 构造函数
	 * 
	 * @param key
	 *            云控key
	 * @param filename
	 *            文件在文件系统里的名字
	 * @param filepath
	 *            文件在文件系统里的路径
	 */
	public DatasetUpdater(String key, String filename, String filepath) {
		this.key = key;
		fileName = filename;
		outputDirPath = filepath;
	}

	public void register() {
		CloudController.getInstance().registerListener(key, this);
	}

	public void unregister() {
		CloudController.getInstance().unregisterListener(key, this);
	}

	@Override
	public void onCloudControlResult(final String command,
			final JSONObject content) {
		(new NamedThread(new Runnable() {

            @Override
            public void run() {
                // Results for other commands, or with null content, are ignored. A missing "ver"
                // reads as 0 and a missing "url" as an empty string.
                if (command.equals(key) && content != null) {
                    // 获取对应更新的地址和数据文件版本号
                    int ver = content.optInt("ver");
                    String url = content.optString("url");
                    if (isUpdateNeeded(ver, fileName)) {
                        if (httpClient == null) {
                            httpClient = new SyncHttpClient();
                        }
                        httpClient.get(url, new VersionResponseHandler(
                                content));
                    }
                }
            }
        })).start();
	}

	/**
	 * 文件保存
	 */
	private void saveResponse(String responseStr, JSONObject jsonResult) {
		// The payload is stored only after a successful write, so a failed download or write
		// leaves the old stored version in place and a later result can try again.
		boolean ret = writeFile(responseStr, fileName);
		if (ret) {
			CloudController.getInstance().saveJson(key, jsonResult);
		}
	}



	/**
	 * 判断新版本号是否高于已保存的版本和版本文件中记录的版本
	 */
	protected boolean isUpdateNeeded(int newVer, String fileName) {
        int ver = 0;
        boolean ret = false;
        // 先判断下当前保存的version
        try {
            JSONObject savedJson = CloudController.getInstance().loadJson(key);
            if (savedJson != null) {
                ver = savedJson.optInt("ver");
                // Example: a stored ver of 5 rejects a new 5 and passes a new 6 on to the file
                // check. Without a stored payload this step is skipped.
                if (newVer <= ver) {
                    return false;
                }
            }
        } catch (JSONException e) {
        }
        // 向版本文件中验证版本
        String filepath = SysOSAPIv2.getInstance().getOutputDirPath() + "/" + VERSION_FILE_NAME;
        File file = new File(filepath);
        // Without a version file, or without an entry whose "f" equals fileName, ret stays false
        // and no download happens.
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                int len = fis.available();
                byte[] buffer = new byte[len];
                fis.read(buffer, 0, len);

                String content = new String(buffer);

                // Expects an array of objects such as {"f": name, "v": version}. With
                // [{"f":"a.dat","v":3}] and fileName "a.dat", a new version of 4 returns true and
                // 3 returns false.
                JSONArray verObj = new JSONArray(content);
                for (int i = 0; i < verObj.length(); i++) {
                    JSONObject obj = verObj.optJSONObject(i);
                    if (obj != null) {
                        int v = obj.optInt("v");
                        String name = obj.optString("f");
                        if (name != null && name.equals(fileName)) {
                            if (newVer > v) {
                                ret = true;
                                break;
                            }
                        }
                    }
                }
                fis.close();
            } catch (FileNotFoundException e) {
                // Read or parse failures are logged and leave ret false.
                LogUtil2.logException(DatasetUpdater.class.getSimpleName(), "exception", e);
            } catch (IOException e) {
                LogUtil2.logException(DatasetUpdater.class.getSimpleName(), "exception", e);
            } catch (JSONException e) {
                LogUtil2.logException(DatasetUpdater.class.getSimpleName(), "exception", e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        LogUtil2.logException(DatasetUpdater.class.getSimpleName(), "exception", e);
                    }
                }
            }
        }
        return ret;
	}

	/**
	 * Carries the cloud payload that triggered the request, so it can be stored once the response
	 * is on disk.
	 */
	private class VersionResponseHandler extends JsonHttpResponseHandler {

		private JSONObject json = null;

		public VersionResponseHandler(JSONObject json) {
			this.json = json;
		}

		/**
		 * JSON object and JSON array responses are both written in their string form.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			saveResponse(response.toString(), json);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			super.onSuccess(statusCode, headers, response);
			saveResponse(response.toString(), json);
		}
	}

	/**
	 * Writes to "<name>.tmp" first, then deletes the target and renames the temp over it. Returns
	 * false on null arguments, open/write errors or a failed rename, and true once the rename
	 * succeeds.
	 */
	protected boolean writeFile(String fileContent, String fileName) {
		if (fileContent == null || fileName == null) {
			return false;
		}
		boolean ret = false;
		String filepath = outputDirPath + "/" + fileName;
		// The content goes to a sibling .tmp file first, so the real file is replaced only after a
		// complete write.
		String tempFilepath = filepath + ".tmp";
		File tmpfile = new File(tempFilepath);
		// A leftover temp file from an earlier failed run is removed first.
		if (tmpfile.exists()) {
			tmpfile.delete();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(tempFilepath);
			if (out.getFD().valid()) {
				// The bytes use the platform default charset.
				out.write(fileContent.getBytes());
				out.close();
			} else {
				return ret;
			}
		} catch (FileNotFoundException e) {
			return ret;
		} catch (IOException e) {
			return ret;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		File file = new File(filepath);
		if (file.exists()) {
			// Deleted first because File.renameTo is not guaranteed to replace an existing target
			// on every platform. Between this delete and the rename, the target file is absent.
			file.delete();
		}
		File realtmpfile = new File(tempFilepath);
		if (realtmpfile.exists()) {
			ret = realtmpfile.renameTo(file);
		}
		return ret;
	}

}
