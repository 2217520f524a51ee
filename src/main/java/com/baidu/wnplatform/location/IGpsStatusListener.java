/*
 * Callbacks for GPS state: raw engine status messages, and provider open or close event codes.
 */
package com.baidu.wnplatform.location;

import android.os.Message;

public interface IGpsStatusListener
{
	public void onGpsStatusChange(Message msg);
	public void onGpsServiceProcess(int eventID);
}
