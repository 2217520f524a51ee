/*
 * Serves the text and picture comment categories offered for each source name, parsed once from
 * the JSON returned by IndustryManager.getIndustryData() and kept in two static maps keyed by
 * src_name. Both public lookups call loadCategories() first. That call fills the maps on the first
 * use and leaves them alone afterward, and a parse failure resets both to null so the next lookup
 * tries again. Text lookups return an empty list when nothing matches, while picture lookups fall
 * back to a single default category. ratingToString turns a whole-star rating into its label.
 */
package com.baidu.baidumaps.poi.model;

import android.text.TextUtils;

import com.baidu.platform.comapi.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取点评的一些配置
 */
public class CommentIndustryModel {

	/**
	 * Every member is static, so the private constructor keeps the class from being instantiated.
	 */
	private CommentIndustryModel() {
	}

	private static final int RATING_ONE = 1;
	private static final int RATING_TWO = 2;
	private static final int RATING_THREE = 3;
	private static final int RATING_FOUR = 4;
	private static final int RATING_FIVE = 5;

	/**
	 * Maps a rating from 1 to 5 to its one-decimal label, so 3 gives "3.0"; any other value,
	 * including 0 or 6, gives an empty string.
	 */
	public static String ratingToString(int rating) {
		String tagName;
		switch (rating) {
		case RATING_ONE:
			tagName = "1.0";
			break;
		case RATING_TWO:
			tagName = "2.0";
			break;
		case RATING_THREE:
			tagName = "3.0";
			break;
		case RATING_FOUR:
			tagName = "4.0";
			break;
		case RATING_FIVE:
			tagName = "5.0";
			break;
		default:
			tagName = "";
		}
		return tagName;
	}

	/**
	 * One category entry: the numeric code and description from a "classify" element, plus, for
	 * picture categories, the "desc" strings of its "detail" array.
	 */
	public static class CommentCategory {
		private String desc;
		private int code;
		private List<String> details = new ArrayList<String>();

		/**
		 * 构造分类
		 * @param code
		 * @param desc
		 */
		public CommentCategory(int code, String desc) {
			this.code = code;
			this.desc = desc;
		}

		/**
		 * @return the desc
		 */
		public String getDesc() {
			return desc;
		}

		/**
		 * @return the code
		 */
		public int getCode() {
			return code;
		}

		public List<String> getDetails() {
			return details;
		}

		/**
		 * @param list details to set
		 */
		public void setDetails(List<String> list) {
			// Copies the given elements into the list this object owns instead of keeping the
			// caller's list, so the reference returned by getDetails stays the same object.
			details.clear();
			details.addAll(list);
		}
	}

	/**
	 * Null means not yet loaded or the last load failed; loadCategories treats the pair as loaded
	 * only when both are non-null.
	 */
	private static Map<String, List<CommentCategory>> textCategoryMap = null; // 文字点评
	private static Map<String, List<CommentCategory>> picCategoryMap = null; // 图片点评
	
	private static final int DEFAULT_CATEGORY_CODE = 19;
	private static final String DEFAULT_CATEGORY_DESC = "其他";
	private static final String TAG = "CommentIndustryModel";

	/**
	 * Returns an empty list for a null, empty or unknown name; a match returns the list held in
	 * the map itself, so changes made by a caller show up in later lookups.
	 */
	public static List<CommentCategory> getTextCategories(String srcName) {
	    List<CommentCategory> list = new ArrayList<CommentCategory>();
        if(TextUtils.isEmpty(srcName)) {
            return list;
        }
        loadCategories();
        if (textCategoryMap != null && textCategoryMap.get(srcName) != null) {
            return textCategoryMap.get(srcName);
        }
        return list;
	}

	public static List<CommentCategory> getCategoriesOrDefault(String srcName) {
		// An empty name skips loading, since it can never match a key.
		if(!TextUtils.isEmpty(srcName)) {
		    loadCategories();
		}
		// The stored picture list is returned only when the name is non-empty and maps to a
		// non-empty list; otherwise a new one-element list holding code 19 with
		// DEFAULT_CATEGORY_DESC is built, so callers never receive an empty list.
		if (!TextUtils.isEmpty(srcName) && picCategoryMap != null && 
		        picCategoryMap.get(srcName) != null && 
		        !picCategoryMap.get(srcName).isEmpty()) {
			return picCategoryMap.get(srcName);
		}
        List<CommentCategory> list = new ArrayList<CommentCategory>();
        list.add(new CommentCategory(DEFAULT_CATEGORY_CODE, DEFAULT_CATEGORY_DESC));
        return list;
	}

	/**
	 * Expects "comment_text" and "comment_pic" arrays whose items carry "src_name" and a
	 * "classify" array of {code, desc}; picture items may add a "detail" array of {desc}. A
	 * src_name that repeats replaces the earlier entry.
	 */
	private static void loadCategories() {
        if (textCategoryMap != null && picCategoryMap != null) {
            return;
        }
	    // The maps are assigned before parsing starts, so entries appear in them as they are read.
	    textCategoryMap = new HashMap<String, List<CommentCategory>>();
        picCategoryMap = new HashMap<String, List<CommentCategory>>();
        
        JSONObject source = IndustryManager.getIndustryData();
        try {
            String tmpSrcName;
            JSONArray tmpArray, tmpArray1;
            List<CommentCategory> tmpCategoryList;
            // 文字点评
            JSONArray textArray = source.optJSONArray("comment_text");
            for (int i = 0; i < textArray.length(); i++) {
                JSONObject tmpObj = textArray.getJSONObject(i);
                tmpSrcName = tmpObj.optString("src_name");
                tmpArray = tmpObj.optJSONArray("classify");
                tmpCategoryList = new ArrayList<CommentCategory>();
                for (int j = 0; j < tmpArray.length(); j++) {
                    tmpCategoryList.add(new CommentCategory(tmpArray.getJSONObject(j).optInt("code"),
                            tmpArray.getJSONObject(j).optString("desc")));
                }
                textCategoryMap.put(tmpSrcName, tmpCategoryList);
            }
            // 图片点评
            JSONArray picArray = source.optJSONArray("comment_pic");
            for (int i = 0; i < picArray.length(); i++) {
                JSONObject tmpObj = picArray.getJSONObject(i);
                tmpSrcName = tmpObj.optString("src_name");
                tmpArray = tmpObj.optJSONArray("classify");
                tmpCategoryList = new ArrayList<CommentCategory>();
                CommentCategory tmpCategory;
                for (int j = 0; j < tmpArray.length(); j++) {
                    tmpCategory = new CommentCategory(tmpArray.getJSONObject(j).optInt("code"),
                            tmpArray.getJSONObject(j).optString("desc"));
                    tmpArray1 = tmpArray.getJSONObject(j).optJSONArray("detail");
                    List<String> tmpStringList = new ArrayList<String>();
                    // A missing "detail" array leaves the category with an empty details list.
                    if (tmpArray1 != null) {
                        for (int k = 0; k < tmpArray1.length(); k++) {
                            tmpStringList.add(tmpArray1.getJSONObject(k).optString("desc"));
                        }
                    }
                    tmpCategory.setDetails(tmpStringList);
                    tmpCategoryList.add(tmpCategory);
                }
                picCategoryMap.put(tmpSrcName, tmpCategoryList);
            }
        } catch (Exception e) {
            // Any exception, including a missing array, drops everything parsed so far; leaving
            // both maps null makes the next lookup reparse from scratch.
            textCategoryMap = null;
            picCategoryMap = null;
            LogUtil2.logError(TAG, e.getMessage());
        }
    }
}
