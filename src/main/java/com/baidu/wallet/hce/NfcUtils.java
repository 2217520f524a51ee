/*
 * Static helpers for the card emulation code. hashFile streams a file through a MessageDigest and
 * returns uppercase hex via toHex, and CardEngineLoader compares that hex with stored MD5 values.
 * The NFC checks report whether the device has the card emulation feature on API 19+ and whether
 * NFC is on. initNfc caches the default adapter in a static field, which isNfcEnabled reads right
 * after calling it.
 */
package com.baidu.wallet.hce;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Build;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class NfcUtils {
	private static NfcAdapter adapter = null;

	/**
	 * Reads in 50 KB chunks. It returns null if the file cannot be opened or read or the algorithm
	 * is unknown.
	 */
	public static String hashFile(String path, String algorithm) {
		String result = null;
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(path);
			int len;
			byte[] buffer = new byte[51200];
			MessageDigest md5 = MessageDigest.getInstance(algorithm);
			while ((len = inputStream.read(buffer)) > 0) {
				md5.update(buffer, 0, len);
			}
			inputStream.close();
			result = toHex(md5.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	public static String toHex(byte[] bytes) {
		return toHexRange(bytes, 0, bytes.length);
	}

	/**
	 * Appends two uppercase hex digits per byte from offset onward, so the bytes 0x0A and 0xFF
	 * give 0AFF; negative bytes print as their unsigned value.
	 */
	public static String toHexRange(byte[] bytes, int offset,
			int length) {
		String hex = "";
		for (int i = offset;; i++) {
			if (i >= offset + length) {
				return hex.trim();
			}
			hex = hex.concat(String.format("%02X", new Object[] { Byte.valueOf(bytes[i]) }));
		}
	}

	@SuppressLint({ "NewApi" })
	public static boolean initNfc(Context context) {
		try {
			adapter = NfcAdapter.getDefaultAdapter(context);
		} catch (Exception e) {
		}
		return adapter != null;
	}

	/**
	 * Null arrays are skipped; for example, {1,2}, null and {3} give {1,2,3}, and all-null input
	 * gives a zero-length array.
	 */
	public static byte[] concatBytes(byte[]... arrays) {
		int i = 0;
		byte[] result = new byte[0];
		for (int size = 0; size < arrays.length; size++) {
			byte[] item = arrays[size];
			if (item != null) {
				i += item.length;
			}
		}
		if (i > 0) {
			result = new byte[i];
		}
		int loc = 0;
		for(byte[] item1 : arrays){
			if (item1 != null) {
				System.arraycopy(item1, 0, result, loc, item1.length);
				loc += item1.length;
			}
		}
		return result;
	}

	@TargetApi(19)
	public static boolean supportsHce(Context context) {
		boolean bool = false;
		if (context != null) {
			bool = context.getPackageManager().hasSystemFeature(
					"android.hardware.nfc.hce");
		}
		int sdkInt = Build.VERSION.SDK_INT;
		return (bool) && (sdkInt >= Build.VERSION_CODES.KITKAT);
	}

	@SuppressLint({ "NewApi" })
	public static boolean isNfcEnabled(Context context) {
		return (initNfc(context)) && (adapter.isEnabled());
	}

}
