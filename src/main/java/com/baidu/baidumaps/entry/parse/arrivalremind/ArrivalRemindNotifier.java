/*
 * Posts the bus arrival reminder as a system notification, and turns a reminder bundle into an
 * in-app dialog or redirect. showNotification reads remind_content and remind_state, posts under
 * one fixed id, and packs the bundle into the entry intent. handleRemind reads the same two keys.
 * It chooses a confirm dialog, a one-button tip, or an immediate redirect. Both dialogs are kept
 * in fields so a later call can dismiss the previous one, and their buttons and the back key all
 * lead to redirectAfterRemind.
 */
package com.baidu.baidumaps.entry.parse.arrivalremind;

import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.handler.BaseHandler;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.route.bus.detail.BusDetailPage;
import com.baidu.baidumaps.route.util.ArrivalRemindManager;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;

public class ArrivalRemindNotifier extends RemindNotifierBase {

    /**
     * Last confirm dialog built by buildRemindDialog, kept so dismissRemind can close it; null
     * before the first build and after dismissRemind.
     */
    private BMAlertDialog remindDialog;
    /**
     * Same role for the dialog built by buildTipDialog and cleared by dismissTip.
     */
    private BMAlertDialog tipDialog;
    /**
     * Context from the constructor, used for resources, the notification builder, the pending
     * intent and dialog inflation.
     */
    private Context appContext;

    public ArrivalRemindNotifier(Context context) {
        super(context);
        this.appContext = context;
    }

    @Override
    public void showNotification(Bundle remindBundle) {
        if (remindBundle != null) {
            String remindContent = "";
            if (remindBundle.containsKey("remind_content")) {
                // The cast means a non-String value under this key throws ClassCastException.
                remindContent = (String) remindBundle.get("remind_content");
            }
            // A missing key and empty text both leave nothing to show, so no notification is
            // posted.
            if (TextUtils.isEmpty(remindContent))
                return;

            String remindState = "";
            if (remindBundle.containsKey("remind_state")) {
                // A missing key leaves the state empty, which falls into the ongoing branch below.
                remindState = (String) remindBundle.get("remind_state");
            }
            // Tags the bundle before it is copied into the intent extras, so the notification's
            // intent carries this type; the string equals BusArrivalConstants.busArrivalType.
            remindBundle.putString("general_notification_type", "bus_arrival_reminder_type");

            // The content text is parsed as HTML, so markup in remind_content is rendered rather
            // than shown literally.
            Notification notification = new NotificationCompat.Builder(appContext)
                           .setSmallIcon(R.drawable.meizu_notification_icon)
                           .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(),  R.drawable.app_icon))
                           .setTicker("到站提醒")
                           .setWhen(System.currentTimeMillis())
                           .setContentTitle("到站提醒")
                           .setContentText(Html.fromHtml(remindContent))
                           .build();
            //打开Notification后会自动消失
            if ("Remind_close".equals(remindState)) {
                // Plain assignment replaces whatever flags the builder set. Example: remind_state
                // "Remind_close" gives an auto-cancelling notification; "" or any other value
                // takes the else branch.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
            } else {
                // Ongoing plus no-clear keep the reminder pinned so the user cannot swipe it away;
                // it stays until it is replaced or cancelled under notificationLayout.
                notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
                notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
            }
            
            // Requests the default sound, vibration and lights on each post.
            notification.defaults = Notification.DEFAULT_ALL;
            Intent notificationIntent = EntryUtils.createEntryIntent();
            notificationIntent.putExtras(remindBundle);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
            // extras with this bundle, so only the latest reminder's data is delivered.
            PendingIntent contentItent = PendingIntent.getActivity(appContext, 0,
                            notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = contentItent;

            if (notificationManager != null) {
                // The layout resource id doubles as the notification id, so each call replaces the
                // previous reminder and cancelNotification removes it by the same id.
                notificationManager.notify(notificationLayout, notification);
            }
        }
    }

    @Override
    public void handleRemind(final OpenApiController controller, Bundle remindBundle) {
        // Logged before the guard, so the click is counted even when nothing is shown.
        ControlLogStatistics.getInstance().addLog("busMsg_click");
        // Nothing is shown for a finishing activity or a null bundle.
        if (controller.getActivity().isFinishing() || remindBundle == null) {
            return;
        }
        
        String remindContent = "";
        if (remindBundle.containsKey("remind_content")) {
            remindContent = (String) remindBundle.get("remind_content");
        }
        String remindState = "";
        if (remindBundle.containsKey("remind_state")) {
            remindState = (String) remindBundle.get("remind_state");
        }

        // Closing state: if the top page is BusDetailPage the user is redirected at once with no
        // dialog; with any other top page, or no history at all, a tip dialog follows after one
        // second.
        if ("Remind_close".equals(remindState)) {
            HistoryRecord latestRecord = TaskManagerFactory.getTaskManager().getLatestRecord();
            if (latestRecord != null) {
                if (BusDetailPage.class.getName().equals(latestRecord.pageName)) {
                    redirectAfterRemind(controller);
                    return;
                } else {
                    // Clears a tip left from an earlier call; the new tip is only created when the
                    // runnable runs, because buildTipDialog is what assigns the field.
                    dismissTip();
                    final String finalContent = remindContent;
                    // finalContent exists because the anonymous Runnable can only capture a final
                    // local; the 1000 ms delay is scheduled on the main looper.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            controller.showDialog(buildTipDialog(controller, finalContent));
                        }
                    }, 1000);
                }
            } else {
                dismissTip();
                final String finalContent = remindContent;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        controller.showDialog(buildTipDialog(controller, finalContent));
                    }
                }, 1000);
            }
            
        } else {
            // Any other state, including a missing one, shows the two-button confirm dialog after
            // the same one-second delay.
            dismissRemind();
            final String finalContent = remindContent;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    controller.showDialog(buildRemindDialog(controller, finalContent));
                }
            }, 1000);
        }
    }

    /**
     * The field is nulled after dismissing, so a second call does nothing.
     */
    public void dismissRemind() {
        if (remindDialog != null) {
            remindDialog.dismiss();
            remindDialog = null;
        }
    }

    private Dialog buildRemindDialog(final OpenApiController controller, String tipContent) {
        LayoutInflater inflater = LayoutInflater.from(appContext);
        View contentView = inflater.inflate(R.layout.arrivalremind_dialog_content, null);
        TextView contentTV = (TextView)contentView.findViewById(R.id.remind_content);
        // Empty text hides the view instead of leaving a blank line.
        if (!TextUtils.isEmpty(tipContent)) {
            contentTV.setVisibility(View.VISIBLE);
            contentTV.setText(tipContent);
        } else {
            contentTV.setVisibility(View.GONE);
        }

        // Assigning the field here, not in handleRemind, is what lets dismissRemind reach the
        // dialog once it is shown.
        remindDialog = new BMAlertDialog.Builder(appContext)
            .setView(contentView)
            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ControlLogStatistics.getInstance().addLog("busMsg_yes");
                    redirectAfterRemind(controller);
                }
            })
            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ControlLogStatistics.getInstance().addLog("busMsg_no");
                    // Both answers leave through redirectAfterRemind; only the negative one also
                    // calls stopRemind on the manager.
                    redirectAfterRemind(controller);
                    ArrivalRemindManager.getInstance().stopRemind();
                }
            }).create();
        // Back is routed to redirectAfterRemind too, so each way out of the dialog ends in the
        // same redirect.
        remindDialog.setOnKeyListener(new BackKeyListener(controller));
        return remindDialog;
    }

    /**
     * Same null-out pattern as dismissRemind.
     */
    public void dismissTip() {
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    private Dialog buildTipDialog(final OpenApiController controller, String tipContent) {
        // Single-button message dialog; its button both redirects and calls stopRemind, unlike the
        // confirm dialog where only the negative answer stops the reminder.
        tipDialog = new BMAlertDialog.Builder(appContext).setMessage(tipContent).setPositiveButton("知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ControlLogStatistics.getInstance().addLog("busMsg_know");
                        redirectAfterRemind(controller);
                        ArrivalRemindManager.getInstance().stopRemind();
                    }
                }).create();
        tipDialog.setOnKeyListener(new BackKeyListener(controller));
        return tipDialog;
    }

    @Override
    public void cancelNotification() {
        // Any exception from cancel is caught and dropped, so callers never see it.
        if (notificationManager != null) {
            try {
                notificationManager.cancel(notificationLayout);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shared key handler for both dialogs.
     */
    private class BackKeyListener implements DialogInterface.OnKeyListener {
        private OpenApiController controller;

        public BackKeyListener(final OpenApiController controller) {
            this.controller = controller;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && controller != null) {
                redirectAfterRemind(controller);
            }
            // Returning true consumes every key event, back included, so the dialog's default back
            // handling never runs and back does not dismiss it.
            return true;
        }
    }
    
    /**
     * With no page history it opens MapFramePage in normal mode through PageHandler; otherwise it
     * only constructs a BaseHandler on the controller. A null controller does nothing.
     */
    private void redirectAfterRemind(OpenApiController controller) {
        if (controller != null) {
            HistoryRecord latestRecord = TaskManagerFactory.getTaskManager().getLatestRecord();
            if (latestRecord == null) {
                PageHandler pageRedirector = new PageHandler(controller, EntryMode.NORMAL_MODE);
                pageRedirector.openPageFromBaidu(MapFramePage.class);
            } else {
                new BaseHandler(controller); // constructed for its effect on the controller
            }
        }
    }

    /**
     * Layout id reused as the notification id by both notify and cancel.
     */
    public static final int notificationLayout = R.layout.arrival_remind_notification;

}
