/*
 * Lets the user pick recommendations from a grid and hands the choice back to the previous page.
 * The integer page_flag picks the mode. In 1002, any number of items can be toggled, and confirm
 * returns the checked ones under "checked_recommand_list". In 1001, the tapped item's name is
 * returned at once under "checked_recommand_name". Items come as copies from RecommendManager's
 * cached list. When that list is empty and a uid is given, they come from a BusTagRequest whose
 * answer reaches onDataLoaded or onDataError. Those post a code to ResultHandler, which switches
 * between the grid, the network-error view and the empty view and rebinds the adapter.
 */
package com.baidu.baidumaps.poi.page;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.adapter.RecommendGridAdapter;
import com.baidu.baidumaps.poi.item.PoiResultListener;
import com.baidu.baidumaps.poi.search.BusTagRequest;
import com.baidu.baidumaps.poi.search.RecommandResponseHandler;
import com.baidu.baidumaps.poi.model.RecommendDishCallback;
import com.baidu.baidumaps.poi.model.RecommendHolder;
import com.baidu.baidumaps.poi.model.RecommendManager;
import com.baidu.baidunavis.wrapper.Utils;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐列表选择页
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiRecommandPage extends BaseGPSOffPage implements View.OnClickListener,
        AdapterView.OnItemClickListener, PoiResultListener {
    /**
     * Kept across onCreateView calls so the inflated layout is reused until onDestroyView clears
     * it.
     */
    private View rootView;
    private GridView gridView;

    private RecommendGridAdapter adapter;
    /**
     * Items shown in the grid; their checked flags hold the user's current choice.
     */
    private List<RecommendHolder> recommandList = new ArrayList<RecommendHolder>();
    /**
     * Items whose names are marked checked when the adapter is bound; matching is by name only.
     */
    private List<RecommendHolder> checkedList;

    private String checkedName = "";
    private LinearLayout networkErrorView;
    private LinearLayout emptyView;
    private TextView retryButton;

    private Bundle arguments;
    private String secondTitle;

    private String poiType;
    /**
     * 1001 is single pick and 1002 multi pick. Any other value shows the grid, but taps do nothing
     * and confirm goes back with no result.
     */
    private int pageFlag;

    public PoiRecommandPage() {
        checkedList = new ArrayList<RecommendHolder>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        arguments = getArguments();
        loadArguments(arguments);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.poi_add_recommand_page,
                    container, false);
        } else if (rootView != null) {
            // A view can have only one parent, so the reused layout is detached from its old
            // container before being returned.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    private void loadArguments(Bundle arguments) {
        String uid = null;
        if (arguments != null) {
            // getInt yields 0 when page_flag is absent, which matches neither mode.
            pageFlag = arguments.getInt("page_flag");
            uid = arguments.getString("uid");
            secondTitle = arguments.getString("secondPageTitle");
            poiType = arguments.getString("poiType");
            //name
            if (arguments.containsKey("checked_recommand_name")) {
                checkedName = arguments.getString("checked_recommand_name");
                // A name key mapped to null is treated as no name.
                if (checkedName == null) {
                    checkedName = "";
                }
                if (!TextUtils.isEmpty(checkedName)) {
                    if (checkedList == null) {
                        checkedList = new ArrayList<RecommendHolder>();
                    }
                    RecommendHolder model = new RecommendHolder(checkedName);
                    checkedList.add(model);
                }
            }
            if (arguments.containsKey("checked_recommand_list")) {
                // A passed list replaces checkedList entirely, including any entry just added from
                // the name. A null list turns off pre-checking.
                checkedList = arguments.getParcelableArrayList("checked_recommand_list");
            }
        }
        List<RecommendHolder> mList = RecommendManager.getInstance().getRecommends();
        // An empty cache triggers a network request, but only when a uid was passed; without one
        // the grid stays empty.
        if (mList.isEmpty()) {
            if (!TextUtils.isEmpty(uid)) {
                BusTagRequest mController = new BusTagRequest();
                mController.requestBusTags(uid, poiType,
                        new RecommandResponseHandler(this));
                // The progress dialog is dismissed in onDataLoaded or onDataError.
                MProgressDialog.show(getActivity(), "正在加载", "");
            }
        } else {
            if (recommandList != null) {
                recommandList.clear();
                // The list is cleared first so a retry does not duplicate items, and each cached
                // entry is added through copy().
                for (int i = 0; i < mList.size(); i++) {
                    recommandList.add(mList.get(i).copy());
                }
            }
        }
    }

    private void initViews() {
        TextView title = (TextView) rootView.findViewById(R.id.tv_topbar_middle_detail);
        // The custom second title is used only in multi-pick mode.
        if (1002 == pageFlag) {
            if (!TextUtils.isEmpty(secondTitle))
                title.setText(secondTitle);
        }
        View leftback = rootView.findViewById(R.id.iv_topbar_left_back);
        leftback.setOnClickListener(this);
        TextView rightBtn = (TextView) rootView.findViewById(R.id.tv_topbar_right_map);
        rightBtn.setText("确定");
        rightBtn.setOnClickListener(this);

        gridView = (GridView) rootView.findViewById(R.id.gridview);

        networkErrorView = (LinearLayout) rootView.findViewById(R.id.recommond_wrongpage_networkwrong);
        emptyView = (LinearLayout) rootView.findViewById(R.id.recommond_wrongpage_hasnothing);
        retryButton = (TextView) rootView.findViewById(R.id.recommond_wrongpage_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the whole load: the request is sent again if the cache is still
                // empty, and views and adapter are rebound. A name from the arguments is added to
                // checkedList again, which only repeats a match.
                loadArguments(arguments);
                initViews();
            }
        });

        bindAdapter();
    }

    private void bindAdapter() {
        if (checkedList != null) {
            // Marks every item whose name equals any pre-checked name. Items are never unchecked
            // here, so checks the user already set survive a rebind.
            for (int i = 0; i < recommandList.size(); i++) {
                for (int j = 0; j < checkedList.size(); j++) {
                    if (recommandList.get(i).getName()
                            .equals(checkedList.get(j).getName())) {
                        recommandList.get(i).setChecked(true);
                    }
                }
            }
        }

        // A new adapter is created on each bind, so it always wraps the current recommandList.
        adapter = new RecommendGridAdapter(getActivity(), recommandList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.iv_topbar_left_back:
                // Back leaves without passing a result.
                getTask().goBack();
                break;
            case R.id.tv_topbar_right_map:
                // Confirm in 1001 mode returns an empty name, meaning no item was tapped; in any
                // other mode bundle stays null.
                if (1002 == pageFlag)
                    bundle = buildResultBundle();
                else if (1001 == pageFlag)
                    bundle = buildNameBundle(true, -1);
                if (bundle != null)
                    setBackwardArguments(bundle);

                // The keyboard is hidden before leaving so it does not stay open over the previous
                // page.
                Utils.hideInputMethod(getActivity());
                getTask().goBack(bundle);

                break;
            default:
                break;
        }

    }

    private Bundle buildResultBundle() {
        Bundle bundle = new Bundle();
        // filterChecked always returns an ArrayList, so the raw cast holds. The bundle carries the
        // page's own item objects.
        bundle.putParcelableArrayList("checked_recommand_list", (ArrayList) filterChecked(recommandList));
        return bundle;
    }

    private Bundle buildNameBundle(boolean rightBtn, int position) {
        Bundle bundle = new Bundle();

        String name = "";
        // position is read only for a tap; confirm passes -1, skips the lookup and leaves the name
        // empty.
        if (!rightBtn) {
            RecommendHolder model = (RecommendHolder) adapter.getItem(position);
            name = model.getName();
        }
        bundle.putString("checked_recommand_name", name);
        return bundle;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing rootView makes the next onCreateView inflate a fresh layout.
        rootView = null;
        RecommendManager.getInstance().getRecommendsAndUncheck();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (1002 == pageFlag) {
            // Multi pick only flips the tapped item and redraws; the choice is sent when confirm
            // is pressed.
            recommandList.get(position).setChecked(!recommandList.get(position).isChecked());
            adapter.notifyDataSetChanged();
        } else if (1001 == pageFlag) {
            Utils.hideInputMethod(getActivity());
            // Single pick flips the item for display, then returns its name and leaves the page at
            // once.
            recommandList.get(position).setChecked(!recommandList.get(position).isChecked());
            adapter.notifyDataSetChanged();
            Bundle bundle = buildNameBundle(false, position);
            if (bundle != null)
                setBackwardArguments(bundle);
            getTask().goBack(bundle);
        }
    }

    /**
     * 过滤出checked
     *
     * @return 返回checked列表
     */
    private List<RecommendHolder> filterChecked(List<RecommendHolder> allList) {
        List<RecommendHolder> checkedList;
        // Never returns null: null or empty input gives an empty list, and null entries are
        // skipped. Example: A checked, B unchecked, C checked gives [A, C], holding the same
        // objects.
        if (allList == null || allList.isEmpty()) {
            checkedList = new ArrayList<RecommendHolder>();
        } else {
            checkedList = new ArrayList<RecommendHolder>();
            for (int i = 0; i < allList.size(); i++) {
                RecommendHolder recommandModel = allList.get(i);
                if (recommandModel != null && recommandModel.isChecked()) {
                    checkedList.add(recommandModel);
                }
            }
        }
        return checkedList;
    }

    @Override
    public void onDataLoaded(BaseObject result) {
        // errCode 0 marks success; a null result or any other code shows the failure toast and the
        // network-error view.
        RecommendDishCallback backResult = (RecommendDishCallback) result;
        MProgressDialog.dismiss();
        if (backResult != null && backResult.errCode == 0) {
            List<RecommendHolder> backResultDishList = backResult.recommendDishList;
            // A null dish list leaves recommandList as it was and still reports success.
            if (backResultDishList != null) {
                if (recommandList == null) {
                    recommandList = new ArrayList<RecommendHolder>();
                } else {
                    recommandList.clear();
                }
                // An empty answer leaves recommandList cleared and shows the empty view instead of
                // the grid.
                if (backResultDishList.size() == 0) {
                    ResultHandler handler = new ResultHandler(getActivity());
                    handler.sendEmptyMessage(2);
                    return;
                }
                recommandList.addAll(backResultDishList);
                adapter.notifyDataSetChanged();
            }
            ResultHandler handler = new ResultHandler(getActivity());
            // Code 1 reveals the grid and rebinds, so pre-checked names are applied to the loaded
            // items.
            handler.sendEmptyMessage(1);
        } else {
            MToast.show(getActivity(), "数据获取失败");
            ResultHandler handler = new ResultHandler(getActivity());
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onDataError(BaseObject result) {
        // A request error is handled like a failed response: toast, dialog closed, code 0.
        MToast.show(getActivity(), "数据获取失败");
        MProgressDialog.dismiss();
        ResultHandler handler = new ResultHandler(getActivity());
        handler.sendEmptyMessage(0);
    }

    /**
     * Message codes are 0 for network error, 1 for data ready and 2 for no data. It uses the
     * no-argument Handler constructor, so messages run on the looper of the thread that creates
     * it.
     */
    private class ResultHandler extends Handler {

        /**
         * Holds the activity weakly; once it is gone, queued messages change nothing.
         */
        WeakReference<Activity> activityRef = null;

        ResultHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (null != activity) {
                if (msg.what == 0) {
                    // network error
                    gridView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.VISIBLE);
                } else if (msg.what == 1) {
                    // network ok
                    gridView.setVisibility(View.VISIBLE);
                    networkErrorView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);

                    bindAdapter();
                } else if (msg.what == 2) {
                    // no data
                    gridView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
