/*
 * Shows the fare, the monthly-ticket rule and user-contribution credits for the line the presenter
 * currently focuses, in a layout inflated into this view. The constructor inflates the layout and
 * looks up its child views once, so they exist before showDetails runs. showDetails reads
 * presenter.getCurrentLine() twice, first for the fare and then for the credits, and fills in
 * those views or hides them. A click on the error-report area hands the presenter to
 * ErrorReportChecker. A click on the credit area opens a web page for the focused line's uid in
 * the web shell page.
 */
package com.baidu.baidumaps.route.rtbus.page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.rtbus.core.BusDetailPresenter;
import com.baidu.baidumaps.ugc.erroreport.util.ErrorReportChecker;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.search.BusDetailResult.OneLineInfo;

import java.util.List;

public class BusLineInfoView extends RelativeLayout {

    private Context context;
    private View rootView;
    private RelativeLayout errorReportLayout;
    private LinearLayout starLayout;
    private TextView buildText;
    private TextView updateText;
    /**
     * Supplies the focused line when details are shown and again when either click listener fires,
     * so a click acts on the line focused at that moment.
     */
    private BusDetailPresenter busController;
    private TextView priceText = null;

    /**
     * Values of UgcInfo.type: TYPE_ADD fills buildText with the user who added the line, and
     * TYPE_CONTRIBUTE fills updateText with a user who contributed line info.
     */
    private static final int TYPE_ADD = 1;
    private static final int TYPE_CONTRIBUTE = 2;

    public BusLineInfoView(Context context, BusDetailPresenter busController) {
        super(context);
        this.context = context;
        this.busController = busController;
        initViews();

    }

    private void initViews() {
        // Because this view is passed as the root, the layout is attached to it and inflate
        // returns this view, so the lookups below search this view's own children.
        rootView = LayoutInflater.from(context).inflate(R.layout.bus_line_star, this);
        errorReportLayout = (RelativeLayout) rootView.findViewById(R.id.rl_poibusline_error_report);
        starLayout = (LinearLayout) rootView.findViewById(R.id.ll_bus_star);
        buildText = (TextView) rootView.findViewById(R.id.tv_bus_star_build);
        updateText = (TextView) rootView.findViewById(R.id.tv_bus_star_update);
        priceText = (TextView) rootView.findViewById(R.id.bussubwayprice);
    }

    /**
     * Does nothing when no line is focused, so the label keeps the text and visibility it already
     * had.
     */
    private void showPrice(){
        OneLineInfo mCurFocus = busController.getCurrentLine();
        if (mCurFocus != null) {
            String mTicketPrice = "";
            try {
                // maxprice is in hundredths, so 250 gives 250 / 100.0f = 2.5, which formats as
                // "2.50元". If formatting throws, the empty string stays and the label shows no
                // amount.
                mTicketPrice =  String.format("%.2f元", mCurFocus.maxprice / 100.0f);
            } catch (Exception e) {
            }

            // Only display mode 1 shows the label, and ismonticket picks the "allowed" or "not
            // allowed" monthly-ticket text. Any other mode removes the label from the layout.
            int displayMode = mCurFocus.getIsDisplay();
            if (1 == displayMode) {
                if (mCurFocus.ismonticket) {
                    priceText.setText("票价：  " + mTicketPrice + " |月票信息：允许月票");
                } else {
                    priceText.setText("票价：  " + mTicketPrice + " |月票信息：不允许月票");
                }

            } else {
                priceText.setVisibility(GONE);
            }
        }

    }

    /**
     * Fills the credits only for lists of one or two entries. A longer list makes the star area
     * visible but sets no text. Both click listeners are attached whenever a line is focused, even
     * when the list is null or empty.
     */
    private void showUgcInfo() {
        OneLineInfo mCurFocus = busController.getCurrentLine();
        if (mCurFocus != null) {
            List<OneLineInfo.UgcInfo> ugcInfos = mCurFocus.getUgcInfoList();
            if (ugcInfos != null && !ugcInfos.isEmpty()) {
                starLayout.setVisibility(VISIBLE);
                int ugcInfoSize = ugcInfos.size();
                // A single entry fills only the text that matches its type, and only when its user
                // is non-empty. Any other type leaves both texts as they were.
                if (ugcInfoSize == 1) {
                    OneLineInfo.UgcInfo ugcInfo = ugcInfos.get(0);
                    if (ugcInfo.type == TYPE_ADD) {
                        if (!TextUtils.isEmpty(ugcInfo.user)) {
                            buildText.setText("@" + ugcInfo.user + " 添加了该线路");
                            buildText.setVisibility(VISIBLE);
                        }
                    } else if (ugcInfo.type == TYPE_CONTRIBUTE) {
                        if (!TextUtils.isEmpty(ugcInfo.user)) {
                            updateText.setText("@" + ugcInfo.user + " 贡献了该线路信息");
                            updateText.setVisibility(VISIBLE);
                        }
                    }
                } else if (ugcInfoSize == 2) {
                    OneLineInfo.UgcInfo ugcInfoOne = ugcInfos.get(0);
                    OneLineInfo.UgcInfo ugcInfoTwo = ugcInfos.get(1);
                    int typeOne = ugcInfoOne.type;
                    int typeTwo = ugcInfoTwo.type;
                    if (typeOne == TYPE_ADD && typeTwo == TYPE_CONTRIBUTE) {
                        buildText.setText("@" + ugcInfoOne.user + " 添加了该线路");
                        buildText.setVisibility(VISIBLE);
                        updateText.setText("@" + ugcInfoTwo.user + " 贡献了该线路信息");
                        updateText.setVisibility(VISIBLE);
                    } else if (typeOne == TYPE_CONTRIBUTE && typeTwo == TYPE_ADD) {
                        buildText.setText("@" + ugcInfoTwo.user + " 添加了该线路");
                        buildText.setVisibility(VISIBLE);
                        updateText.setText("@" + ugcInfoOne.user + " 贡献了该线路信息");
                        updateText.setVisibility(VISIBLE);
                    } else if (typeOne == TYPE_CONTRIBUTE && typeTwo == TYPE_CONTRIBUTE) {
                        updateText.setText("@" + ugcInfoOne.user + " 贡献了该线路信息");
                        updateText.setVisibility(VISIBLE);
                    }
                }
            }
            // The presenter is passed instead of a line, so the report covers whatever line is
            // focused when the user taps.
            errorReportLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ErrorReportChecker.startReport(busController);
                }
            });
            starLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The line is read again at click time, so the uid comes from the line focused
                    // at the tap, not the one focused when the credits were shown.
                    if (!TextUtils.isEmpty(busController.getCurrentLine().uid)) {
                        String uid = busController.getCurrentLine().uid;
                        String url = "http://maps.example/zt/y2014/gjjdzx/mobile/?uid=" + uid;
                        openWebPage(url);
                    }
                }
            });
        }
    }

    /**
     * Passes the URL under the "webview_url" key and navigates the task manager's container
     * activity to the web shell page.
     */
    private void openWebPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager()
                .getContainerActivity(), WebShellPage.class.getName(), bundle);
    }

    /**
     * Fare first, then credits. Both read the presenter's current line, so it must be set before
     * this is called.
     */
    public void showDetails() {
        showPrice();
        showUgcInfo();
    }

    /**
     * Hides the whole view. Nothing in this class makes it visible again, and showDetails only
     * changes the child views.
     */
    public void hide() {
        setVisibility(GONE);
    }

}
