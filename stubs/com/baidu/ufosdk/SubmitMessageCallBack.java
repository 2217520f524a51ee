// Stand-in for the outside feedback SDK's callback told when a feedback message was sent. The
// stand-in sends nothing, so it is never called.
package com.baidu.ufosdk;

public interface SubmitMessageCallBack {
    void onSubmitMessage(String message);
}
