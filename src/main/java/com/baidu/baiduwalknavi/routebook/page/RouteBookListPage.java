/*
 * Shows a list of route summaries handed over by the previous page under "rb_brief_list_key", and
 * goes back at once if that list is missing or empty. The root view is inflated once and reused;
 * each time the view is created, the current order of the list is pushed into the adapter. When
 * the user returns to this page with a route under "rb_brief_key", that route is moved to the
 * front first. Tapping a row opens a detail page chosen by the route's sourceType. The adapter's
 * like callback sends a like request, updates the shared bean in place and posts a RouteEvent on
 * EventBus.
 */
package com.baidu.baiduwalknavi.routebook.page;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baiduwalknavi.routebook.adapter.RouteBookListAdapter;
import com.baidu.baiduwalknavi.routebook.controller.RouteBookManager;
import com.baidu.baiduwalknavi.routebook.event.RouteEvent;
import com.baidu.baiduwalknavi.routebook.model.RouteBrief;
import com.baidu.baiduwalknavi.routebook.model.RouteSummary;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RouteBookListPage extends BaseGPSOffPage implements View.OnClickListener, RouteBookListAdapter.RouteItemClickListener {
    private View rootView = null;
    private ListView listView;
    private List<RouteSummary> briefList = new ArrayList<RouteSummary>();
    private RouteBookListAdapter briefAdapter;
    private RouteBookManager routeBookManager;
    private ImageView backButton;
    private TextView titleView;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // An absent key yields null here, which onViewCreated treats like an empty list and
            // answers with goBack.
            briefList = (List<RouteSummary>) getArguments().getSerializable("rb_brief_list_key");
        } else {
            // With no arguments, briefList stays the empty list it was given at construction, so
            // onViewCreated will also go back.
            goBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view and adapter are built only on the first call; later calls return the same
        // rootView, which onDestroyView has detached from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.routebook_search_rb_list, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (briefList != null && briefList.size() > 0) {
                // On a return visit, the route passed back is moved to the front of briefList
                // before the adapter receives the list, so it shows first.
                if (isNavigateBack() && getBackwardArguments() != null) {
                    RouteBrief briefBean = (RouteBrief) getBackwardArguments().getSerializable("rb_brief_key");
                    moveBriefToTop(briefBean);
                }
                // The adapter gets a fresh list that holds the same bean objects as briefList, so
                // row indexes match briefList and later changes to a bean's liked state show up in
                // its row.
                List<RouteBrief> itemList = new ArrayList<RouteBrief>();
                itemList.addAll(briefList);
                briefAdapter.setBeans(itemList);
                briefAdapter.notifyDataSetChanged();
            } else {
                goBack();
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

    private void initViews() {
        backButton = (ImageView) rootView.findViewById(R.id.iv_topbar_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(R.id.tv_topbar_title);
        titleView.setText(R.string.rb_cycle_title);

        listView = (ListView) rootView.findViewById(R.id.lv_list);
        initExtras();
        briefAdapter = new RouteBookListAdapter(getActivity());
        briefAdapter.setClickListener(this);
        listView.setAdapter(briefAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside briefList are ignored, so a stale or out-of-range index opens
                // nothing.
                if (position >= 0 && briefList != null && position < briefList.size()) {
                    openDetail(briefList.get(position));
                }
            }
        });
    }

    /**
     * Finds the first summary whose cid equals the given one, ignoring case, and moves it to index
     * 0; for example [A, B, C] with B's cid becomes [B, A, C]. When nothing matches, the order is
     * unchanged. Every summary's cid must be non-null.
     */
    private void moveBriefToTop(RouteBrief briefBean) {
        if (briefBean == null || briefList == null || briefList.size() <= 0) {
            return;
        }
        RouteSummary tmp = null;
        for (RouteSummary bean : briefList) {
            if (bean.cid.equalsIgnoreCase(briefBean.cid)) {
                tmp = bean;
                // The break right after the removal is required, because continuing a for-each
                // loop over a list that was just changed would throw
                // ConcurrentModificationException.
                briefList.remove(bean);
                break;
            }
        }
        if (tmp != null) {
            briefList.add(0, tmp);
        }
        if (briefAdapter != null) {
            briefAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            // rootView is reused by onCreateView, and a view that still has a parent cannot be
            // added to a new container, so it is detached here.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.iv_topbar_back:
            goBack();
            break;
        default:
            break;
        }
    }

    private void initExtras() {
        // nothing
    }

    /**
     * sourceType 0 opens the my-route detail page with cid, sid and the ownership flag. sourceType
     * 1 opens the classic detail page and also passes the summary itself under "rb_brief_key". Any
     * other value opens nothing.
     */
    private void openDetail(RouteSummary briefBean) {
        if (briefBean.sourceType == 0) {// My route
            Bundle param = new Bundle();
            param.putString("rb_cid_key", briefBean.cid);
            param.putString("rb_sid_key", briefBean.sid);
            param.putBoolean("rb_is_mine", briefBean.isMine);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RBMyRouteDetailPage.class.getName(), param);
        } else if (briefBean.sourceType == 1) { // Classic
            Bundle param = new Bundle();
            param.putSerializable("rb_brief_key", briefBean);
            param.putString("rb_cid_key", briefBean.cid);
            param.putString("rb_sid_key", briefBean.sid);
            param.putBoolean("rb_is_mine", briefBean.isMine);
            TaskManagerFactory.getTaskManager()
                    .navigateTo(getActivity(), RBClassicDetailPage.class.getName(), param);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The route is looked up by sid rather than cid, ignoring case, and the first match is used.
     * An unknown sid or a route that is already liked does nothing. The count goes up only when
     * the request reports success, for example from 4 to 5.
     */
    @Override
    public void onItemClick2(String uuid) {
        RouteBrief bean = null;
        if (briefList == null || briefList.size() < 1) {
            return;
        }
        for (RouteSummary routeSummary : briefList) {
            RouteBrief briefBean = routeSummary;
            if (briefBean.sid.equalsIgnoreCase(uuid)) {
                bean = briefBean;
                break;
            }
        }
        if (bean == null) {
            return;
        }
        // 若当前处于点赞状态，就直接返回
        if (bean.liked) {
            return;
        }
        boolean isOK = requestRouteData(bean.sid);
        if (isOK) {
            bean.liked = true;
            bean.likeCount++;
            if (briefAdapter != null) {
                briefAdapter.notifyDataSetChanged();
            }
            // The event is posted after the bean has been updated, so subscribers receive liked
            // set to true and the new count.
            postRouteEvent(bean);
        }
    }

    private void postRouteEvent(RouteBrief bean) {
        RouteEvent event = new RouteEvent();
        event.brief = bean;
        EventBus.getDefault().post(event);
    }

    /**
     * 发送点赞请求，无网络时提示并返回 false
     */
    private boolean requestRouteData(String uuid) {
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            MToast.show(AppContextHolder.getContext(), R.string.rb_no_network);
            return false;
        }
        // The manager is created on the first like and reused for later ones.
        if (routeBookManager == null) {
            routeBookManager = new RouteBookManager();
        }
        return routeBookManager.sendLike(uuid, true);
    }
}
