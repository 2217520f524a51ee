/*
 * Shows one route's details. It takes the brief, sid and name from the page arguments, inflates
 * and caches its root view once, asks a DetailLoader for the detail, and renders the returned HTML
 * in a WebView. Loader callbacks are re-posted through a Handler, which stores the result in
 * routeDetail and routeBrief and refreshes the header and title. The share button fetches a short
 * link before opening sharing, with a cancellable progress dialog. Back, the header's detail
 * action and favorite either navigate with the current brief or post it on the EventBus.
 */
package com.baidu.baiduwalknavi.routebook.page;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baiduwalknavi.routebook.controller.RouteBookLinks;
import com.baidu.baiduwalknavi.routebook.event.RouteEvent;
import com.baidu.baiduwalknavi.routebook.model.DetailData;
import com.baidu.baiduwalknavi.routebook.model.DetailLoader;
import com.baidu.baiduwalknavi.routebook.model.RouteBookModel;
import com.baidu.baiduwalknavi.routebook.model.RouteBrief;
import com.baidu.baiduwalknavi.routebook.k.RouteBookShare;
import com.baidu.baiduwalknavi.routebook.widget.HeaderWidget;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.network.NetworkUtils;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class RBClassicDetailPage extends BaseGPSOffPage implements View.OnClickListener, DetailLoader.DetailCallback,
		HeaderWidget.HeaderListener {
	
	private View rootView = null;
	
	/**
	 * Empty rather than null when the argument is missing or empty, so the later sid comparison
	 * and share request get a string.
	 */
	private String routeSid = "";
	private String routeName = "";
	private RouteBrief routeBrief;
	private RouteBookModel routeDetail;
	private WebView webView;
	private ImageView shareButton;
	private RouteBookLinks shareTask;
	
	// Header 部分，复用 widget
	private HeaderWidget headerWidget;
	private DetailLoader detailLoader;

	private DetailHandler messageHandler = new DetailHandler(this);

	public static final int MSG_DATA_OK = 1;
    public static final int MSG_DATA_FAIL  = 2;
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		Bundle data = getArguments();
		if (data != null) {
			routeBrief = (RouteBrief) data.getSerializable("rb_brief_key");
			String tmp = data.getString("rb_sid_key");
			routeSid = (TextUtils.isEmpty(tmp)) ? "" : tmp;
			tmp = data.getString("rb_name_key");
			routeName = (TextUtils.isEmpty(tmp)) ? "" : tmp;
		}
		
		// A brief in the arguments overrides the separate sid and name; e.g. sid argument "a" with
		// brief sid "b" leaves routeSid "b".
		if (routeBrief != null) {
			routeSid = routeBrief.sid;
			routeName = routeBrief.name;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The root view survives onDestroyView, so inflation and initViews run only once per page
		// instance; onDestroyView detaches it so it can be returned again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.routebook_classic_detail, container, false);
			initViews();
		}
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Skips loading when the activity is gone or finishing.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		
		if (detailLoader == null) {
			detailLoader = new DetailLoader();
		}
		// The callback is set on every view creation, so a reused loader reports back to this
		// page.
		detailLoader.setCallback(this);
		// Requests only when nothing is loaded or the loaded detail belongs to another sid; a
		// recreated view for the same route reuses the detail it has.
		if (routeDetail == null || !routeDetail.sid.equalsIgnoreCase(routeSid)) {
			detailLoader.requestDetail(routeSid, true);
		}
	}
	
	private void initViews() {
		rootView.findViewById(R.id.iv_topbar_back).setOnClickListener(this);
		shareButton = (ImageView) rootView.findViewById(R.id.iv_topbar_right);
		// Visibility depends on NetworkUtils; the click listener is attached either way.
		if(NetworkUtils.shouldHideShare(getActivity())){
			shareButton.setVisibility(View.GONE);
		}else {
			shareButton.setVisibility(View.VISIBLE);
		}
		shareButton.setOnClickListener(this);
		shareButton.setImageResource(R.drawable.routebook_share);
		((TextView) rootView.findViewById(R.id.tv_topbar_title)).setText(routeName);
		
		initHeader();
		
		webView = (WebView) rootView.findViewById(R.id.wv_show);
	}
	
	private void initHeader() {
		headerWidget = new HeaderWidget();
		headerWidget.bindView(rootView.findViewById(R.id.rl_detail_header));
		headerWidget.setListener(this);
		// routeBrief may still be null here; showDetail refreshes the header once a detail
		// arrives.
		headerWidget.setData(routeBrief);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Closes any share progress dialog still open, since its callbacks would otherwise fire
		// after the view is gone.
		MProgressDialog.dismiss();
		// 从父容器移除缓存的根视图，以便再次添加
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
	}
	
	@Override
	public boolean shouldOverrideRequestedOrientation() {
		return true;
	}
	
	@Override
	public int getDefaultRequestedOrientation() {
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.iv_topbar_back:
			returnToList();
			break;
		case R.id.iv_topbar_right:
			ControlLogStatistics.getInstance().addLog("RBClassicDetailPG.share");
			shareRoute();
			break;
		}
	}
	
	@Override
	public boolean onBackPressed() {
		returnToList();
		return true;
	}
	
	/**
	 * Hands the current brief back under "rb_brief_key" when one is known; otherwise goBack gets
	 * an empty bundle.
	 */
	private void returnToList() {
		Bundle bd = new Bundle();
		if (routeBrief != null) {
			bd.putSerializable("rb_brief_key", routeBrief);
		}
		goBack(bd);
	}
	
	@Override
	public void onClickDetail() {
		Bundle args = new Bundle();
		// routeDetail is null until a detail has loaded; it is stored as it is.
		args.putSerializable("rb_brief_key", routeDetail);
		if (routeBrief != null) {
			args.putString("rb_sid_key", routeBrief.sid);
		}
		args.putBoolean("rb_is_mine", false);
		TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RBMyRouteDetailPage.class.getName(), args);
	}

	@Override
	public void onClickLove() {
		// Favorite is ignored until a brief is known; otherwise a RouteEvent carrying it goes to
		// the default EventBus.
		if (routeBrief != null) {
			postFavoriteEvent(routeBrief);
		}
	}
	
	private void postFavoriteEvent(RouteBrief bean) {
		RouteEvent event = new RouteEvent();
		event.brief = bean;
		EventBus.getDefault().post(event);
	}
	
	private void shareRoute() {
		// One RouteBookLinks is reused across taps; cancelling the progress dialog cancels that
		// task.
		if (shareTask == null) {
			shareTask = new RouteBookLinks();
		}
		shareTask.setParams(routeSid, 1);
		MProgressDialog.show(getActivity(), new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (shareTask != null) {
					shareTask.cancel();
				}
			}
		});
		// The sid is captured at tap time, so the share uses the route that was requested, while
		// routeName is read only when the reply arrives.
		final String sid = routeSid;
		shareTask.fetchShortUrl(new RouteBookLinks.ShareListener() {
			
			@Override
			public void onSuccess(String shortUrl) {
				MProgressDialog.dismiss();
				RouteBookShare.shareRouteBook(getActivity(), routeName, sid, 1, shortUrl);
			}
			
			@Override
			public void onFailure(int errorCode) {
				MProgressDialog.dismiss();
				MToast.show(getActivity(), R.string.rb_share_failed);
			}
		});
	}
	
	/**
	 * The header is refreshed from routeBrief, which the handler has just set to this detail;
	 * empty HTML leaves the WebView's previous content.
	 */
	private void showDetail(RouteBookModel detail) {
		if (routeBrief != null) {
			headerWidget.setData(routeBrief);
		}
		((TextView) rootView.findViewById(R.id.tv_topbar_title)).setText(routeName);
		if (!TextUtils.isEmpty(detail.htmlContent)) {
			webView.loadDataWithBaseURL(null, detail.htmlContent, "text/html", "utf-8", null);
		}
	}
	
	@Override
	public void onDataDetailOk(DetailData data) {
		// Re-posted through the handler so field updates and view changes run on the handler's
		// thread, not the loader's.
		messageHandler.obtainMessage(MSG_DATA_OK, data).sendToTarget();
	}

	@Override
	public void onDataFetchFail(int errCode) {
		// The error code travels in arg1, but the handler only shows a generic error toast.
		messageHandler.obtainMessage(MSG_DATA_FAIL, errCode, -1).sendToTarget();
	}

	/**
	 * Messages are dropped once the weakly held page is cleared.
	 */
	private final class DetailHandler extends Handler {

		private WeakReference<BasePage> pageRef;

		DetailHandler (BasePage page) {
			pageRef = new WeakReference<BasePage>(page);
		}

		@Override
		public void handleMessage(Message msg) {
			BasePage page = pageRef.get();
			if (page != null) {
				switch (msg.what) {
				case MSG_DATA_OK:
					// obj is the DetailData from onDataDetailOk, cast to RouteBookModel; a null
					// result shows the error toast.
					RouteBookModel model = (RouteBookModel) msg.obj;
					if (model != null) {
						// Keeps the preview from the earlier brief when the loaded detail has
						// none.
						if (TextUtils.isEmpty(model.preview) && routeBrief != null) {
							model.preview = routeBrief.preview;
						}
						routeDetail = model;
						// The detail becomes the brief, so later back, favorite and header
						// refreshes use the loaded data and its name.
						routeBrief = routeDetail;
						routeName = routeBrief.name;
						showDetail(model);
					} else {
						MToast.show(getActivity(), R.string.rb_classic_detail_err);
					}
					break;
				case MSG_DATA_FAIL:
					MToast.show(getActivity(), R.string.rb_classic_detail_err);
					break;
				}
			}
		}
	}
}
