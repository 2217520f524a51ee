package com.baidu.baidumaps.voice;

/**
 * Receives the outcome of VoiceSearchDialog, which always passes engineType 3.
 */
public interface VoiceResultListener {
	/**
	 * 返回结果
	 * @param results 识别结果字符串数组
	 * @param engineType 引擎类型
	 */
	void onResult(String[] results, int engineType);
	void onCancel();
}
