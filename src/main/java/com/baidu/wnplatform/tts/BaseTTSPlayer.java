/*
 * Abstract voice player module: subclasses supply an end-of-play flag and a listener hookup.
 */
package com.baidu.wnplatform.tts;

import com.baidu.walknavi.WModule;

public abstract class BaseTTSPlayer extends WModule {

	public abstract void setPlayEnd(boolean value);

	public abstract void setTTSPlayerListener(IWalkTTSPlayer ttsListener);
}
