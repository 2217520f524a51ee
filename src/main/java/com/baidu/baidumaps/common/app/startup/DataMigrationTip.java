/*
 * Moves the offline data folder from the deprecated data path to the data path of the second
 * storage, then restarts the map. show resolves both folders and calls copyDataDir, which opens a
 * non-cancelable progress dialog and starts an AsyncTask. The task counts files, pauses offline
 * map and navigation downloads, clears the target and copies the source tree into it, writing
 * progress and the result into the dialog's text. The restart button stays disabled until the task
 * ends; pressing it calls restartAfterMigration, which switches the preferred storage only after a
 * successful copy, schedules a relaunch and posts an exit event.
 */
package com.baidu.baidumaps.common.app.startup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.localmap.LocalMapManager2;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidumaps.common.event.ExitAppEvent;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 将旧数据目录中的数据迁移至第二个存储的数据目录，完成后重启地图
 */
public class DataMigrationTip extends StartupTip {
	/**
	 * Created anew on each copyDataDir call; the background task re-enables its positive button
	 * when it finishes.
	 */
	private BMAlertDialog progressDialog;
	/**
	 * Sum of the files found under the source and, before clearing, under the target, since both
	 * deletions and copies advance the progress.
	 */
	private int totalFiles;
	/**
	 * Incremented once per deleted target file and once per copied source file. Example: 30 source
	 * and 10 old target files give totalFiles 40; after all 10 deletions and 10 copies this is 20,
	 * shown as 20*100/40 = 50%.
	 */
	private int copiedFiles;
	/**
	 * Set on the UI thread in onPostExecute only when no exception occurred, and read when the
	 * restart button is pressed.
	 */
	private boolean migrationSucceeded;
    public DataMigrationTip(Context context) {
        super(context);
    }

    private void copyDataDir(final File oldDir,final File newDir) {
		OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				restartAfterMigration();
			}
		};

		final BMAlertDialog.Builder builder = new BMAlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.sdcard_progress, null);
		final TextView progressText = (TextView) view.findViewById(R.id.progress_text);
		progressText.setText("检测到当前为Android4.4版本以上系统，为保证离线数据正常使用，正在调整数据目录，请稍等。\n\n已完成0%");
		builder.setView(view);
		builder.setTitle("移动文件中");
		builder.setPositiveButton("重启地图", okListener);
		builder.setCancelable(false);
		progressDialog = builder.create();
		progressDialog.show();
		// Disabled here and enabled in onPostExecute, so with setCancelable(false) the dialog
		// cannot be left until the copy ends.
		progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		new AsyncTask<File, Integer, Void>() {

			// Written on the background thread and read in onPostExecute, which AsyncTask runs
			// after doInBackground returns.
			private boolean copyFailed = false;

			@Override
			protected void onProgressUpdate(Integer... values) {
				progressText.setText("检测到当前为Android 4.4版本以上系统，为保证离线数据正常使用，正在调整数据目录，请稍等。\n\n已完成"+values[0].toString()+"%");
			}

			@Override
			protected void onPostExecute(Void result) {
				// The button is enabled on both branches, but only success sets
				// migrationSucceeded, so after a failure the restart leaves the preferred storage
				// unchanged.
				if (!copyFailed) {
					migrationSucceeded = true;
					progressText.setText("离线数据已可正常使用。\n\n温馨提示：\n1）Android4.4（及以上版本）系统导致通过“设置“-“应用程序”清除数据时外置卡上的地图数据也将被删除，建议勿清除数据。\n2）为减少空间，原数据文件夹（" + StorageSettings.getInstance().getDeprecatedDataPath() + "）可删除。");
				} else {
					progressText.setText("文件读写异常导致数据拷贝失败，请重新设置。");
				}
				progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
			}

			@Override
			protected Void doInBackground(File... files) {
				// An exception from counting, pausing or copying aborts the remaining steps and
				// marks the task failed; files already deleted or copied are not restored.
				try {
					File src = files[0];
					File dest = files[1];
					if (!dest.exists()) {
						dest.mkdirs();
					}
					// Counting runs after mkdirs, so a freshly created empty target adds nothing
					// to the total.
					countFiles(src, dest);
					LocalMapManager2.getInstance().pauseAllDownloads(0);
					BaiduNaviManager.getInstance().pauseAllDownload(); // 暂停离线导航下载
					copyContents(src, dest);
				} catch (Exception e) {
					copyFailed = true;
				}
				return null;
			}

			private void copyContents(File src, File dest) throws IOException {
				// Clearing first leaves the target holding only the source's files; deleteContents
				// also removes dest itself, and copyDirectory recreates it.
				if (dest.exists()) {
					deleteContents(dest);
				}
				copyDirectory(src, dest);
			}

			private void deleteContents(File dir) {
				if (dir.isDirectory()) {
					for (File file : dir.listFiles()) {
						if (file.isDirectory()) {
							deleteContents(file);
						} else {
							file.delete();
							copiedFiles++;
							// Keeps the percentage from dividing by zero.
							if (totalFiles != 0) {
								publishProgress(copiedFiles*100 / totalFiles);
							}
						}
					}
				}
				// The directory is removed last because File.delete fails on a directory that
				// still has entries.
				dir.delete();
			}

		    // Recreates the source tree under targetLocation depth first, sending each regular
		    // file through copyFile.
		    private void copyDirectory(File sourceLocation, File targetLocation)
		            throws IOException {

		        if (!targetLocation.exists()) {
		        	targetLocation.mkdir();
		        }

		        File[] subFiles = sourceLocation.listFiles();
		        for (File f : subFiles) {
		        	if (f.isDirectory()) {
		        		copyDirectory(f, new File(targetLocation, f.getName()));
		        	} else {
			            copyFile(f, new File(targetLocation, f.getName()));
		        	}
		        }
		    }

		    // Copies in 1 KB chunks, then counts the file and publishes progress; a read or write
		    // error reaches doInBackground after the streams are closed.
		    private void copyFile(File sourceLocation, File targetLocation)
		            throws IOException {
		    	InputStream in = null;
		    	OutputStream out = null;
		    	if (!targetLocation.exists()) {
		   			targetLocation.createNewFile();
		    	}

		    	try {
		    		in = new FileInputStream(sourceLocation);
		    		out = new FileOutputStream(targetLocation);

		    		byte[] buf = new byte[1024];
		    		int len;
		    		while ((len = in.read(buf)) != -1) {
		    			out.write(buf, 0, len);
		    		}
		    		out.flush();
		    		// Counted only after the full copy and flush, so a file that fails adds no
		    		// progress.
		    		copiedFiles++;
					if (totalFiles!=0) {
						publishProgress((copiedFiles * 100) / totalFiles);
					}
				} finally {
					// Closes out before in; close errors are logged rather than thrown, so they do
					// not replace an exception from the copy itself.
					if (out != null) {
						try {
							out.close();
		    			} catch (IOException e) {
		    				LogUtil2.error(DataMigrationTip.class.getSimpleName(), "exception", e);
		    			} finally {
							if (in != null) {
								try {
									in.close();
								} catch (IOException e) {
									LogUtil2.error(DataMigrationTip.class.getSimpleName(), "exception", e);
								}
							}
						}
		   			} else if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							LogUtil2.error(DataMigrationTip.class.getSimpleName(), "exception", e);
						}
					}
		 		}
			}
		}.execute(oldDir, newDir);
    }

    @Override
    protected void show() {
        super.show();
        // Index 1 below is the second storage, whose existence shouldPrompt checks.
        File oldDir =new File(StorageSettings.getInstance().getDeprecatedDataPath());
        File newDir =new File(StorageSettings.getInstance().getAllStorages().get(1).getDataPath());
        copyDataDir(oldDir, newDir);
    }


	@Override
    boolean isRequired() {
        return false;
    }


	@Override
	boolean shouldPrompt() {
		 // These are exactly the two inputs show relies on: a second storage and a non-null
		 // deprecated path.
		 return StorageSettings.getInstance().getAllStorages().size() > 1 && StorageSettings.getInstance().getDeprecatedDataPath() != null;
	}

    /**
     * Empty because the progress dialog is built inside copyDataDir when show runs.
     */
    @Override
    void buildDialog() {}

	/**
	 * Resets both counters so each run starts its percentage at zero.
	 */
	private void countFiles(File src, File dest) {
		totalFiles = 0;
		copiedFiles = 0;
		// 计算源文件数量
		countSourceFiles(src);
		// 计算目标文件数量
		countTargetFiles(dest);
	}

	private void countSourceFiles(File dir) {
		if (dir.isDirectory()) {
			for (File file : dir.listFiles()) {
				countSourceFiles(file);
			}
		} else {
			totalFiles++;
		}
	}

	private void countTargetFiles(File dir) {
		if (dir.isDirectory()) {
			for (File file : dir.listFiles()) {
				countTargetFiles(file);
			}
		} else {
			totalFiles++;
		}
	}

	private void restartAfterMigration() {
        // After a successful copy the new storage is made preferred before exit so the relaunched map uses it.
        if (migrationSucceeded) {
            StorageSettings.getInstance().setPreferredStorage(context, StorageSettings.getInstance().getAllStorages().get(1));  //设置新路径
        }
        // The relaunch is set 2000 ms of elapsed real time ahead, then ExitAppEvent is posted, so
        // the service starts after the app has been asked to exit.
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, StartMapService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        mgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()+2000, pendingIntent);
        BMEventBus.getInstance().post(new ExitAppEvent());
    }

}
