/*
 * Renders a guide-tag list item. bindViews caches the title, two label rows and a divider from the
 * poiresult_guide_tag layout, and bindData then fills them from a PoiGuideItem. bindData walks the
 * guide contents and adds up each item's numeric alignment. The items up to the point where the
 * sum first equals exactly 3 form row one, and the rest form row two. Each row gets a type code
 * from getLayoutType and one GuideTagView built from its own sublist. bindViews must run before
 * bindData, since bindData writes to the cached views.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.poi.model.PoiGuideItem;
import com.baidu.baidumaps.poi.widget.GuideTagView;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its view through PoiListAdapter's createView plumbing and fills it through bindViews and
 * bindData.
 */
public class FcAdsViewHolder extends PoiListAdapter {
    public static final int VIEW_TYPE = 3;

    private static String TAG = "FcAdsViewHolder";

    private PoiResult.Ads ads;
    private View contentView;
    private TextView descView;
    private LinearLayout oneLabelLayout;
    private LinearLayout twoLabelLayout;
    private View dividerView;
    private AsyncImageView imageView = null;
    private Context context = null;
    private RelativeLayout guideLayout = null;

    private TextView titleView = null;
    private LinearLayout currentLayout = null;
    private List<PoiResult.GuideTag> guideTags;

    /**
     * In the adapter-side constructor, context stays null and is fetched lazily in bindData.
     */
    public FcAdsViewHolder(PoiListAdapter2 adapter) {
        viewType = ViewType.GUIDE_VIEW;
        listAdapter = adapter;
    }

    /**
     * Stores the tags and takes the context from the task manager at once, so bindData's lazy
     * lookup is skipped.
     */
    public FcAdsViewHolder(List<PoiResult.GuideTag> guideTags) {
        context = TaskManagerFactory.getTaskManager().getContext();
        this.guideTags =guideTags;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return super.createView(inflater, R.layout.poiresult_guide_tag);
    }

    @Override
    void bindViews(View v) {
        titleView = (TextView) v.findViewById(R.id.poiresult_guide_tag_title);
        // currentLayout starts as the first row and is the same object as oneLabelLayout.
        currentLayout = oneLabelLayout = (LinearLayout) v.findViewById(R.id.poilist_label_one_linearlayout);
        twoLabelLayout = (LinearLayout) v.findViewById(R.id.poilist_label_two_linearlayout);
        dividerView = v.findViewById(R.id.poilist_label_divider);
    }

    public void bindData(PoiGuideItem poiListLabelModel, int position) {
        // A holder built through the adapter constructor has no context yet, so it is resolved
        // here before the screen width and GuideTagView need it.
        if (context == null) {
            context = TaskManagerFactory.getTaskManager().getContext();
        }
        String caption = poiListLabelModel.getCaption();
        if (!TextUtils.isEmpty(caption)) {
            // The caption is treated as HTML; an empty or null caption hides the title instead.
            titleView.setText(Html.fromHtml(caption));
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        //对齐值累计到3时第一行结束，剩下的放到第二行
        boolean isTwoShow = false;
        ArrayList<Integer> oneAlignmentList = new ArrayList<>();
        ArrayList<Integer> twoAlignmentList = new ArrayList<>();
        int sum = 0;
        int endIndex = -1;
        List<PoiResult.GuideTag.GuideContent> guideContents = poiListLabelModel.getGuideContents();
        boolean isOneShow;
        if (guideContents != null && guideContents.size() > 0) {
            isOneShow = true;
            int i;
            // Example: alignments 1,2,1,1 give sums 1 and then 3 at index 1, so endIndex is 1, row
            // one holds [1,2] and row two holds [1,1]. With 2,2 the sum jumps from 2 to 4 and
            // never equals 3, so endIndex stays -1 and every item stays on row one.
            for (i = 0; i < guideContents.size(); i++) {
                int oneValue = Integer.parseInt(guideContents.get(i).getAlignment());
                sum += oneValue;
                oneAlignmentList.add(Integer.valueOf(oneValue));
                if (sum == 3) {
                    endIndex = i;
                    break;
                }
            }
            // Row two exists only when the sum reached 3 before the last item; reaching 3 exactly
            // on the last item also leaves row two hidden.
            if (endIndex != -1 && endIndex != guideContents.size() - 1) {
                for (i = endIndex + 1; i < guideContents.size(); i++) {
                    isTwoShow = true;
                    int twoValue = Integer.parseInt(guideContents.get(i).getAlignment());
                    twoAlignmentList.add(Integer.valueOf(twoValue));
                }
            } else {
                isTwoShow = false;
            }
        } else {
            isOneShow = false;
        }

        // Both rows are hidden first, so a reused view does not keep rows from a previous item.
        oneLabelLayout.setVisibility(View.GONE);
        twoLabelLayout.setVisibility(View.GONE);
        int width = DisplayUtil.getScreenWidth(context);
        if (isOneShow) {
            oneLabelLayout.setVisibility(View.VISIBLE);
            int typeOne = getLayoutType(oneAlignmentList);
            // Old children are cleared so that rebinding replaces the row rather than stacking
            // GuideTagViews.
            oneLabelLayout.removeAllViews();
            if (context != null) {
                // The sublist covers exactly the items counted into oneAlignmentList.
                GuideTagView oneLabelViewGroup = new GuideTagView(context,
                        poiListLabelModel.getLocation(), typeOne, 36, 36, width, 10,
                        poiListLabelModel.getGuideContents().subList(0, oneAlignmentList.size()));
                // -1 is MATCH_PARENT for both width and height.
                oneLabelLayout.addView(oneLabelViewGroup, -1, -1);
            }
        }
        if (isTwoShow) {
            twoLabelLayout.setVisibility(View.VISIBLE);
            int typeTwo = getLayoutType(twoAlignmentList);
            twoLabelLayout.removeAllViews();
            if (context != null) {
                // Row two's sublist starts right after row one's items and runs to the end of the
                // contents.
                GuideTagView twoLabelViewGroup = new GuideTagView(context,
                        poiListLabelModel.getLocation(), typeTwo, 36, 36, width, 10,
                        poiListLabelModel.getGuideContents()
                                .subList(oneAlignmentList.size(), oneAlignmentList.size() + twoAlignmentList.size()));
                twoLabelLayout.addView(twoLabelViewGroup, -1, -1);
            }
        }
        // The divider follows row one alone; with no contents it is hidden along with both rows.
        if (isOneShow) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * 按一行中各标签的对齐值得到排版类型，无法识别时返回-1
     */
    private int getLayoutType(ArrayList<Integer> alignmentList) {
        // The code is the row's alignments read as digits: [1,2] gives 12, [2,1] gives 21 and [3]
        // gives 3. Any three-item row gives 111 whatever its values, while pairs such as [2,2] and
        // rows of four or more items give -1.
        int type;
        if (alignmentList != null && alignmentList.size() > 0) {
            if (alignmentList.size() == 3) {
                type = 111;
            } else {
                if (alignmentList.size() == 2) {
                    int firstType = alignmentList.get(0).intValue();
                    int twoType = alignmentList.get(1).intValue();
                    if (firstType == 1 && twoType == 1) {
                        return 11;
                    }
                    if (firstType == 1 && twoType == 2) {
                        return 12;
                    }
                    if (firstType == 2 && twoType == 1) {
                        return 21;
                    }
                } else if (alignmentList.size() == 1) {
                    int firstType = alignmentList.get(0).intValue();
                    if (firstType == 1) {
                        return 1;
                    }
                    if (firstType == 2) {
                        return 2;
                    }
                    if (firstType == 3) {
                        return 3;
                    }
                }
                type = -1;
            }
        } else {
            type = -1;
        }
        return type;
    }

}
