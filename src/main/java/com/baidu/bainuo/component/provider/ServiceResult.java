/*
 * Result of a service call: a numeric code, a message and optional data, turned into JSON text by
 * toString for the caller. Factory methods build success results with ErrorCodes.ERROR_CODE_0 and
 * the message "success", or results with a caller-chosen code. dataType 1 asks for the data to be
 * emitted as a string instead of being parsed as JSON. toString caches its text after
 * setCacheEnabled(true) and falls back to buildErrorJson if JSONObject serialization fails.
 */
package com.baidu.bainuo.component.provider;

import android.text.TextUtils;

import com.baidu.bainuo.component.util.Bridgeable;
import com.baidu.bainuo.component.util.JsonBuilderFactory;
import com.baidu.tuan.core.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceResult  implements Bridgeable {
	private long code;
	private String message;
	private Object data;
	/**
	 * 1 means data is emitted as a string; any other value, including the default 0 left by the
	 * shorter constructors, lets toString parse text data as JSON.
	 */
	private int dataType;
	private boolean cacheEnabled = false;
	/**
	 * Text from the last successful toString while caching is on; cleared by setCacheEnabled.
	 */
	private String cachedJson;
	
	public ServiceResult(long code, String message){
		this.code = code;
		this.message = message;
	}
	
	public ServiceResult(long code, String message, Object data){
		this.code = code;
		this.message = message;
		this.data = data;
	}
	
	public ServiceResult(long code, String message, Object data, int dataType){
		this.code = code;
		this.message = message;
		this.data = data;
		this.dataType = dataType;
	}

	public void setCacheEnabled(boolean cache) {
		this.cacheEnabled = cache;
		this.cachedJson = null;
	}
	
	public int getDataType() {
		return dataType;
	}
	
	public long getCode(){
		return this.code;
	}
	
	public String getMessage(){
		return this.message;
	}
	
	public Object getData(){
		return this.data;
	}
	
	public static ServiceResult success(){
		return new ServiceResult(ErrorCodes.ERROR_CODE_0, "success");
	}
	
	public static ServiceResult success(Object data){
		return new ServiceResult(ErrorCodes.ERROR_CODE_0, "success", data);
	}

	public static ServiceResult success(Object data, int dataType){
		return new ServiceResult(ErrorCodes.ERROR_CODE_0, "success", data, dataType);
	}
	
	/**
	 * 以原始文本作为数据的成功结果，dataType 1 表示数据按字符串返回
	 */
	public static ServiceResult fromBody(String body, int dataType){
		return new ServiceResult(ErrorCodes.ERROR_CODE_0, "success", body, dataType);
	}

	/**
	 * 以JSON文本作为数据的成功结果
	 */
	public static ServiceResult fromJson(String json){
		return new ServiceResult(ErrorCodes.ERROR_CODE_0, "success", json);
	}

	/**
	 * Code -1 with message "fail"; registries also send it when a key has no service.
	 */
	public static ServiceResult failure(){
		return new ServiceResult(-1, "fail");
	}
	
	public static ServiceResult create(long code, String message){
        return new ServiceResult(code, message);
	}

    public static ServiceResult create(long code, String message, Object data){
        return new ServiceResult(code, message, data);
    }
	
	/**
	 * Uses the key "error" where toString uses "errno", and puts data as is; org.json drops the
	 * data key when data is null.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("error", code);
        json.put("errmsg", message);
        json.put("data", data);
		return json;
	}

      @Override
      public String toString() {
          String jsonString;
          // An empty cached string counts as no cache, so the text is rebuilt.
          if (cacheEnabled && !TextUtils.isEmpty(cachedJson)) {
              jsonString = cachedJson;
          } else {
              try {
                  JSONObject result = new JSONObject();
                  result.put("errno", code);
                  result.put("errmsg", message);
                  // With dataType 1 data is written via toString, so even a JSONObject becomes its
                  // text as a quoted string.
                  if (dataType == 1) {
                      result.put("data", data == null ? "" : data.toString());
                  } else {
                      if (null == data) {
                          result.put("data", "");
                      } else if (data instanceof JSONObject || 
                              data instanceof JSONArray) {
                          result.put("data", data);
                      } else {
                          // Other data is turned into text and parsed first as an object, then as
                          // an array, and is otherwise kept as a string. For example, the string
                          // "[1,2]" is emitted as the array [1,2], while "abc" stays "abc".
                          String json = data.toString();
                          Object model = null;
                          try {
                              model = new JSONObject(json);
                          } catch (Exception e) {
                              try {
                                  model = new JSONArray(json);
                              } catch (Exception e1) {
                                  model = json;
                              }
                          }
                          result.put("data", model);
                      }
                  }
                  // Only a successfully built string is cached; the fallback text from
                  // buildErrorJson never is.
                  jsonString = result.toString();
                  if (cacheEnabled) {
                      cachedJson = jsonString;
                  }
              } catch (JSONException e) {
                  Log.e("---parseResponseError---" + e.getMessage());
                  jsonString = buildErrorJson();
              }
          }
          return jsonString;
      }

    /**
     * Builds the result JSON by hand when JSONObject serialization fails.
     */
    private String buildErrorJson() {
        // Any non-null data is reduced to text. Null and empty text both become "" and get the
        // default builder, while other text sizes the builder at 20 characters plus its length.
        String dataOfString = null;
        if (String.class.isInstance(data)) {
            dataOfString = (String) data;
        } else if (JSONObject.class.isInstance(data)
                || JSONArray.class.isInstance(data)) {
            dataOfString = data.toString();
        } else if (data != null){
            dataOfString = data.toString();
        }

        JsonBuilderFactory.JsonBuilder2 jb;
        if (TextUtils.isEmpty(dataOfString)) {
            dataOfString = "";
            jb = new JsonBuilderFactory.JsonBuilder2();
        } else {
            jb = new JsonBuilderFactory.JsonBuilder2(20 + dataOfString.length());
        }
        jb.append("errno", Long.valueOf(code));

        // a message that parses as a JSON object is written unquoted
        try {
            new JSONObject(message);
            jb.appendRaw("errmsg", message);
        } catch (Exception e) {
            jb.append("errmsg", message);
        }

        // As in toString, dataType 1 is handled apart: it goes through append, and every other
        // type goes through appendRaw.
        if (dataType == 1) {
            jb.append("data", dataOfString);
        } else {
            jb.appendRaw("data", dataOfString);
        }
        return jb.build();
    }
}
