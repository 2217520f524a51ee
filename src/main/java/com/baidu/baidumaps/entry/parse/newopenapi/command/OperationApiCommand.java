/*
 * Opens the operation map page for a URL that carries a query, after first removing earlier copies
 * from the page history stack. execute scans the task manager's history records. It remembers an
 * OperationMapPage record and, only when the URL asks to clear, a WebShellPage record. It removes
 * those records, then opens OperationMapPage in NORMAL_MAP_MODE with the query in the bundle.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.ClearParams;
import com.baidu.baidumaps.operation.operationmap.OperationMapPage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webshell.WebShellPage;

import java.util.Stack;

public class OperationApiCommand extends ApiCommand{

    private ClearParams apiModel;

    public OperationApiCommand(String aUrl){
        apiModel = new ClearParams(aUrl);
    }

    @Override
    public boolean canHandle() {
        return apiModel.hasQuery();
    }

    @Override
    public void execute(OpenApiController controller) {

        Bundle bundle = new Bundle();
        bundle.putString("query", apiModel.getQuery());

        HistoryRecord operatRecord = null;
        HistoryRecord webRecord = null;
        Stack<HistoryRecord> records = TaskManagerFactory.getTaskManager().getHistoryRecords();
        if( records != null ) {
            // Later matches overwrite earlier ones, so of each page type only the record nearest
            // the top of the stack is removed; with two OperationMapPage records, one stays.
            for( HistoryRecord historyRecord : records ) {
                if( historyRecord != null && TextUtils.equals(historyRecord.pageName, OperationMapPage.class.getName())){
                    operatRecord = historyRecord;
                }
                // WebShellPage records are looked for only when isClear is true.
                if ( historyRecord != null && apiModel.isClear() && TextUtils.equals(historyRecord.pageName, WebShellPage.class.getName())){
                    webRecord = historyRecord;
                }
            }
        }
        if( operatRecord != null ){
            TaskManagerFactory.getTaskManager().removeStackRecord(operatRecord);
        }
        if( webRecord != null ){
            TaskManagerFactory.getTaskManager().removeStackRecord(webRecord);
        }

        PageHandler pageRedirector = new PageHandler(controller, EntryUtils.EntryMode.NORMAL_MAP_MODE);
        pageRedirector.openPage(OperationMapPage.class, bundle);
    }
}
