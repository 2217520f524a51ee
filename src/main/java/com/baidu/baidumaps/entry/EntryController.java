/*
 * Waits for app initialisation, then dispatches the launch intent to a HandlerChain of entry
 * handlers that initSearch builds. A handler ends the entry in one of two ways. redirectTo
 * disposes the controller and reshapes the page history according to mode. loadUrl disposes it and
 * navigates to the map page, and is also the fallback when no handler accepts the intent or
 * anything throws.
 */
package com.baidu.baidumaps.entry;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.handler.BaseHandler;
import com.baidu.baidumaps.entry.handler.RouteHandler;
import com.baidu.baidumaps.entry.handlers.CloudResourceHandler;
import com.baidu.baidumaps.entry.handlers.ContactsHandler;
import com.baidu.baidumaps.entry.handlers.GeneralNotificationHandler;
import com.baidu.baidumaps.entry.handlers.GeoHandler;
import com.baidu.baidumaps.entry.handlers.JMapRouteHandler;
import com.baidu.baidumaps.entry.handlers.LaunchSchemeHandler;
import com.baidu.baidumaps.entry.handlers.NavShortCutHandler;
import com.baidu.baidumaps.entry.handlers.OpenApiHandler;
import com.baidu.baidumaps.entry.handlers.PushHandler;
import com.baidu.baidumaps.entry.handlers.ShortcutKeyHandler;
import com.baidu.baidumaps.entry.handlers.TaskLauncherHandler;
import com.baidu.baidumaps.entry.handlers.TrackNotificationHandler;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.ThirdEntryEvent;
import com.baidu.mapframework.common.beans.map.AppInitOkEvent;
import com.baidu.mapframework.scenefw.ScenePage;
import com.baidu.mapframework.util.chain.HandlerChain;
import com.baidu.mecp.openapi.classify.MecpOpenApiIdentifier;
import com.baidu.platform.comapi.util.BMEventBus;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 从外部跳转百度地图的起点,负责准备好所需的条件,并分发intent,再由entry相关类去处理具体逻辑
 */
public class EntryController extends BaseEntryHandler implements BMEventBus.OnEvent {

    public static final String TAG = EntryController.class.getSimpleName();
    private LocationWaiter helper;
    private HandlerChain<Intent> handlers;// 所有跳转入口都会被注册到此处,当appinit结束时会run,
    // 根据intent不同由相应的handler去处理
    private Intent intent;
    private static EntryController current;// 最新的controller

    public EntryController(Activity activity) {
        super(activity);
        // dispose on the old controller sets current to null, so the assignment to this must come
        // after it.
        if (current != null) {
            current.dispose();
        }
        current = this;
    }

    public void startWithIntent(Intent aIntent) {
        // A null intent skips the wait: startDefault calls loadUrl(null), which shows the
        // parse-error toast and goes straight to the map page.
        if (aIntent == null) {
            startDefault();
        } else {
            intent = aIntent;
            // Dispatch is deferred until AppInitOkEvent arrives through onEvent; the intent is
            // kept in the field until then.
            BMEventBus.getInstance().registSticky(this, AppInitOkEvent.class);
        }
    }

    @Override
    public void onEvent(Object e) {
        if (e instanceof AppInitOkEvent) {
            onEventMainThread((AppInitOkEvent) e);
        }
    }

    private void onEventMainThread(AppInitOkEvent event) {
        // Unregisters before dispatching, so later AppInitOkEvents no longer reach this
        // controller.
        BMEventBus.getInstance().unregist(this);
        try {
            // initSearch must run before dispatch because it builds the handler chain. A false
            // result means no handler took the intent.
            initSearch();
            if (!handlers.dispatch(intent)) {
                loadUrl("");
            }
        } catch (Exception e) {
            loadUrl("");
        }
    }


    @Override
    public void redirectTo(BaseHandler redirector) {
        super.redirectTo(redirector);
        // A sticky ThirdEntryEvent is posted, then the controller is disposed. dispose leaves mode
        // and activity intact, and applyMode still reads both.
        BMEventBus.getInstance().postSticky(new ThirdEntryEvent());
        dispose();
        applyMode(redirector);

    }

    @Override
    public void loadUrl(String string) {
        super.loadUrl(string);
        // Every loadUrl ends this controller. It sets MAP_MODE unless setMode's rule keeps the
        // current mode, then disposes and opens the map page.
        setMode(EntryUtils.EntryMode.MAP_MODE);
        dispose();
        navigateToMapPage();
    }

    public void startDefault() {
        loadUrl((String) null);
    }

    public LocationWaiter getHelper() {
        if (helper == null) {
            // Created on first request; dispose removes its listeners and drops it, so a later
            // call builds a new one.
            helper = new LocationWaiter();
        }
        return helper;
    }

    private boolean hasScenePage() {
        boolean isSence = false;
        Stack<HistoryRecord> records = TaskManagerFactory.getTaskManager().getHistoryRecords();
        // Only the top record, the Stack's lastElement, is checked. A null or empty history counts
        // as having no scene page.
        if (records != null && records.size() > 0) {
            HistoryRecord record = records.lastElement();
            isSence = TextUtils.equals(record.pageName, ScenePage.class.getName());
        }
        return isSence;
    }

    private void applyMode(BaseHandler redirector) {
        // A redirect with no mode set yet is treated as map mode.
        if (mode == null) {
            mode = EntryUtils.EntryMode.MAP_MODE;
        }
        switch (mode) {
            case MAP_MODE:
                // Map mode puts the map page at the root of the history. A RouteHandler redirect
                // while a ScenePage is on top keeps the scene records and slides the map record
                // under them. Any other redirect resets the root to the map record alone.
                HistoryRecord rootRecord = new HistoryRecord(MapsActivity.class.getName(), MapFramePage.class.getName());
                rootRecord.taskSignature = HistoryRecord.genSignature(activity);
                if ((redirector instanceof RouteHandler) && hasScenePage()) {
                    insertRootRecord(rootRecord);
                } else {
                    TaskManagerFactory.getTaskManager().resetRootRecord(rootRecord);
                }
                break;
            case CLEAN_MODE:
            case BAIDU_MODE:
                // The clean cases drop history. A RouteHandler redirect over a scene page removes
                // every record except the ScenePage ones; any other redirect clears the whole
                // stack.
                if ((redirector instanceof RouteHandler) && hasScenePage()) {
                    clearNonSceneRecords();
                } else {
                    TaskManagerFactory.getTaskManager().clear();
                }
                break;
            case NORMAL_MAP_MODE:
                TaskManager taskManager = TaskManagerFactory.getTaskManager();
                // NORMAL_MAP_MODE adds the map root only when the history is empty, and leaves an
                // existing stack untouched.
                if (taskManager.getHistoryRecords().size() == 0) {
                    HistoryRecord normalRecord = new HistoryRecord(MapsActivity.class.getName(), MapFramePage.class.getName());
                    normalRecord.taskSignature = HistoryRecord.genSignature(activity);
                    TaskManagerFactory.getTaskManager().resetRootRecord(normalRecord);
                }
                break;
        }
    }

    private void clearNonSceneRecords() {
        Stack<HistoryRecord> mHistoryList = TaskManagerFactory.getTaskManager().getHistoryRecords();
        List<HistoryRecord> delRecords = new ArrayList<>();
        // Iterates over a copy so that removals through the task manager do not change the list
        // being walked.
        delRecords.addAll(mHistoryList);
        for (HistoryRecord r : delRecords) {
            if (!TextUtils.equals(r.pageName, ScenePage.class.getName())) {
                TaskManagerFactory.getTaskManager().removeStackRecord(r);
            }
        }
    }

    private void insertRootRecord(HistoryRecord record) {
        clearNonSceneRecords();
        Stack<HistoryRecord> mHistoryList = TaskManagerFactory.getTaskManager().getHistoryRecords();
        // Index 0 is the bottom of a Stack, so the map record becomes the root beneath the
        // remaining scene records.
        mHistoryList.insertElementAt(record, 0);
    }

    @Override
    public void initSearch() {
        super.initSearch();
        // Each initSearch replaces any earlier chain with a fresh one, and every handler receives
        // this controller.
        handlers = new HandlerChain<>();
        handlers.addHandler(new JMapRouteHandler(this));
        handlers.addHandler(new PushHandler(this));
        handlers.addHandler(new OpenApiHandler(this));
        handlers.addHandler(new NavShortCutHandler(this));
        handlers.addHandler(new ShortcutKeyHandler(this));
        handlers.addHandler(new GeoHandler(this));
        handlers.addHandler(new TaskLauncherHandler(this));
        handlers.addHandler(new ContactsHandler(this));
        handlers.addHandler(new LaunchSchemeHandler(this));
        handlers.addHandler(new CloudResourceHandler(this));
        handlers.addHandler(new GeneralNotificationHandler(this));
        handlers.addHandler(new TrackNotificationHandler(this));
        handlers.addHandler(new MecpOpenApiIdentifier(this));
    }

    @Override
    public void dispose() {
        super.dispose();
        // After this, a disposed controller needs initSearch again before it can dispatch. The
        // helper's listeners are removed before it is dropped.
        handlers = null;
        if (helper != null) {
            helper.removeListeners();
            helper = null;
        }
        // Unregisters from the library's default EventBus. The BMEventBus registration is removed
        // separately, in onEventMainThread.
        EventBus.getDefault().unregister(this);
        current = null;
    }

    public void resetFinished() {
        // Clears only the finished flag; handlers, parsers and dialogs released by dispose are not
        // restored.
        finished = false;

    }

    /** Same as {@link #startWithIntent(Intent)}. */
    public void a(Intent intent) {
        startWithIntent(intent);
    }
}
