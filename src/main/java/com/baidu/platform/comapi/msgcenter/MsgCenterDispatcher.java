/*
 * Turns message 525 into a MsgCenterListener callback, with arg1 as the result code. Only
 * RESULT_TOKEN fetches a token, from the manager; the other known codes pass null, and unknown
 * codes are ignored. MsgCenterManager sets and clears both fields.
 */
package com.baidu.platform.comapi.msgcenter;

import android.os.Message;

class MsgCenterDispatcher {
    private MsgCenterListener listener = null;
    private MsgCenterManager msgCenter = null;

    void setMsgCenter(MsgCenterManager center) {
        msgCenter = center;
    }

    void clearMsgCenter() {
        msgCenter = null;
    }

    void setListener(MsgCenterListener msgListener) {
        listener = msgListener;
    }

    void clearListener() {
        listener = null;
    }

    public void dispatchMessage(Message msg) {
        // Other message numbers, or no listener set, end here without a callback.
        if ((msg.what != 525) || (listener == null)) {
            return;
        }

        switch (msg.arg1) {
        case MsgCenterConstants.RESULT_NO_TOKEN:
            listener.onMsgCenterResult(null, msg.arg1);
            break;
        case MsgCenterConstants.RESULT_TOKEN: {
            // Needs setMsgCenter to have run. The token is read from native when the message is
            // delivered and can be null if that read fails.
            String strToken = msgCenter.getToken();
            listener.onMsgCenterResult(strToken, msg.arg1);
            break;
        }
        case MsgCenterConstants.RESULT_ERROR:
            listener.onMsgCenterResult(null, msg.arg1);
            break;
        default:
            break;
        }
    }
}
