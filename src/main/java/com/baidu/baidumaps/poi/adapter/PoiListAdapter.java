/*
 * Builds the expandable rows of child entries shown under a parent POI in a search result list.
 * getChildItems reads the current results from the SearchResolver singleton, finds the children
 * group whose father id matches the given uid and turns each listed child into a ChildItem whose
 * ChildItemClickListener posts a GotoMapEvent and logs statistics. SubPoiViewHolder stores those
 * items through bindChildItems, and afterwards bindExpandable finds the row views, wires the arrow
 * toggle and draws the items three to a row. That order matters because rendering reads the stored
 * items, and it inflates through listAdapter, which must already be set. Subclasses supply the
 * layout through createView and bindViews.
 */
package com.baidu.baidumaps.poi.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.PoiResult.Children;
import com.baidu.entity.pb.PoiResult.Contents;
import com.baidu.entity.pb.Template.ChildrenBtn;
import com.baidu.entity.pb.Template.Fatherson;
import com.baidu.mapframework.common.beans.map.GotoMapEvent;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class PoiListAdapter {

    /**
     * Pairs a display label with its click handler; when the listener is null the render methods
     * attach no click handler to that cell.
     */
    public static class ChildItem {

        public final String text;
        public final OnClickListener listener;

        public ChildItem(String text, OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    /**
     * Holds the views and toggle state for one parent POI's child rows; the expanded flag decides
     * how many rows renderThreeColumn draws.
     */
    protected class SubPoiViewHolder {

        private LinearLayout container;
        private LinearLayout subPoiListLayout;
        private TextView titleText;
        private ImageView arrowImage;
        private RelativeLayout arrowLayout;
        /**
         * True shows the down arrow and only the first row of three items; false shows the up
         * arrow and every row.
         */
        private boolean expanded = false;

        /**
         * Null until bindChildItems runs; getChildItems can also return null or an empty array.
         */
        private ChildItem[] childItems;

        /**
         * Recomputed on every bind, so a reused holder never keeps the previous POI's children.
         */
        public void bindChildItems(String uid, PoiItem poi, Fatherson fatherson) {
            childItems = PoiListAdapter.getChildItems(uid, poi,fatherson);;
        }

        public boolean hasChildItems() {
            return childItems != null && childItems.length > 0;
        }

        /**
         * Keeps whatever expanded value the holder already has. With three or fewer items a single
         * row already shows all of them, so the arrow and its touch area are hidden.
         */
        public void bindExpandable(LinearLayout rootView, PoiItem poi) {
            container = rootView;
            subPoiListLayout = (LinearLayout)rootView.findViewById(R.id.sub_poi_list_layout);
            bindArrow(rootView);
            renderThreeColumn();

            if (null != childItems) {
                if (childItems.length <=3) {
                    arrowImage.setVisibility(View.GONE);
                    arrowLayout.setVisibility(View.GONE);
                } else {
                    arrowImage.setVisibility(View.VISIBLE);
                    arrowLayout.setVisibility(View.VISIBLE);
                }
            }
        };


        /**
         * Restores the toggle state saved on the item, so a recycled row shows the same state the
         * user left it in. Example: arrowAction is -1 (nothing saved) and action is 1, so
         * realAction is 1, which equals DEFAULT_ACTION; the arrow goes up and all rows are drawn.
         */
        public void bindExpandable(LinearLayout rootView, PoiItem poi, int action, String title) {
            container = rootView;
            subPoiListLayout = (LinearLayout)rootView.findViewById(R.id.sub_poi_list_layout);
            bindArrowWithAction(rootView,poi);

            // an arrow state stored on the item overrides the requested action
            int realAction;
            if (poi.arrowAction != -1) {
                realAction = poi.arrowAction;
            } else {
                realAction = action;
            }

            // The value 1 maps to expanded false, the same pairing the click listener in
            // bindArrowWithAction writes back.
            if (realAction == DEFAULT_ACTION) {
                arrowImage.setImageResource(R.drawable.up_arrow);
                expanded = false;
            } else {
                arrowImage.setImageResource(R.drawable.down_arrow);
                expanded = true;
            }

            renderThreeColumn();

            if (null != childItems) {
                if (childItems.length <=3) {
                    arrowImage.setVisibility(View.GONE);
                    arrowLayout.setVisibility(View.GONE);
                } else {
                    arrowImage.setVisibility(View.VISIBLE);
                    arrowLayout.setVisibility(View.VISIBLE);
                }
            }
        };

        /**
         * The click handler flips the flag, swaps the icon and redraws. The icon is also set from
         * the current flag at bind time, so a reused holder starts with the matching arrow.
         */
        private void bindArrow(LinearLayout linearLayout) {
            arrowImage = (ImageView)linearLayout.findViewById(R.id.sub_poi_arrow);
            arrowLayout = (RelativeLayout)linearLayout.findViewById(R.id.sub_poi_arrow_relativeLayout);
            arrowLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (expanded) {
                        arrowImage.setImageResource(R.drawable.up_arrow);
                        expanded = false;
                        renderThreeColumn();
                    } else {
                        arrowImage.setImageResource(R.drawable.down_arrow);
                        expanded = true;
                        renderThreeColumn();
                    }
                }
            });

            if (expanded) {
                arrowImage.setImageResource(R.drawable.down_arrow);
            } else {
                arrowImage.setImageResource(R.drawable.up_arrow);
            }
        }

        /**
         * Same as bindArrow, but each click also saves the new state on the item: 1 when it
         * collapses to expanded false and 0 when it becomes expanded. The icon set at the end is
         * replaced right away by the caller, which sets it from the saved or requested action.
         */
        private void bindArrowWithAction(LinearLayout linearLayout, final PoiItem poiItem) {
            arrowImage = (ImageView)linearLayout.findViewById(R.id.sub_poi_arrow);
            arrowLayout = (RelativeLayout)linearLayout.findViewById(R.id.sub_poi_arrow_relativeLayout);
            arrowLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (expanded) {
                        arrowImage.setImageResource(R.drawable.up_arrow);
                        expanded = false;
                        renderThreeColumn();
                        poiItem.arrowAction = 1;
                    } else {
                        arrowImage.setImageResource(R.drawable.down_arrow);
                        expanded = true;
                        renderThreeColumn();
                        poiItem.arrowAction = 0;
                    }
                }
            });

            if (expanded) {
                arrowImage.setImageResource(R.drawable.down_arrow);
            } else {
                arrowImage.setImageResource(R.drawable.up_arrow);
            }
        }

        /**
         * Lays the items out two per row. Example with 5 items: rows (0,1), (2,3) and (4, blank),
         * where the blank right cell gets empty text and a white background.
         */
        private void renderTwoColumn() {
            if (childItems != null && childItems.length > 0) {
                subPoiListLayout.removeAllViews();
            }

            int i = 0;
            for (int len = childItems.length; i < len; i++) {
                LinearLayout itemView = (LinearLayout)
                        listAdapter.activity.getLayoutInflater().inflate(R.layout.expandable_poi_item_view, null);
                subPoiListLayout.addView(itemView);

                TextView leftItemView = ((TextView)itemView.findViewById(R.id.sub_item_content_left));
                leftItemView.setText(childItems[i].text);
                if(null != childItems[i].listener) {
                    leftItemView.setOnClickListener(childItems[i].listener);
                }

                // the right column consumes the next item, if there is one
                TextView rightItemView = ((TextView)itemView.findViewById(R.id.sub_item_content_right));
                // The index moves forward inside the body, so the loop's own increment lands on
                // the first item of the next row.
                if (i + 1 < len) {
                    i++;
                    {
                        rightItemView.setText(childItems[i].text);
                        if (null != childItems[i].listener) {
                            rightItemView.setOnClickListener(childItems[i].listener);
                        }
                    }
                } else {
                    {
                        rightItemView.setText("");
                        rightItemView.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                }
            }
        }

        /**
         * Lays the items out three per row. Example with 7 items: rows (0,1,2), (3,4,5) and (6,
         * empty, empty). When expanded, only the first row is added and the loop stops after it.
         */
        private void renderThreeColumn() {
            if (childItems != null && childItems.length > 0) {
                // Old rows are removed only when there is something new to draw.
                subPoiListLayout.removeAllViews();
            }

            int i = 0;
            for (int len = childItems.length; i < len; i++) {
                LinearLayout itemView = (LinearLayout)
                        listAdapter.activity.getLayoutInflater().inflate(R.layout.expandable_poi_item_view_three, null);
                // when expanded is set only the first row is shown
                if (expanded) {
                    if (i == 0) {
                        subPoiListLayout.addView(itemView);
                    }
                } else {
                    subPoiListLayout.addView(itemView);
                }

                TextView leftItemView = ((TextView)itemView.findViewById(R.id.sub_item_content_three_left));
                // Labels are parsed as HTML, so markup in names or titles is shown as styled text,
                // not as raw tags.
                leftItemView.setText(Html.fromHtml(childItems[i].text));//html convert for text.
                if(null != childItems[i].listener) {
                    leftItemView.setOnClickListener(childItems[i].listener);
                }

                TextView centerItemView = ((TextView)itemView.findViewById(R.id.sub_item_content_three_center));
                if (i + 1 < len) {
                    i++;
                    {
                        centerItemView.setText(Html.fromHtml(childItems[i].text));
                        if (null != childItems[i].listener) {
                            centerItemView.setOnClickListener(childItems[i].listener);
                        }
                    }
                } else {
                    {
                        // An empty cell still gets fixed text and a white background, and
                        // INVISIBLE keeps its layout space, so the filled cells of a short last
                        // row stay in their columns.
                        centerItemView.setText("百度地图");
                        centerItemView.setBackgroundColor(Color.parseColor("#ffffff"));
                        centerItemView.setVisibility(View.INVISIBLE);
                    }
                }

                TextView rightItemView = ((TextView)itemView.findViewById(R.id.sub_item_content_three_right));
                if (i + 1 < len) {
                    i++;
                    {
                        rightItemView.setText(Html.fromHtml(childItems[i].text));
                        if (null != childItems[i].listener) {
                            rightItemView.setOnClickListener(childItems[i].listener);
                        }
                    }
                } else {
                    {
                        rightItemView.setText("百度地图");
                        rightItemView.setBackgroundColor(Color.parseColor("#ffffff"));
                        rightItemView.setVisibility(View.INVISIBLE);
                    }
                }

                // Ends after the first row; together with the add check above, this keeps the
                // expanded view to one row.
                if (expanded) {
                    break;
                }
            }
        }
    }

    /**
     * Remembers which child was tapped: the parent's position inside its PoiResult, the child's
     * position in the parent's children list, the PoiResult's position in the resolver list, and
     * both uids for logging.
     */
    static class ChildItemClickListener implements OnClickListener {

        String text;
        int poiIndex;
        int itemIndex;
        int poiResultIndex;
        PoiResult poiResult;
        String childUid;
        String fatherUid;

        ChildItemClickListener(String text, int poiIndex,
                               int itemIndex, int poiResultIndex, PoiResult poiresult, String childUid, String fatherUid) {
            this.text = text;
            this.poiIndex = poiIndex;
            this.itemIndex = itemIndex;
            this.poiResultIndex = poiResultIndex;
            this.poiResult = poiresult;
            this.childUid = childUid;
            this.fatherUid = fatherUid;
        }

        @Override
        public void onClick(View v) {
            // The map event is posted first and does not depend on the lookup below; statistics
            // are logged only when the parent's contents can be found.
            GotoMapEvent event = new GotoMapEvent(poiIndex, itemIndex, poiResultIndex, true, false, text);
            BMEventBus.getInstance().post(event);
            Contents contents = null;
            if(null != poiResult){
                contents = poiResult.getContents(poiIndex);
            }
            if(null != contents){
                // Child and parent uids are set as parameters right before the childNode log entry
                // is added.
                StatisticsManager.getInstance().setParam("uid",childUid);
                StatisticsManager.getInstance().setParam("puid",fatherUid);
                StatisticsManager.getInstance().addLog("childNode");
                int viewType = contents.getViewType();
                // Views of type 3 or 4 also add a control log entry that records the type.
                if(viewType == 3 || viewType == 4){
                    ControlLogStatistics.getInstance().addArg("type",viewType);
                    ControlLogStatistics.getInstance().addLog("PoiListPG.publicClick");
                }
            }

        }

    }

    public void setViewHolderListener(PoiViewHolderListener viewHolderListener) {
        this.viewHolderListener = viewHolderListener;
    }

    /**
     * Subclasses inflate their own layout here, usually by calling the two-argument overload.
     */
    abstract View createView(LayoutInflater inflater);

    /**
     * Tags the inflated root with this adapter, so code holding only the view can reach it through
     * getTag. bindViews runs after inflation, so subclasses look up child views there.
     */
    public View createView(LayoutInflater inflater, int resourceId) {
        rootView =  inflater.inflate(resourceId, null);
        rootView.setTag(this);
        bindViews(rootView);
        return rootView;
    }

    abstract void bindViews(View rootView);

    enum ViewType {
        NON_PLACE_VIEW,
        BUS_LINE_VIEW,
        NORMAL_VIEW,
        IMAGE_VIEW,
        GUIDE_VIEW,
        ADS_VIEW,
        HEART_VIEW,
        VTABLE_VIEW,
        BTABLE_VIEW
    }

    /**
     * Optional callback for sub-item actions; it stays null until setSubItemActionListener is
     * called.
     */
    OnSubItemActionListener onSubItemActionListener = null;
    ViewType viewType;
    View rootView;
    public PoiViewHolderListener viewHolderListener;
    /**
     * SubPoiViewHolder inflates its rows through this adapter's activity, so it must be set before
     * any rendering happens.
     */
    PoiListAdapter2 listAdapter;
    /**
     * Arrow action meaning the collapsed look: up arrow, all rows shown.
     */
    private static final int DEFAULT_ACTION = 1;

    /**
     * Lets the hosting screen start a new search for a guide tag chosen in a list item.
     */
    public static interface PoiViewHolderListener {
        public void sendGuideTagSearch(String placeTag);
    }

    public void setSubItemActionListener(OnSubItemActionListener onSubItemActionListener) {
        this.onSubItemActionListener = onSubItemActionListener;
    }

    /**
     * Reports a sub-item by the same three indexes that ChildItemClickListener carries.
     */
    public interface OnSubItemActionListener {
        void onSubItemAction(int poiIndex, int itemIndex, int poiResultIndex);
    }

    // Builds the clickable child entries of a parent POI; when the template
    // defines child buttons, those decide which children are listed and in which order.
    public static ChildItem[] getChildItems(String uid, PoiItem poi,Fatherson fatherson) {
        // The item's indexToPoiResultArr selects one PoiResult from the resolver's global list,
        // and indexToPoiResult is the parent's position inside that result.
        SearchResolver resolver = SearchResolver.getInstance();
        List<PoiResult> poiResults = resolver.getPoiResultList();

        ChildItem[] items = null;
        if (poi != null &&
            poiResults != null &&
            poiResults.size() > 0) {
            // An out-of-range result index returns null and not an empty array; hasChildItems
            // treats both the same.
            if (poi.indexToPoiResultArr >= poiResults.size()) {
                return null;
            }
            PoiResult poiresult = poiResults.get(poi.indexToPoiResultArr);

            int poiIndex = poi.indexToPoiResult;

            int poiResultIndex = poi.indexToPoiResultArr;

            List<ChildItem> lists = null;

            if (poiresult != null && poiresult != null) {
                if (poiresult.getChildrenCount() > 0) {
                    List<Children> contentses = poiresult.getChildrenList();

                    if (contentses != null && !contentses.isEmpty()) {
                        int len = contentses.size();
                        for (int i = 0; i < len; i++) {
                            // Only items flagged with fatherson 1 qualify, and only the group
                            // whose father id equals uid is used. The breaks below end the search
                            // at the first matching group.
                            if (contentses.get(i) != null && poi.fatherson == 1
                                    && contentses.get(i).getFaterId().equals(uid)) {
                                List<Contents> childcontentList = contentses.get(i).getChildrenContentList();

                                int subLen = childcontentList.size();

                                lists = new ArrayList<ChildItem>();
                                // When the template defines child buttons, the buttons decide
                                // order and membership. Children are mapped by uid to their index,
                                // a later duplicate uid overwrites an earlier one, and a button
                                // whose uid has no matching child is skipped.
                                if (fatherson != null && fatherson.getChildrenBtnCount() > 0) {
                                    HashMap<String, Integer> uidIndex = new HashMap<String, Integer>();
                                    for ( int j = 0; j < subLen; j++) {
                                        uidIndex.put(childcontentList.get(j).getUid(), (Integer)j);
                                    }

                                    for (int k = 0; k < fatherson.getChildrenBtnCount(); k++) {
                                        ChildrenBtn childrenBtn = fatherson.getChildrenBtn(k);

                                        if (uidIndex.containsKey(childrenBtn.getUid())) {
                                            int j = uidIndex.get(childrenBtn.getUid()).intValue() ;
                                            String text;
                                            String childUid = childrenBtn.getUid();
                                            String btnTitle = childrenBtn.getTitle();
                                            // A non-empty button title wins. Otherwise the label
                                            // is the child's name after its last '-', so
                                            // "Gate-A-North" becomes "North", and a name without
                                            // '-' is used whole.
                                            if(btnTitle != null && !TextUtils.isEmpty(btnTitle)){
                                                text = btnTitle;
                                            } else {
                                                String separatorChar = "-";
                                                String fullName = childcontentList.get(j).getName();
                                                if (fullName != null && fullName.contains(separatorChar)) {
                                                    text = fullName.substring(fullName.lastIndexOf(separatorChar) + separatorChar.length()
                                                            , fullName.length());
                                                } else {
                                                    text = fullName;
                                                }
                                            }

                                            int itemIndex = j;
                                            OnClickListener listener = new ChildItemClickListener(text,
                                                    poiIndex, itemIndex, poiResultIndex, poiresult, childUid,uid);

                                            // Only children with listShow equal to 1 appear, even
                                            // when a button names them.
                                            if(childcontentList.get(j).getListShow() == 1){
                                                lists.add(new ChildItem(text, listener));
                                            }
                                        }
                                    }
                                    // Leaves the group loop so the default pass below does not
                                    // also add children.
                                    break;
                                }

                                // Default pass without buttons: every listed child in its original
                                // order, labelled by the same last-'-' rule.
                                for (int j = 0; j < subLen; j++) {
                                    String text;
                                    String fullName = childcontentList.get(j).getName();
                                    String separatorChar = "-";
                                    if (fullName != null && fullName.contains(separatorChar)) {
                                        text = fullName.substring(fullName.lastIndexOf(separatorChar) + separatorChar.length()
                                                , fullName.length());
                                    } else {
                                        text = fullName;
                                    }
                                    String childUid = childcontentList.get(j).getUid();
                                    int itemIndex = j;

                                    OnClickListener listener = new ChildItemClickListener(text,
                                            poiIndex, itemIndex, poiResultIndex, poiresult, childUid,uid);
                                    if(childcontentList.get(j).getListShow() == 1){
                                        lists.add(new ChildItem(text, listener));
                                    }
                                }
                                break;

                            }
                        }
                    }

                }
            }

            // An empty array means the inputs were valid but no group matched; null means the item
            // was null, the result list was null or empty, or the index was out of range.
            items = new ChildItem[0];
            if(lists != null){
                items = new ChildItem[lists.size()];
                items = lists.toArray(items);
            }
        }

        return items;
    }

}
