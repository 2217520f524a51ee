/*
 * Moves the web view's entrance status from 1, 2 or 3 to 4. Statuses 1 and 3 also send a null
 * entrance parameter, and any other status is left unchanged.
 */
package com.baidu.mapframework.component.webview;

//入口Style状态服务的命令类
//主要是用于二级到一级页面的状态切换
public class EntranceStatusCommand extends BaseCommand{

    @Override
    public void execute() {

        //当前入口状态
        int status = webView.getStatus();
        switch(status){
            case 1:
                webView.setStatus(4);
                webView.sendEntranceParam(null);
                break;

            case 2:
                webView.setStatus(4);
                break;

            case 3:
                webView.setStatus(4);
                webView.sendEntranceParam(null);
                break;

            default:
                break;
        }





    }
}
