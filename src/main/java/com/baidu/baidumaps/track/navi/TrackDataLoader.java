/*
 * Loads a stored track by guid and hands it to a UI handler. requestTrack asks DataService for the
 * database record, and the reply comes back as a TrackDBEventFull on the main thread through
 * EventBus, which the constructor subscribes to. The GPS points of a CustomTrack reply are then
 * read from TrackFileStore on a background thread, and the built NaviRecord is posted as message
 * what 0. Every failure posts what 1 instead. destroy unregisters from EventBus and stops any
 * further messages.
 */
package com.baidu.baidumaps.track.navi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.TrackDBEventFull;
import com.baidu.platform.comapi.util.ThreadUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TrackDataLoader {

    private Context context;
    private Handler handler;

    public TrackDataLoader(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
        EventBus.getDefault().register(this);
    }

    /**
     * An empty guid fails at once without starting the service. Otherwise the result arrives later
     * through onEventMainThread, not as a return value.
     */
    public void requestTrack(String guid) {
        if (TextUtils.isEmpty(guid)) {
            sendFailure();
        } else {
            Intent intent = new Intent(context, DataService.class);
            intent.setAction(DataService.DataServiceAction.ACTION_GET_TRACK_DATA_BY_GUID.toString());
            intent.putExtra("guid", guid);
            context.startService(intent);
        }
    }

    public void destroy() {
        handler = null;
        context = null;
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(TrackDBEventFull dbEvent) {
        switch (dbEvent.type) {
            // full track data loaded by guid
            case 17: {
                // Only the first list element is used. An empty list, or a first element that is
                // not a CustomTrack, posts failure.
                if (dbEvent.list == null || dbEvent.list.size() == 0) {
                    sendFailure();
                } else {
                    if (dbEvent.list.get(0) instanceof CustomTrack) {
                        final CustomTrack model = (CustomTrack) dbEvent.list.get(0);
                        loadAndDispatch(model);
                    } else {
                        sendFailure();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void loadAndDispatch(final CustomTrack model) {
        // The file is looked up by the guid inside the model's info, so a model without info or
        // guid fails before any thread is started.
        if (model == null || model.getInfo() == null || TextUtils.isEmpty(model.getInfo().getGuid())) {
            sendFailure();
            return;
        }
        ThreadUtil.runInBackground(new Runnable() {

            @Override
            public void run() {
                List<TrackNaviGpsBean> beanList = TrackFileStore
                        .loadTrack(model.getInfo().getGuid());
                // A stored file with fewer than two points counts as failure, so a one-point track
                // never reaches the UI.
                if (beanList == null || beanList.size() < 2) {
                    sendFailure();
                } else {
                    dispatchResult(model, beanList);
                }
            }
        });
    }

    /**
     * Runs on the background thread, and the message is delivered on the handler's own thread.
     * After destroy the handler is null, and the result is dropped without notice.
     */
    private void dispatchResult(CustomTrack model, List<TrackNaviGpsBean> beanList) {
        NaviRecord uiModel = new NaviRecord();
        uiModel.loadFromCustomTrack(model, beanList);
        if (handler != null) {
            Message msg = handler.obtainMessage(0);
            msg.obj = uiModel;
            msg.sendToTarget();
        }
    }

    private void sendFailure() {
        if (handler != null) {
            handler.obtainMessage(1).sendToTarget();
        }
    }
}
