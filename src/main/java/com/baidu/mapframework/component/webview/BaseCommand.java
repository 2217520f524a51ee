package com.baidu.mapframework.component.webview;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * 命令的公共部分：保存执行环境，子类在 execute() 中完成工作
 */
public abstract class BaseCommand implements JsCommand {

    protected String comId;
    protected ComWebView webView;
    protected String jsMsg;
    protected Handler handler;

    @Override
    public void execute(String comId, ComWebView webView, String jsMsg, Handler handler) {
        this.comId = comId;
        this.webView = webView;
        this.jsMsg = jsMsg;
        this.handler = handler;
        execute();
    }

    public abstract void execute();

    /**
     * 消息中的参数
     */
    protected String getParam() {
        return JsCommand.parseParam(jsMsg);
    }

    /**
     * 把结果交给页面的 JS 回调（ComWebView 消息 200）
     */
    protected void sendResult(JSONObject result) {
        if (handler == null || result == null) {
            return;
        }
        Message message = new Message();
        message.what = 200;
        message.obj = result.toString();
        handler.sendMessage(message);
    }

    /**
     * 只释放页面引用，命令仍可在回调中经 handler 回复
     */
    @Override
    public void release() {
        webView = null;
    }
}
