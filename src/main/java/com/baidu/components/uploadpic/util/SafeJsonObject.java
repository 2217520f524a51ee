package com.baidu.components.uploadpic.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>SafeJsonObject</code> class extends <code>JSONObject</code> with a
 * set of safe methods for obtaining JSON data.
 */
public class SafeJsonObject extends JSONObject {

	public SafeJsonObject(String s) throws JSONException {
		super(s);
	}

	/**
	 * Copies by serializing and reparsing, so later changes to the source object are not seen
	 * here.
	 */
	public SafeJsonObject(JSONObject object) throws JSONException {
		super(object.toString());
	}

	/**
	 * Get the JSON object associated with a key.
	 * 
	 * @param key
	 *            String naming the value
	 * @return SafeJsonObject for the key
	 */
	public SafeJsonObject getSafeJsonObject(String key)
			throws JSONException {
		// Throws JSONException when the key is missing or its value is not an object.
		JSONObject json = super.getJSONObject(key);
		return new SafeJsonObject(json);
	}

	/**
	 * Get a boolean flag stored in the JSON object as either an integer or
	 * string. The flag is on when its value is 1.
	 * 
	 * @param key
	 *            String naming the flag
	 * @return A boolean indicating if the flag is on or not
	 */
	public boolean getBooleanFlag(String key) throws JSONException {
		// When the string branch is not taken, getInt decides and throws JSONException for a
		// missing or non-numeric value.
		String stringFlag = getString(key);
		boolean flag = false;
		if (PicUtils.isInvalidString(stringFlag)
				&& PicUtils.isDecimal(stringFlag)) {
			flag = (1 == Integer.parseInt(stringFlag));
		} else {
			flag = (1 == getInt(key));
		}
		return flag;
	}

	/**
	 * Get an ArrayList of String that happens to be also used as multiple
	 * strings or an ArrayList with just one string.
	 * 
	 * @return An ArrayList of String, or null if the key is null or the array
	 *         cannot be read
	 */
	public ArrayList<String> getStringList(String key) {

		ArrayList<String> arrayList = null;

		// Returns null for an absent or JSON-null key. A string without '[' becomes a one-element
		// list; anything else must parse as an array, or the result is null. Example: "a[1]" gives
		// null.
		if (!isNull(key)) {
			arrayList = new ArrayList<String>();
			String str = "";
			str = getString(key);
			if (str != null && str.indexOf('[') == -1) {
				arrayList.add(str);
			} else {
				try {
					JSONArray jsonArray = super.getJSONArray(key);
					String item = "";
					int length = jsonArray.length();
					int i;
					for (i = 0; i < length; ++i) {
						// Items become their JSON text, so numbers and nested objects are not
						// typed.
						item = jsonArray.get(i).toString();
						arrayList.add(item);
					}
				} catch (JSONException e) {
					arrayList = null;
				}
			}
		}

		return arrayList;
	}


	/**
	 * Get an ArrayList of ArrayList of strings that happens to be also used as
	 * the nested ArrayList of strings in JSON.
	 * 
	 * @return An nested ArrayList of strings
	 */
	public ArrayList<ArrayList<String>> getNestedStringLists(
			String key) {

		ArrayList<ArrayList<String>> arrayList = null;

		// Each entry becomes a two-element list [key, value]; entries whose key or value
		// PicUtils.isInvalidString rejects are dropped. Order follows JSONObject.keys(), which is
		// not guaranteed.
		if (!isNull(key)) {
			arrayList = new ArrayList<ArrayList<String>>();
			try {
				JSONObject jsonObject = super.getJSONObject(key);
				Iterator<String> iterator = jsonObject.keys();
				while (iterator.hasNext()) {
					ArrayList<String> childArrayList = new ArrayList<String>();
					String itemKey = iterator.next();
					String itemVal = jsonObject.getString(itemKey);

					if (!PicUtils.isInvalidString(itemKey)
							&& !PicUtils.isInvalidString(itemVal)) {
						childArrayList.add(itemKey);
						childArrayList.add(itemVal);
						arrayList.add(childArrayList);
					}
				}
			} catch (JSONException e) {
				arrayList = null;
			}
		}

		return arrayList;
	}

	/**
	 * Get HashMap of (String, String) pairs.
	 * 
	 * @return A HashMap of (String, String) pairs.
	 */
	public HashMap<String, String> getStringMap(String key) {
		// Null for an absent or JSON-null key, or for a value that is not an object.
		HashMap<String, String> hashMap = null;
		if (!isNull(key)) {
			hashMap = new HashMap<String, String>();
			try {
				JSONObject jsonObject = super.getJSONObject(key);
				Iterator<String> iterator = jsonObject.keys();
				while (iterator.hasNext()) {
					String itemKey = iterator.next();
					String itemVal = jsonObject.getString(itemKey);
					hashMap.put(itemKey, itemVal);
				}
			} catch (JSONException e) {
				hashMap = null;
			}
		}
		return hashMap;
	}

	/**
	 * Get an ArrayList of HashMap of (String, String) pairs.
	 * 
	 * @return An ArrayList of HashMap of (String, String) pairs.
	 */
	public ArrayList<HashMap<String, String>> getStringMapList(
			String key) {
		// A single non-object element makes the whole result null.
		ArrayList<HashMap<String, String>> arrayList = null;
		if (!isNull(key)) {
			arrayList = new ArrayList<HashMap<String, String>>();
			try {
				JSONArray jsonArray = super.getJSONArray(key);
				int length = jsonArray.length();
				for (int i = 0; i < length; ++i) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Iterator<String> iterator = jsonObject.keys();
					HashMap<String, String> hashMap = new HashMap<String, String>();
					while (iterator.hasNext()) {
						String itemKey = iterator.next();
						String itemVal = jsonObject.getString(itemKey);
						hashMap.put(itemKey, itemVal);
					}
					arrayList.add(hashMap);
				}
			} catch (JSONException e) {
				arrayList = null;
			}
		}
		return arrayList;
	}

	/**
	 * Get an ArrayList of WeakHashMap of (String, String) pairs.
	 * 
	 * @return An ArrayList of WeakHashMap of (String, String) pairs.
	 */
	public ArrayList<WeakHashMap<String, String>> getWeakStringMapList(
			String key) {
		// Same as getStringMapList, but a WeakHashMap can lose an entry once no other strong
		// reference to its key string remains.
		ArrayList<WeakHashMap<String, String>> arrayList = null;
		if (!isNull(key)) {
			arrayList = new ArrayList<WeakHashMap<String, String>>();
			try {
				JSONArray jsonArray = super.getJSONArray(key);
				int length = jsonArray.length();
				for (int i = 0; i < length; ++i) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Iterator<String> iterator = jsonObject.keys();
					WeakHashMap<String, String> hashMap = new WeakHashMap<String, String>();
					while (iterator.hasNext()) {
						String itemKey = iterator.next();
						String itemVal = jsonObject.getString(itemKey);
						hashMap.put(itemKey, itemVal);
					}
					arrayList.add(hashMap);
				}
			} catch (JSONException e) {
				arrayList = null;
			}
		}
		return arrayList;
	}

	/**
	 * Override JSONObject.getString() to return null if the value is null or
	 * an error occurs instead of throwing an exception.
	 * 
	 * @param name
	 *            The name of the key of the string to get.
	 * @return The string or null if whatever goes wrong.
	 */
	@Override
	public String getString(String name) {
		// Every getString call through this class, including those in the models, returns null for
		// an absent key, a JSON-null key or an error instead of throwing.
		String string = null;
		if (!isNull(name)) {
			try {
				string = super.getString(name);
			} catch (JSONException e1) {
			}
		}
		return string;
	}

	/**
	 * Get an integer value from the JSON object.
	 * 
	 * @param key
	 *            The name of the key whose value is to be found.
	 * @return The int value.
	 */
	public int getIntSafe(String key) {
		int ret = 0;
		if (isNull(key)) {
			ret = 0;
		}
		String s = "";
		try {
			s = getString(key);
		} catch (Exception e) {
		}
		try {
			// A numeric value is truncated toward zero: 3.9 becomes 3 and -2.5 becomes -2.
			double d = getDouble(key);
			int i = (int) d;
			s = i + "";
		} catch (Exception e) {
		}
		if (PicUtils.isDigits(s)) {
			ret = Integer.parseInt(s);
		} else {
			try {
				ret = getInt(key);
			} catch (JSONException e1) {
			}
		}
		return ret;
	}

	/**
	 * Check if the key holds a valid value in the JSON object. Here, valid
	 * means some value that is not null.
	 * 
	 * @param key
	 *            The name of the key to be checked.
	 * @return <code>true</code> if the JSON object has a non-null value for
	 *         <code>key</code>; <code>false</code> otherwise.
	 */
	public boolean hasValue(String key) {
		// has() alone is true for an explicit JSON null; this is true only for a present, non-null
		// value.
		return (has(key) && !isNull(key));
	}
}
