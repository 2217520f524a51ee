/*
 * Static helpers for the picture-upload code: string checks, query and JSON building,
 * date-to-seconds conversion, bitmap decoding, scaling and JPEG saving, gzip stream copying,
 * storage and network checks, and keyboard hiding. The file writers join path and fileName by
 * plain string concatenation, so callers must pass a path that ends in a separator. The methods
 * share no state apart from the copy buffer size, and the last four simply delegate to others.
 */
package com.baidu.components.uploadpic.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.baidumaps.ugc.UgcUtils;
import com.baidu.platform.comapi.util.LogUtil2;

public class PicUtils {
	private static final String logTag = "Util";
	/**
	 * Size in bytes of the chunk used by both gzip copy loops.
	 */
	private static int bufferSize = 1024;
	
	/**
	 * An argument outside 0–23 falls back to 0 for the start or 24 for the end. Both bounds are
	 * inclusive against the device's current local hour. For example, (9, 17) is true from 9:00
	 * through 17:59, and (-1, 30) is always true.
	 */
	public static boolean isCurrentHourInRange(int startTime, int endTime)
	{
		int s = 0;
		int e = 24;
		if(startTime < 0 || startTime > 23)
		{
			
		}
		else
		{
			s = startTime;
		}
		if(endTime < 0 || endTime > 23)
		{
			
		}
		else
		{
			e = endTime;
		}
		
		Date currentTime = new Date(); 
		int hours = currentTime.getHours();
		
		boolean b = hours >= s && hours <= e;
		return b;
	}
	
	/**
	 * Each map entry becomes a string property. Any JSONException yields an empty string instead
	 * of partial JSON.
	 */
	public static String mapToJson(HashMap<String,String> map)
	{
		String jsonStr = "";		
		try{
			
			JSONObject urlContent = new JSONObject(); 
			Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
			while (iterator.hasNext()) { 
			    Map.Entry<String, String> province = iterator.next();
			    urlContent.put(province.getKey(), province.getValue());
			}
			jsonStr = urlContent.toString();
			                        
		}catch (JSONException e){
			
		}
		
		return jsonStr;
	}
	
	//日期字符串转秒级时间戳
	public static String dateToTimestamp(String date)
	{
		// Parsed in the default time zone. For example, "2000-01-01" gives the midnight instant
		// divided by 1000. An unparsable date leaves the result null.
		String timestamp = null;
		SimpleDateFormat startformat = new SimpleDateFormat("yyyy-MM-dd"); 
	    try { 
	      Date startime = startformat.parse(date); 
	      long startime_long = startime.getTime();
	      timestamp = String.valueOf(startime_long / 1000);
	    } catch (Exception e) { 
	    }
		
		return timestamp;
	}
	/**
	 * Keys that are null or empty are skipped. The first kept key gets "?" unless hasParams is
	 * true, and later keys get "&". For example, {a=1, b=2} gives "?a=1&b=2", or "&a=1&b=2" with
	 * hasParams, with order following HashMap iteration. Values are concatenated as they are.
	 */
	public static String buildQueryString(HashMap<String, String> hm, boolean hasParams)
	{
		String result = "";
		if(hm.size()==0)
		{
			return result;
		}
		Iterator<String> temp=hm.keySet().iterator();    //获得HashMap的迭代器
		
		boolean isFirst = true;
		while(temp.hasNext()){
			String key= temp.next();
			if(isFirst && !hasParams)
			{
				if(key!=null && !key.equals(""))
				{
					result += "?" + key + "=" + hm.get(key);
					isFirst = false;
				}
			}
			else
			{
			    if(key!=null && !key.equals(""))
				{
				    result += "&" + key + "=" + hm.get(key);
				}
			}
		}
		
		return result;
	}
	
	public static boolean isDecimal(String str)
	{
		// Empty input is rejected here because the pattern, made entirely of optional parts, would
		// otherwise match "". Strings such as "12.", ".5" and "." still pass.
		if(str == null || "".equals(str) )
		{
			return false;
		}
		boolean flag = false;
		Pattern p = Pattern
				.compile("[0-9]*(\\.?)[0-9]*");
		Matcher m = p.matcher(str);
		flag = m.matches();
		return flag;
	}
	
	public static boolean isDigits(String str)
	{
		if(str == null)
		{
			return false;
		}
		boolean flag = false;
		Pattern p = Pattern
				.compile("[0-9]+");
		Matcher m = p.matcher(str);
		flag = m.matches();
		return flag;
	}
	
	//判空
	public static boolean isNullOrEmpty(String str) {
		// Besides null and "", the literal strings "null" and "(null)" also count as empty.
		return null == str || 0 == str.length() || str.equals("null") || str.equals("(null)");
	}
	
	
	
	
	/**
	 * 从Uri解码图片，按最长边计算采样率
	 */
	public static Bitmap loadBitmap(Context context, Uri uri, int size) {
		Bitmap bitmap = null;
		ContentResolver contentResolver = context
				.getContentResolver();
		ParcelFileDescriptor parcelFileDescriptor = null;
		// Decodes twice. The first pass only reads the dimensions, and the second decodes with a
		// sample size equal to the longest side divided by size, using integer division. For
		// example, 4000x3000 with size 1000 samples at 4. A missing file gives null, and the
		// descriptor is closed in the finally block.
		try {
			if (uri != null) {
				 parcelFileDescriptor = contentResolver.openFileDescriptor(
						uri, "r");

				BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();

				sBitmapOptionsCache.inPreferredConfig = Bitmap.Config.ARGB_8888;
				sBitmapOptionsCache.inDither = false;
				sBitmapOptionsCache.inJustDecodeBounds = true;
				
				BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, sBitmapOptionsCache);

				if (sBitmapOptionsCache.outWidth > sBitmapOptionsCache.outHeight) {
					sBitmapOptionsCache.inSampleSize = sBitmapOptionsCache.outWidth / size;
				} else {
					sBitmapOptionsCache.inSampleSize = sBitmapOptionsCache.outHeight / size;
				}

				sBitmapOptionsCache.inJustDecodeBounds = false;

				bitmap = BitmapFactory.decodeFileDescriptor(
						parcelFileDescriptor.getFileDescriptor(), null,
						sBitmapOptionsCache);
                
				Bitmap temp2 = null;
				if (bitmap != null) {
					temp2 = Bitmap.createScaledBitmap(bitmap,
							sBitmapOptionsCache.outWidth,
							sBitmapOptionsCache.outHeight, true);
					// The decoded bitmap is recycled only when createScaledBitmap returned a
					// different object, since recycling the returned one would leave the caller an
					// unusable bitmap.
					if(!bitmap.equals(temp2))
					{
						bitmap.recycle();
					}
					bitmap = temp2;
				}
			}
		} catch (FileNotFoundException e) {
			bitmap = null;
		} finally {
			try {

				if (parcelFileDescriptor != null) {
					parcelFileDescriptor.close();
				}

			} catch (IOException e) {
			}
		}
		return bitmap;
	}
	/**
	 * Scales uniformly so that the longer side becomes size. For example, 800x600 with size 400
	 * gives a factor of 0.5 and a 400x300 result. A square image uses the height branch.
	 */
	public static Bitmap scaleBitmap(Bitmap bm, int size)
	{
		Bitmap returnBm = null;
 
		// 获取这个图片的宽和高
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth;
		float scaleHeight;
		// 计算缩放比例
		if (width > height) {
			scaleWidth = size / (float) width;
			scaleHeight = scaleWidth;
		} else {
			scaleHeight = size / (float) height;
			scaleWidth = scaleHeight;
		}
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
 
		// 得到新的图片
		returnBm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return returnBm;
	}
	/**
	 * finish writes the gzip trailer. Closing the gzip stream also closes the output, while the
	 * input is left open.
	 */
	public static void gzipCompress(InputStream input, OutputStream output) throws Exception {
		
		GZIPOutputStream gout = new GZIPOutputStream(output);
		byte[] buf = new byte[bufferSize];
        int num;

        while ((num = input.read(buf, 0, buf.length)) != -1) {
        	gout.write(buf, 0, num);
        }
        gout.finish();
        gout.flush();
        gout.close();
	}

	/**
	 * Closing the gzip stream also closes the input; the output is left open for the caller.
	 */
	public static void gzipDecompress(InputStream input, OutputStream output)
			throws Exception {
		GZIPInputStream gin = new GZIPInputStream(input);

		byte[] buf = new byte[bufferSize];

		int num;
		while ((num = gin.read(buf, 0, buf.length)) != -1) {
			output.write(buf, 0, num);
		}
		gin.close();
	}
	
	public static void dial(Activity mContext, String phoneNumber)
	{
		Uri uri = Uri.parse("tel:"+phoneNumber);
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		mContext.startActivity(it);
	}
	/**
	 * Text longer than start is cut to its first start characters and then append is added, so
	 * "abcdef" with 3 and "..." gives "abc...". Text that is empty or null-like is returned
	 * unchanged.
	 */
	public static String truncate(String words, int start, String append)
	{
		if(PicUtils.isNullOrEmpty(words))
		{

		}
		else if(words.length()>start)
		{

			words = words.substring(0, start) + append;
		}
		return words;
	}
	/**
	 * MODE_APPEND adds to an existing private file instead of replacing it.
	 */
	public void writePrivateFile(Context context, String fileName, String content) throws Exception {
        FileOutputStream fileOutputStream = context.openFileOutput(
                fileName, Context.MODE_APPEND);
        try {
            fileOutputStream.write(content.getBytes());
        } finally {
            fileOutputStream.close();
        }
    }
	
	public static String writeStringToFile(String channelID, String path, String fileName)
	{
		String fullPath = null;
		if(channelID != null)
		{
			FileOutputStream fOut = null;
			try {
				File fileAll = new File(path);
				if(!fileAll.exists())
				{
					fileAll.mkdirs();
				}	
				File f = new File(path + fileName);
				// Any existing file is deleted first, so the new content replaces it rather than
				// being appended.
				if(f.exists())
				{
					f.delete();
				}
			    if(f.createNewFile()){
					fOut = new FileOutputStream(f);
					byte[] temp = channelID.getBytes();
					fOut.write(temp);
					fOut.flush();
					fOut.close();
				}
			} catch (FileNotFoundException e) {
				return fullPath;
			} catch (IOException e) {
			} finally {
				if (fOut != null) {
					try {
						fOut.close();
					} catch (IOException e) {
					}
				}
			}			
			fullPath = path + fileName;
		}
		return fullPath;
	}
	//将图片以JPEG格式写入文件
	public static String writeBitmapToFile(Bitmap bitmap, String path, String fileName)
	{
		String fullPath = null;
		if(bitmap == null)
		{
			LogUtil2.e("Util", "writeToFile0: " + path + fileName);
		}
		else
		{
			LogUtil2.e("Util", "writeToFile1: " + path + fileName);
			FileOutputStream fOut = null;
			try {
				File fileAll = new File(path);
				if(!fileAll.exists())
				{
					fileAll.mkdirs();
				}				
				File f = new File(path + fileName);
				if(f.exists())
				{
					f.delete();
				}
				LogUtil2.e("Util", "writeToFile2: " + path + fileName);
			    if(f.createNewFile()){
					fOut = new FileOutputStream(f);
					// The bitmap is written as JPEG at quality 90. A null bitmap or a
					// FileNotFoundException or IOException makes the method return null.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
					fOut.flush();
					fOut.close();
					LogUtil2.e("Util", "createNewFile: " + path + fileName);
				}
			} catch (FileNotFoundException e) {
				LogUtil2.e("Util", "FileNotFoundException: " + path + fileName);
				return fullPath;
			} catch (IOException e) {
				return fullPath;
			} finally {
				if (fOut != null) {
					try {
						fOut.close();
					} catch (IOException e) {
					}
				}
			}			
			LogUtil2.e("Util", "return" + path + fileName);
			fullPath = path + fileName;
		}

		return fullPath;
	}
	
	public static long getSdcardAvailableSize(){
		long sdcardAvailSize = -1;
		String sdcardState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
			StatFs stat = new StatFs(PathConfig.baseCacheDir);
			long blockSize = stat.getBlockSize();//块大小
			long availableBlocks = stat.getAvailableBlocks();//块数量
			// Available bytes converted to whole megabytes. For example, 262144 free blocks of
			// 4096 bytes gives 1024. The result is -1 when external storage is not mounted.
			sdcardAvailSize = availableBlocks * blockSize / 1024 / 1024;
			LogUtil2.info("", "sdcardAvailSize:" + sdcardAvailSize + "MB");
		} else {
			LogUtil2.info(sdcardState, "sdcard is not mounted");
		}
		return sdcardAvailSize;
	}

	public static boolean isNetworkAvailable(){
		boolean isNetAvailable = false;
    	// The result is false when the shared application context is not set or there is no active
    	// network.
    	if(UgcUtils.appContext != null){
    		ConnectivityManager cwjManager = (ConnectivityManager) UgcUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE); 	
        	if(cwjManager.getActiveNetworkInfo() != null){
        		isNetAvailable =  cwjManager.getActiveNetworkInfo().isAvailable();      		
        	}		
    	}  	
		return isNetAvailable;
	}
	public static void hideSoftInput(Activity activity) {
        if(activity != null) {
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE. The window token is
            // taken from the decor view, so no focused view is needed.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getApplicationWindowToken(), 0);
        }
    }

	/** Same as hideSoftInput. */
	public static void hideKeyboard(Activity activity) {
		hideSoftInput(activity);
	}

	/** Same as isNullOrEmpty. */
	public static boolean isInvalidString(String str) {
		return isNullOrEmpty(str);
	}

	/** Same as writeBitmapToFile: saves the bitmap and returns the file path. */
	public static String saveBitmapToFile(Bitmap bitmap, String path, String fileName) {
		return writeBitmapToFile(bitmap, path, fileName);
	}
}
