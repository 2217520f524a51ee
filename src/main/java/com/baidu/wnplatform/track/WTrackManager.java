/*
 * Replays recorded location tracks from text files on external storage as if they were live fixes.
 * startTrackGuide checks the track path and starts a TrackThread. The thread reads one
 * comma-separated record at a time, waits either the interval carried by the file or a user-set
 * interval, then posts the parsed WLocData to mHandler, which passes it to the registered
 * ILocationChangeListener. The reader, file index and last timestamp are shared between that
 * thread and callers, and reads and disposal lock the manager. stopTrackGuide stops the thread and
 * releases the reader.
 */
package com.baidu.wnplatform.track;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.walknavi.WModule;
import com.baidu.walknavi.WNavigator;
import com.baidu.wnplatform.location.ILocationChangeListener;
import com.baidu.wnplatform.log.WLog;
import com.baidu.wnplatform.model.datastruct.WLocData;
import com.baidu.wnplatform.util.CoordinateTransformUtil;
import com.baidu.wnplatform.util.EnvironmentUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class WTrackManager extends WModule {

	private static final String TAG = WTrackManager.class.getSimpleName();

	private static final String TRACK_PATH = "/WNavi/track/track.txt";

	private static final int MSG_GPS_TRACK_SUCC = 1;

	private static final int MSG_SENSOR_TRACK_SUCC = 2;

	public static final int TIME_INTERNAL_HIGH = 800;

	public static final int TIME_INTERNAL_MIDDLE = 500;

	public static final int TIME_INTERNAL_LOW = 300;

	private boolean isFileInstalled = false;

	private static String mGPSTrackFilePath = null;

	/**
	 * Timestamp of the previous 9-field record; it is 0 before the first record, so the first wait
	 * equals that record's raw timestamp.
	 */
	private Long mLastStampTime = 0L;

	/**
	 * Wait in ms before posting the current record, set by parseRecord from the file; -1 means the
	 * record gave no interval.
	 */
	private Long mRecordInternalTime = 600L;

	private static final Long GPS_RECORD_INTERNAL_INVALID = -1L;
	private static final int GPS_RECORD_FORMAT_LEN_V1 = 7;
	private static final int GPS_RECORD_FORMAT_LEN_V2 = 8;
	private static final int GPS_RECORD_FORMAT_LEN_DEFAULT = 9;

	private BufferedReader mBR;

	private File mFile;

	/**
	 * Position, in the track directory listing, of the file now being read; reset to 0 after the
	 * last file or on dispose.
	 */
	private int mFileIndex = 0;

	private TrackThread mTrackThread = null;

	private ILocationChangeListener mLocationListener = null;

	private Object lock = new Object();

	/**
	 * When true the thread waits mRecordInternalTime, and when false it waits mTimeInternal.
	 */
	private boolean mIsFileTimeInternalUsed = true;

	private int mTimeInternal;

	private class TrackThread extends Thread {

		private volatile boolean isRunning = true;

		public void run() {
			// The first record is read before any wait, so each record is delayed by the interval
			// parsed from that same record.
			WLocData locDelta = readOneRecord();
			while (isRunning && locDelta != null) {
				try {
					if (mIsFileTimeInternalUsed) {
						WLog.e(TAG, "[文件时间戳]读取轨迹记录点成功，延时" + mRecordInternalTime + "ms执行");
						// Waits the recorded interval, or 800 ms when the record carries none.
						sleep(mRecordInternalTime > 0 ? mRecordInternalTime : TIME_INTERNAL_HIGH);
					} else {
						WLog.e(TAG, "[用户设定]读取轨迹记录点成功，延时" + mTimeInternal + "ms执行");
						sleep(mTimeInternal);
					}
				} catch (InterruptedException e) {
					WLog.e(TAG, "TrackThread sleep InterruptedException IN");
					// An interrupt from setTimeInternalEnable leaves isRunning true, so the loop
					// posts the record early instead of stopping; only stopTracking ends the loop
					// here.
					if (!isRunning) {
						break;
					}
				}
				// Hands the record to the handler's thread rather than calling the listener from
				// this worker thread.
				Message msg = mHandler.obtainMessage(MSG_GPS_TRACK_SUCC);
				msg.obj = locDelta;
				mHandler.sendMessage(msg);

				locDelta = readOneRecord();
				if (locDelta == null) {
					// 上一个文件执行完毕，执行下一个文件
					WLog.e(TAG, "轨迹点为空，轨迹导航停止");
					closeReader();
					// Advancing the index makes readOneRecord open the next listed file. Past the
					// last file it resets the index to 0 and returns null, which ends the loop. A
					// parse failure also returns null, so it skips the rest of the current file.
					mFileIndex++;
					locDelta = readOneRecord();
				}
			}
		}

		public void stopTracking() {
			// Cleared before the interrupt so the catch in run sees false and breaks.
			isRunning = false;
			interrupt();
		};
	}

	public WTrackManager() {
		// Resolved on each construction; the field is static, so a later instance replaces the
		// path for all instances.
		mGPSTrackFilePath = EnvironmentUtilities.getExternalStorageFile()
				+ TRACK_PATH;
	}

	/**
	 * Created without a Looper argument, so it is bound to the constructing thread's looper and
	 * listener calls run there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GPS_TRACK_SUCC:
				WLocData location = (WLocData) msg.obj;
				if (mLocationListener != null) {
					mLocationListener.onLocationChange(location);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void release() {
		stopTrackGuide();
	}

	@Override
	public boolean ready() {
		WNavigator.getInstance().getNaviGuidance()
				.setLocateMode(3);
		return true;
	}

	/**
	 * @return 轨迹文件是否存在
	 */
	public boolean isGpsTrackFileInstalled() {
		return isFileInstalled;
	}

	/**
	 * 启动轨迹导航
	 */
	public void startTrackGuide() {
		initTrackLocation();
		// initTrackLocation runs first on every start, rechecking the path and resetting
		// mTimeInternal to 800; nothing starts when the path is missing.
		if (isFileInstalled) {
			// 如果打开轨迹导航失败，则不再播
			if (mTrackThread == null || !mTrackThread.isAlive()) {
				// A new thread is made only when none is alive, so repeated starts never run two
				// readers.
				mTrackThread = new TrackThread();
				mTrackThread.start();
			} else {
				WLog.e(TAG, "startTrackGuide mTrackThread already started");
			}
		}
	}

	/**
	 * 退出轨迹导航
	 */
	public void stopTrackGuide() {
		if (isFileInstalled) {
			// 退出轨迹导航
			if (mTrackThread != null && mTrackThread.isAlive()) {
				WLog.e(TAG, "用户中断轨迹复现");
				mTrackThread.stopTracking();
				// Cleared so the next start measures its first interval from 0 again.
				mLastStampTime = 0L;
				mTrackThread = null;
			}
			// Runs even when no thread was alive, so the reader and index are also reset after
			// playback ended on its own.
			diposeTrackLocation();
		}
	}

	/**
	 * 单帧执行
	 */
	public void guideSingleStep() {
		// Advances the same reader and file index as the thread, and delivers on the caller's
		// thread rather than through the handler.
		WLocData location = readOneRecord();
		if (location != null && mLocationListener != null) {
			mLocationListener.onLocationChange(location);
		}
	}

	/*
	 * 读取一条轨迹记录
	 */
	private synchronized WLocData readOneRecord() {
		String strLine;
		WLocData location = null;
		try {
			// Treats the track path as a directory and opens the entry at mFileIndex only when it
			// is a regular file ending in .txt; otherwise mBR stays null.
			if (mBR == null && mFile != null && mFile.exists()) {
				File[] subFiles = mFile.listFiles();
				if (subFiles != null && subFiles.length > 0) {
					if (mFileIndex < subFiles.length) {
						File file = subFiles[mFileIndex];
						if (file.isFile()) {
							String fileName = file.getName();
							WLog.e(TAG, "GPS Data fileName = " + fileName);
							if (!TextUtils.isEmpty(fileName)
									&& fileName.endsWith(".txt")) {
								mBR = new BufferedReader(new FileReader(file));
							}
						}
					} else {
						mFileIndex = 0;
					}
				}
			}

			// With no open reader this call throws and the catch returns null; at end of file
			// readLine gives null, which parseRecord also turns into null.
			strLine = mBR.readLine();
			WLog.e(TAG, "line = " + strLine);

		} catch (Exception e) {
			return location;
		}

		try {
			// A NumberFormatException from any field is logged and yields null, which the thread
			// treats like the end of the file.
			location = parseRecord(strLine, true);
		} catch (NumberFormatException e) {
			WLog.e(TAG, "parseRecord NumberFormatException, line = " + strLine);
		}
		return location;
	}

	private WLocData parseRecord(String strLine,
			boolean isRecordInternalTimeOfTrack) {
		WLocData locDelta = new WLocData();

		if (!TextUtils.isEmpty(strLine)) {
			String[] locationString = strLine.split(",");
			if (locationString != null && locationString.length > 0) {
				// The first field selects the layout: 2 carries a position, while 0 carries only
				// an interval.
				int enLoc = Integer.parseInt(locationString[0]);

				double Longitude = 0.0;
				double Latitude = 0.0;
				float Speed = 0.0f;
				float Angle = 0.0f;
				float Accuracy = 0.0f;

				// Example for 9 fields: timestamps 1000 then 1600 give waits of 1000 and 600 ms,
				// since the first is measured from mLastStampTime 0. Other lengths leave the
				// coordinates at 0 and keep the previous interval.
				if (enLoc == 2) {

					if (locationString.length == GPS_RECORD_FORMAT_LEN_V1) {
						// 7个字段，老版本无时间戳
						Longitude = Double.parseDouble(locationString[1]);// 经度
						Latitude = Double.parseDouble(locationString[2]);// 纬度
						Speed = Float.parseFloat(locationString[3]);// 速度
						Angle = Float.parseFloat(locationString[4]);// 方向
						Accuracy = Float.parseFloat(locationString[5]);// 精度
						// -1 makes the thread fall back to 800 ms.
						mRecordInternalTime = GPS_RECORD_INTERNAL_INVALID;
					} else if (locationString.length == GPS_RECORD_FORMAT_LEN_V2) {
						// 8个字段，第8个字段为记录间隔
						Integer.parseInt(locationString[0]);
						Longitude = Double.parseDouble(locationString[1]);// 经度
						Latitude = Double.parseDouble(locationString[2]);// 纬度
						Speed = Float.parseFloat(locationString[3]);// 速度
						Angle = Float.parseFloat(locationString[4]);// 方向
						Accuracy = Float.parseFloat(locationString[5]);// 精度
						mRecordInternalTime = Long.parseLong(locationString[7]);
					} else if (locationString.length == GPS_RECORD_FORMAT_LEN_DEFAULT) {
						// 9个字段
						Integer.parseInt(locationString[0]);
						Longitude = Double.parseDouble(locationString[1]);// 经度
						Latitude = Double.parseDouble(locationString[2]);// 纬度
						Speed = Float.parseFloat(locationString[3]);// 速度
						Angle = Float.parseFloat(locationString[4]);// 方向
						Accuracy = Float.parseFloat(locationString[5]);// 精度
						if (isRecordInternalTimeOfTrack) {
							long stampTime = Long.parseLong(locationString[8]);// 时间戳
							mRecordInternalTime = Math.abs(stampTime
									- mLastStampTime);
							mLastStampTime = stampTime;
							WLog.e(TAG, "[文件时间戳] stampTime：" + stampTime
									+ "mRecordInternalTime:"
									+ mRecordInternalTime);
						}

					}

				} else if (enLoc == 2 || enLoc == 0) {
					// For a first field of 0 no position is read, so the output comes from 0,0. A
					// 2-field line clears the interval, and a 3-field line takes its third field
					// as the interval in ms.
					if (locationString.length == 2) {
						mRecordInternalTime = GPS_RECORD_INTERNAL_INVALID;
					} else if (locationString.length == 3) {
						mRecordInternalTime = Long
								.parseLong(locationString[2]);
					}
				}
				locDelta.accuracy = Accuracy;
				// Converts the recorded WGS84 coordinates with CoordinateTransformUtil before
				// filling the output.
				GeoPoint point = CoordinateTransformUtil
						.transferWGS84ToGCJ02(Longitude, Latitude);

				locDelta.longitude = (double) point.getLongitudeE6() / (double) 100000;
				locDelta.latitude = (double) point.getLatitudeE6() / (double) 100000;

				locDelta.speed = Speed;
				locDelta.direction = Angle;

				WLog.e(TAG, locDelta.toString());
			} else {
				locDelta = null;
			}
		} else {
			locDelta = null;
		}

		return locDelta;
	}

	public void setTrackLocationListener(ILocationChangeListener listener) {
		mLocationListener = listener;
	}

	public void setTimeInternalEnable(boolean enable) {
		// Switching to the user interval interrupts the current file-driven sleep, so the new
		// setting applies from the next wait.
		mIsFileTimeInternalUsed = enable;
		if (mTrackThread != null && mTrackThread.isAlive()) {
			if (!mIsFileTimeInternalUsed) {
				WLog.e(TAG, "setTimeInternalEnable, mTrackThread.interrupt()");
				mTrackThread.interrupt();
			}
		}
	}

	public boolean getTimeInternalEnable() {
		return mIsFileTimeInternalUsed;
	}

	public void setTimeInternal(int internal) {
		// Ignored while file intervals are in use, so call setTimeInternalEnable(false) first;
		// initTrackLocation also overwrites the value with 800 on each start.
		if (!mIsFileTimeInternalUsed) {
			WLog.e(TAG, "setTimeInternal, mIsTimeInternalUsed = false, internal = " + internal);
			mTimeInternal = internal;
		}
	}

	public int getTimeInternal() {
		return mTimeInternal;
	}

	/*
	 * 初始化load一个轨迹数据文件
	 */
	private void initTrackLocation() {
		// Only existence is checked here; whether the path is a directory of .txt files is
		// discovered when reading.
		mFile = new File(mGPSTrackFilePath);
		if (!mFile.exists()) {
			isFileInstalled = false;
		} else {
			isFileInstalled = true;
			mTimeInternal = TIME_INTERNAL_HIGH;
			WLog.e(TAG, "initTrackLocation, mTimeInternal = " + mTimeInternal);
		}
	}

	private void diposeTrackLocation() {
		// Locks the same monitor as readOneRecord, so the reader cannot be closed during a read.
		synchronized (this) {
			mFile = null;
			closeReader();
			mFileIndex = 0;
		}
	}

	private synchronized void closeReader() {
		if (mBR != null) {
			try {
				mBR.close();
			} catch (IOException e) {
				WLog.e(TAG, "closeReader IOException");
			}
			// Nulling the reader lets readOneRecord open a file again.
			mBR = null;
		}
	}
}
