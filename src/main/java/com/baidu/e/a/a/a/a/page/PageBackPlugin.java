/*
 * Script-callable service that pops pages off the history stack back to a page registered earlier
 * through PageRegisterPlugin. With no destination id it only calls setFullScreen(false, true) on
 * the host. With an id, popToPage checks that the calling web page belongs to the HybridPage on
 * top of the stack. It then searches downward for the registered destination and removes every
 * record between the two. Problems are reported as result codes rather than thrown.
 */
package com.baidu.e.a.a.a.a.page;

import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.context.HybridView;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.e.a.a.a.a.webpage.WebPageFragment;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class PageBackPlugin extends Service2 {

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public ServiceResult call(HostContext hostContext, JSONObject param, Component component, String eventName) {
        ServiceResult result;
        String destPageId = null;
        if (param != null) {
            destPageId = param.optString("destPageId");
        }
        // optString gives an empty string for a missing "destPageId", so a null param and an
        // absent key both take this branch.
        if (TextUtils.isEmpty(destPageId)) {
            hostContext.setFullScreen(false, true);
            result = ServiceResult.success();
        } else {
            try {
                // Any exception from the stack walk, such as a failed cast of the host context,
                // becomes a plain failure result.
                result = popToPage(hostContext, destPageId);
            } catch (Exception e) {
                result = ServiceResult.failure();
            }
        }
        return result;
    }

    /**
     * 从destPageId以上一直到当前页面全部出栈
     */
    private ServiceResult popToPage(HostContext hostContext, String destPageId) {
        // Expects the host context to be a HybridView whose context object is a WebPageFragment;
        // the fragment's reportClickStat supplies the page that owns it.
        WebPageFragment fragment = (WebPageFragment) ((HybridView) hostContext).getHybridViewContext();
        BasePage page = fragment.reportClickStat();
        ServiceResult result = null;
        if (page != null && page instanceof HybridPage) {
            if (PageRegisterPlugin.pageTags.containsKey(destPageId)) {
                List<HistoryRecord> historyRecordList = TaskManagerFactory.getTaskManager().getHistoryRecords();
                int count = historyRecordList.size();
                // The search starts just below the top record, because the top must be the calling
                // page itself.
                int start = count - 2;
                int destPageIndex = -1;
                HistoryRecord top = historyRecordList.get(count - 1);
                // The calling page counts as the top only if its page tag equals the top record's
                // pageSignature and the record's class name is HybridPage; otherwise code 50033 is
                // returned.
                if (!TextUtils.isEmpty(page.getPageTag()) && page.getPageTag().equals(top.pageSignature)
                        && top.pageName.equals(HybridPage.class.getName())) {
                    // With a single record there is nothing below to pop, yet success is still
                    // returned.
                    if (count > 1) {
                        String popToTag = PageRegisterPlugin.pageTags.get(destPageId);
                        HistoryRecord record = null;
                        List<HistoryRecord> tempHistoryList = new LinkedList<>();
                        // Walks down from below the top, collecting each record passed over until
                        // a HybridPage with the registered tag is found. Example: with five
                        // records and the destination at index 1, records 3 and 2 are collected
                        // and removed, leaving the destination directly under the current page.
                        for (int i = start; i >= 0; --i) {
                            record = historyRecordList.get(i);
                            if (record.pageName.equals(HybridPage.class.getName()) && popToTag.equals(record.pageSignature)) {
                                destPageIndex = i;
                                break;
                            }
                            tempHistoryList.add(record);
                        }
                        // If no match is found, nothing is removed, but the same setFullScreen
                        // call follows and success is still returned.
                        if (destPageIndex >= 0) {
                            for (HistoryRecord toRemove : tempHistoryList) {
                                TaskManagerFactory.getTaskManager().removeStackRecord(toRemove);
                            }
                        }
                        hostContext.setFullScreen(false, true);
                    }
                    result = ServiceResult.success();
                } else {
                    result = ServiceResult.create(50033, "page not on top");
                }
            } else {
                // Reached when the id was never registered or was removed when its page's host
                // context was destroyed.
                result = ServiceResult.create(50021, "在堆栈中没有找到相应的ID");
            }
        } else {
            result = ServiceResult.create(50032, "error:page error");
        }
        return result;
    }
}
