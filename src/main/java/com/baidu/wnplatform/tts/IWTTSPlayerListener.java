/*
 * Contract for a speech player that reports its state as one of the integer constants 0 to 4. It
 * plays text with a flag and an id and returns an int.
 */
package com.baidu.wnplatform.tts;

public interface IWTTSPlayerListener {
	
	/**
	 * 未初始化.主动调用getTTSState返回.
	 */
	public static final int PLAYER_STATE_NOT_INIT = 0;
	
	/**
	 * 空闲.主动调用getTTSState返回.
	 */
	public static final int PLAYER_STATE_IDLE = 1;
	
	/**
	 * 播放中.主动调用getTTSState返回.
	 */
	public static final int PLAYER_STATE_PLAYING = 2;
	
	/**
	 * 暂停.主动调用getTTSState返回.
	 */
	public static final int PLAYER_STATE_PAUSE = 3;
	
	public static final int PLAYER_STATE_ERROR = 4;
	
	public int getTTSState();

	public int playTTSText(String text, int ttsFlag, int id);
}
