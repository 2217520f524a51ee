/*
 * Builds a share request from a list of ShareItem targets. It either shows them in a dialog or
 * hands them to the social-share task through one reused intent. Before either path,
 * removeLinkItems drops SMS items with no resolve info. expandWrappers then replaces ResolveShare
 * items with per-app ResolveInfoItem wrappers, and the empty check sees the result. eventId
 * defaults to the construction time in milliseconds and tags the intent and any cancellation
 * ShareEvent. shareSingleItem replaces the whole item list, so later calls on the same manager see
 * only that one item.
 */
package com.baidu.baidumaps.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.baidumaps.share.social.ShareKeys;
import com.baidu.baidumaps.share.social.dispatch.ResolveInfoItem;
import com.baidu.baidumaps.share.social.item.ResolveShare;
import com.baidu.baidumaps.share.social.item.ShareItem;
import com.baidu.baidumaps.share.social.item.SmsShare;
import com.baidu.baidumaps.share.social.view.ShareItemAdapter;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ShareManager {

	private static final int MAX_SHARE_ITEMS = 5;
	/**
	 * Reused by every share method, so extras from an earlier call stay set unless overwritten.
	 */
	private Intent shareIntent = null;
	private long eventId;
	private ArrayList<ShareItem> shareItems = null;
	private PopupWindow popupWindow;
	private View anchorView;

	public ShareManager() {
		shareIntent = new Intent();
		eventId = Long.valueOf(System.currentTimeMillis());
		shareItems = new ArrayList<ShareItem>();
	}

	public void addItem(ShareItem item) {
		shareItems.add(item);
	}

	public void setEventId(long mEventId) {
		this.eventId = mEventId;
	}

    public long getEventId() {
        return eventId;
    }

	/**
	 * 分享方法,分享到需要分享的平台,注意，只有在shareItems添加了需要分享的对象之后才可以成功分享
	 */
    @Deprecated
	public void shareViaIntent(Context context) {
		shareIntent.putExtra("intent_share_id_key", eventId);
		shareIntent.putExtra("intent_share_show_mode",
				ShareKeys.ShowMode.GRID.ordinal());
		shareIntent.putParcelableArrayListExtra(
				"intent_share_list_key", shareItems);
		// 设置分享功能的入口标识
		shareIntent.setAction("meizu_baidumaps.intent.action.SOCIAL_SHARE");
		TaskManagerFactory.getTaskManager().navigateToTask(context, shareIntent);
	}

	/**
	 * 点击分享按钮后，展示可以分享的平台列表
	 *
	 * @param context
	 */
	public void showShareDialog(final Context context) {
		removeLinkItems(shareItems);
		expandWrappers(shareItems);
		if (shareItems.size() == 0) {
			MToast.show(context, "数据错误，分享调起失败");
			return;
		}
		final ShareItemAdapter adapter = new ShareItemAdapter(context, shareItems);
		new BMAlertDialog.Builder(context)
				.setTitle("分享方式")
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					// Wrapped entries are unwrapped so the item inside the ResolveInfoItem is
					// shared, not the wrapper. The chosen item is then launched in DIRECT mode.
					public void onClick(DialogInterface dialog, int position) {
						ShareItem item = null;
						if (adapter.getItem(position) instanceof ResolveInfoItem) {
							item = ((ResolveInfoItem) adapter.getItem(position))
									.getWrappedItem();
						} else {
							item = (ShareItem) adapter.getItem(position);
						}
						shareSingleItem(context, item);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						// Only cancellation posts an event here. A normal selection posts nothing
						// from this class.
						EventBus.getDefault().post(
								new ShareEvent(eventId, ShareEvent.STATUS_CANCELLED));
					}
				})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {

					}
				})
				.show();
	}

	/**
	 * 点击分享按钮后，跳转到分享平台组件，显示可以分享的平台列表
	 * @param context
	 */
	public void shareToApps(Context context) {
		removeLinkItems(shareItems);
		expandWrappers(shareItems);
		if (shareItems.size() == 0) {
			MToast.show(context, "数据错误，分享调起失败");
			return;
		}
		// Same extras as shareViaIntent, but only after the list has been cleaned and checked
		// non-empty.
		shareIntent.putExtra("intent_share_id_key", eventId);
		shareIntent.putExtra("intent_share_show_mode", ShareKeys.ShowMode.GRID.ordinal());
		shareIntent.putParcelableArrayListExtra("intent_share_list_key", shareItems);
		shareIntent.setAction("meizu_baidumaps.intent.action.SOCIAL_SHARE");
		TaskManagerFactory.getTaskManager().navigateToTask(context, shareIntent);
	}

    /**
     * 分享信息到单个项目上
     * @param context
     */
    @Deprecated
    public void shareSingleItem(Context context, ShareItem item) {
        // Clearing the shared list mutates this manager's state. Any item added earlier is lost
        // for later calls.
        shareItems.clear();
        shareItems.add(item);
        shareIntent.putExtra("intent_share_id_key", eventId);
        shareIntent.putExtra("intent_share_show_mode", ShareKeys.ShowMode.DIRECT.ordinal());
        shareIntent.putParcelableArrayListExtra("intent_share_list_key", shareItems);
        shareIntent.setAction("meizu_baidumaps.intent.action.SOCIAL_SHARE");
        TaskManagerFactory.getTaskManager().navigateToTask(context, shareIntent);
    }

	/**
	 * 点击分享按钮后，展示可以分享的平台列表(支持自己监听回调)
	 * @param context <br>listener 回调接口，ShareItemListener
	 */
	@Deprecated
	public void showListenerDialog(final Context context, final ShareItemListener listener) {
        // Unlike showShareDialog, this uses shareItems as they stand, with no cleanup or empty
        // check. The selected item is passed to the listener instead of being launched.
        final ShareItemAdapter adapter = new ShareItemAdapter(context, shareItems);
        new BMAlertDialog.Builder(context)
				.setTitle("分享方式")
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int position) {
						listener.onItemSelected(position,
								(ShareItem) adapter.getItem(position));
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						EventBus.getDefault().post(
								new ShareEvent(eventId, ShareEvent.STATUS_CANCELLED));
					}
				}).show();
	}

    /**
     * 添加wrapper类
     */
    public static void expandWrappers(ArrayList<ShareItem> itemList) {
        // ResolveShare items are collected first and removed afterwards, which avoids changing the
        // list while indexing through it.
        ArrayList<ResolveShare> tmpList = new ArrayList<ResolveShare>();
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i) instanceof ResolveShare) {
                tmpList.add((ResolveShare) itemList.get(i));
            }
        }
        for (ShareItem item : tmpList) {
            itemList.remove(item);
        }
        // Only the first collected ResolveShare is expanded, and its wrappers are appended at the
        // end. For example, [A, R1, B, R2] becomes [A, B, wrappers of R1]. If wrapItems returns
        // null, every ResolveShare is simply dropped.
        if (!tmpList.isEmpty()) {
            List<ResolveInfoItem> wrapperList = ResolveInfoItem
                    .wrapItems(tmpList.get(0));
            if (wrapperList != null) {
                for (ResolveInfoItem wrapper : wrapperList) {
                    itemList.add(wrapper);
                }
            }
        }
    }

    /**
     * 删除多余的短信项
     */
    public static void removeLinkItems(ArrayList<ShareItem> itemList) {
        // SmsShare items with a null resolve info are gathered before removal, because removing
        // inside the for-each would throw ConcurrentModificationException. SMS items that have a
        // resolve info stay.
        ArrayList<SmsShare> tmpList = new ArrayList<SmsShare>();
        for (ShareItem item : itemList) {
            if (item instanceof SmsShare) {
                SmsShare tmpItem = (SmsShare) item;
                if (tmpItem.getResolveInfo() == null) {
                    tmpList.add(tmpItem);
                }
            }
        }
        for (ShareItem item : tmpList) {
            itemList.remove(item);
        }
    }

	/**
	 * 分享按钮的回调接口
	 */
	@Deprecated
	public interface ShareItemListener {
		void onItemSelected(int position, ShareItem item);
	}

}
