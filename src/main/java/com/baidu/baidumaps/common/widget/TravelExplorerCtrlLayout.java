/*
 * Shows a column of travel category buttons over the map, with a shared popup that lists each
 * category's subcategories. Choosing a subcategory marks its category as selected (tinted icon,
 * highlighted text), clears every other category and sends a SearchItem to the OnSearchListener.
 * Choosing the selected subcategory again sends a deselect. buildTopMenu rebuilds all rows from
 * travelItems and keeps each row's state in a TopItemHolder stored as the view's tag.
 * onTopItemClicked refills the popup from the clicked category. Only the two-argument constructor
 * sets context and creates the popup, and both are used on every build and click. The layout hides
 * itself while a bus bar event says the bar is shown.
 */
package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.travelmap.TravelExplorerCtrlManager;
import com.baidu.baidumaps.travelmap.TravelMenuItem;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.BMBarHiddeEvent;
import com.baidu.platform.comapi.map.BMBarShowEvent;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.ArrayList;

public class TravelExplorerCtrlLayout extends RelativeLayout implements BMEventBus.OnEvent {

    /**
     * Pixel sizes are converted once, at class load, from dp using the cached app context. The
     * column and its buttons are 36dp wide when SimpleMapLayout.zoomLeftFlag is set, and 40dp
     * otherwise.
     */
    private static final int BUTTON_SIZE_LEFT = DisplayUtil.dipToPx(36, AppContextHolder.getCachedContext());
    private static final int BUTTON_SIZE_RIGHT = DisplayUtil.dipToPx(40, AppContextHolder.getCachedContext());

    /**
     * The popup is padding on both sides plus the width (8+70+8 = 86dp) wide. It is one 36dp row
     * per subcategory tall, and it sits 3dp away from the row that opened it.
     */
    private static final int SUB_MENU_PADDING = DisplayUtil.dipToPx(8, AppContextHolder.getCachedContext());
    private static final int SUB_MENU_WIDTH = DisplayUtil.dipToPx(70, AppContextHolder.getCachedContext());
    private static final int SUB_MENU_ITEM_HEIGHT = DisplayUtil.dipToPx(36, AppContextHolder.getCachedContext());
    private static final int SUB_MENU_GAP = DisplayUtil.dipToPx(3, AppContextHolder.getCachedContext());

    /**
     * Tag of the overlay view in the activity's decor view; touches on that overlay close the
     * submenu.
     */
    private static final String EMPTY_LAYER_TAG = "travel_explorer_empty";
    /**
     * Opaque ARGB color painted over icons to show the selected state.
     */
    private static final int SELECTED_COLOR = 0xFF3385FF;
    private RelativeLayout layerContainer;
    private LayoutInflater layoutInflater;
    private ArrayList<TravelMenuItem> travelItems;

    /**
     * Rows in category order; selectSearchItem indexes this list by SearchItem.topIndex.
     */
    private ArrayList<View> topItemViews = new ArrayList<View>(); //已绘制的控件
    private OnSearchListener searchListener;
    private LinearLayout topMenuContainer;
    private ImageButton explorerButton;
    /**
     * Kept across rebuilds, so buildTopMenu creates the column already hidden if it was collapsed.
     */
    private boolean topMenuExpanded = true;
    private Context context;
    private CustomHolder subMenuPopup;

    public TravelExplorerCtrlLayout(Context context) {
        super(context);
    }

    /**
     * This is the constructor LayoutInflater calls for XML. It alone sets context and
     * subMenuPopup, which buildTopMenu and the click handlers use.
     */
    public TravelExplorerCtrlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getLayerContainer();
        subMenuPopup = new CustomHolder();
    }

    public TravelExplorerCtrlLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The lookup is lazy and is tried again on each call until it succeeds. If the tag is not
     * found or the view is not a RelativeLayout, the exception is caught and the field stays null.
     */
    private RelativeLayout getLayerContainer() {
        if (layerContainer == null) {
            FragmentActivity mActivity = (FragmentActivity) TaskManagerFactory
                    .getTaskManager().getContainerActivity();
            try {
                layerContainer = (RelativeLayout) mActivity.getWindow().getDecorView()
                        .findViewWithTag(EMPTY_LAYER_TAG);
                layerContainer.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // 关闭二级菜单
                        dismissSubMenu();
                        // Returning false leaves the touch unconsumed, so the map below still
                        // receives it after the submenu closes.
                        return false;
                    }
                });
            } catch (Exception e) {
                //找不到图层容器时容错
                layerContainer = null;
            }
        }
        return layerContainer;
    }

    /**
     * Created once from the cached app context and reused for every row and popup inflation.
     */
    private LayoutInflater getLayoutInflater() {
        if (layoutInflater == null)
            layoutInflater = LayoutInflater.from(AppContextHolder.getCachedContext());
        return layoutInflater;
    }

    /**
     * 新设置数据并重绘UI
     *
     * @param data
     */
    public void setDataAndRebuild(ArrayList data) {
        // The list is kept by reference and must hold TravelMenuItem elements. The rebuild drops
        // every row together with its selection state.
        this.travelItems = data;
        buildTopMenu();
    }

    /**
     * 只重置数据
     *
     * @param data
     */
    public void setData(ArrayList data) {
        // Existing rows keep pointing at the old items until buildTopMenu runs.
        this.travelItems = data;
    }

    public void setSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }

    /**
     * 隐藏二级菜单
     */
    public void dismissSubMenu() {
        dismissPopup();
    }

    /**
     * Collapsing also switches the explorer icon to its tinted form if a category is selected.
     * Neither branch notifies searchListener; only the button clicks do that.
     */
    public void setTopMenuExpandState(boolean isExpand) {
        if (topMenuContainer != null) {
            if (isExpand) {
                topMenuContainer.setVisibility(VISIBLE);
                topMenuExpanded = true;
            } else {
                topMenuContainer.setVisibility(GONE);
                topMenuExpanded = false;
                updateExplorerButtonImage();
            }
        }
    }

    /**
     * The tag is the ButtonBitmaps set in buildTopMenu. The tinted image is used only when some
     * category is selected and tinting produced a bitmap.
     */
    private void updateExplorerButtonImage() {
        if (explorerButton != null) {
            if (hasSelectedTopItem() && ((ButtonBitmaps) explorerButton.getTag()).selectedBitmap != null) {
                explorerButton.setImageBitmap(((ButtonBitmaps) explorerButton.getTag()).selectedBitmap);
            } else
                explorerButton.setImageBitmap(((ButtonBitmaps) explorerButton.getTag()).normalBitmap);
        }
    }

    public void buildTopMenu() {
        // The popup is closed first because it may be anchored to a row that is about to be
        // removed.
        dismissSubMenu(); //隐藏二级菜单
        this.removeAllViews();
        topItemViews.clear();
        RelativeLayout tempLayout;
        RelativeLayout containerView = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.travel_explorer_first_level_container_layout, null);
        topMenuContainer = (LinearLayout) containerView.findViewById(R.id.first_level_buts_container);

        if (!topMenuExpanded) {
            topMenuContainer.setVisibility(View.GONE);
        }
        // 顶层按钮
        explorerButton = (ImageButton) containerView.findViewById(R.id.map_travel_explorer);
        final ButtonBitmaps explorerBtnDataHolder = new ButtonBitmaps();
        // The plain icon and a tinted copy are both kept on the button, so later state changes
        // only swap bitmaps.
        Bitmap baseBitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_travel_explorer);
        Bitmap colorChangedBitmap = createTintedBitmap(baseBitMap);
        explorerBtnDataHolder.normalBitmap = baseBitMap;
        explorerBtnDataHolder.selectedBitmap = colorChangedBitmap;
        explorerButton.setTag(explorerBtnDataHolder);

        explorerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                topMenuContainer.setVisibility(VISIBLE);
                if (searchListener != null) {
                    searchListener.onTopMenuExpandStateChanged(true);
                    // The expanded flag is updated only when a listener is set, as in the cancel
                    // handler.
                    topMenuExpanded = true;
                }
            }
        });
        RelativeLayout.LayoutParams containerParams;
        RelativeLayout.LayoutParams explorerBtnParams;
        // The zoom flag picks the column and button size, the cancel arrow direction and where the
        // cancel button goes.
        if (SimpleMapLayout.zoomLeftFlag) {
            containerParams = new RelativeLayout.LayoutParams(BUTTON_SIZE_LEFT, ViewGroup.LayoutParams.WRAP_CONTENT);
            explorerBtnParams = new RelativeLayout.LayoutParams(BUTTON_SIZE_LEFT, BUTTON_SIZE_LEFT);
        } else {
            containerParams = new RelativeLayout.LayoutParams(BUTTON_SIZE_RIGHT, ViewGroup.LayoutParams.WRAP_CONTENT);
            explorerBtnParams = new RelativeLayout.LayoutParams(BUTTON_SIZE_RIGHT, BUTTON_SIZE_RIGHT);
        }
        explorerButton.setLayoutParams(explorerBtnParams);
        ImageView cancleBtn = new ImageButton(context);
        cancleBtn.setBackgroundColor(Color.TRANSPARENT);

        if (SimpleMapLayout.zoomLeftFlag) {
            cancleBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.travel_explorer_dismiss_top_menu_up));
        } else {
            cancleBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.travel_explorer_dismiss_top_menu_down));
        }
        cancleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                topMenuContainer.setVisibility(GONE);
                if (searchListener != null) {
                    searchListener.onTopMenuExpandStateChanged(false);
                    topMenuExpanded = false;
                }
                updateExplorerButtonImage();
                dismissPopup();

            }
        });
        LinearLayout.LayoutParams cancleBtnParams;
        if (SimpleMapLayout.zoomLeftFlag) {
            cancleBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BUTTON_SIZE_LEFT);
        } else {
            cancleBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BUTTON_SIZE_RIGHT);
        }
        // With zoom on the left, the cancel button goes first, above the categories, and the
        // explorer button aligns to the column's top edge.
        if (SimpleMapLayout.zoomLeftFlag) {
            topMenuContainer.addView(cancleBtn, cancleBtnParams);
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) explorerButton.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, topMenuContainer.getId());
        }

        // 顶层旅游按钮
        for (int i = 0; i < travelItems.size(); i++) {
            final TravelMenuItem itemData = travelItems.get(i);
            if (SimpleMapLayout.zoomLeftFlag) {
                tempLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.travel_explorer_first_level_button_item_zoom_left, null);
                tempLayout.findViewById(R.id.btn_item_top_line).setVisibility(VISIBLE);
            } else {
                tempLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.travel_explorer_first_level_button_item_zoom_right, null);
                tempLayout.findViewById(R.id.btn_item_bottom_line).setVisibility(VISIBLE);
            }
            AsyncImageView itemImg = (AsyncImageView) tempLayout.findViewById(R.id.travel_explorer_top_menu_item_img);
            ImageView itemImg1 = (ImageView) tempLayout.findViewById(R.id.travel_explorer_top_menu_item_img1);
            TextView itemText = (TextView) tempLayout.findViewById(R.id.travel_explorer_top_menu_item_text);
            itemImg.setImageUrl(itemData.icon);
            itemText.setText(itemData.title);
            TopItemHolder holder = new TopItemHolder();
            holder.index = i;
            holder.travelItem = itemData;
            holder.selected = false;
            holder.subMenuOpen = false;
            holder.itemImage = itemImg;
            holder.checkImage = itemImg1;
            holder.itemText = itemText;
            tempLayout.setTag(holder);
            tempLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTopItemClicked(v);
                }
            });
            topItemViews.add(tempLayout);
            topMenuContainer.addView(tempLayout);
            ControlLogStatistics.getInstance().addArg("name", itemData.title);
            ControlLogStatistics.getInstance().addArg("c", TravelExplorerCtrlManager.loadedCityCode);
            ControlLogStatistics.getInstance().addLog("BaseMapPG.travelFirstFilterShow");
        }
        // This is checked apart from zoomLeftFlag. With zoom on the right, the cancel button goes
        // last and the explorer button aligns to the column's bottom edge.
        if (SimpleMapLayout.zoomRightFlag) {
            topMenuContainer.addView(cancleBtn, cancleBtnParams);
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) explorerButton.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, topMenuContainer.getId());
        }

        addView(containerView, containerParams);

    }

    /**
     * 隐藏二级菜单
     */
    private void dismissPopup() {
        // Does nothing when there is no popup or it is already hidden, so any path may call it.
        if (subMenuPopup != null && subMenuPopup.isShowing()) {
            subMenuPopup.dismiss();
        }
    }

    /**
     * 一级分类点击事件
     *
     * @param view 当前点击的view
     */
    private void onTopItemClicked(View view) {
        // Clicking the category whose menu is open closes it. Any other category first closes an
        // open popup, whose existing dismiss listener clears the earlier holder's subMenuOpen.
        // Only then is a new listener set for this holder.
        final TopItemHolder holder = (TopItemHolder) view.getTag();
        if (subMenuPopup == null) {
            subMenuPopup = new CustomHolder();
        }
        if (holder.subMenuOpen) {
            dismissPopup(); //隐藏二级菜单
        } else {
            if (subMenuPopup.isShowing())
                dismissPopup();
            holder.subMenuOpen = true;
            // However the popup closes (this category again, another one, a row, an outside
            // touch), this category's menu is no longer open.
            subMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    holder.subMenuOpen = false;
                }
            });
            final ArrayList<TravelMenuItem.MenuChildItem> childList = holder.travelItem.children;
            // The popup's content view is inflated once and reused. One of the two arrows is
            // hidden, chosen by zoomLeftFlag, only on that first inflation.
            RelativeLayout subMainLayout = (RelativeLayout) subMenuPopup.getContentView();
            if (subMainLayout == null) {
                subMainLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.travel_explorer_second_level_container_layout, null);
                if (SimpleMapLayout.zoomLeftFlag) {
                    subMainLayout.findViewById(R.id.travel_explorer_arrow_left).setVisibility(GONE);
                } else {
                    subMainLayout.findViewById(R.id.travel_explorer_arrow_right).setVisibility(GONE);
                }
            }
            LinearLayout subItemsContainer = (LinearLayout) subMainLayout.findViewById(R.id.second_level_items_container);

            // Rows from the category shown last time are removed before this category's children
            // are added.
            subItemsContainer.removeAllViews();
            for (int i = 0; i < childList.size(); i++) {
                TravelMenuItem.MenuChildItem child = childList.get(i);
                LinearLayout subMenuBtnItem = (LinearLayout) getLayoutInflater()
                        .inflate(R.layout.travel_explorer_second_level_button_item, null);
                TextView subItemText = (TextView) subMenuBtnItem.findViewById(R.id.travel_explorer_sub_menu_item_text);
                subItemText.setText(child.title);
                SubItemHolder subDataHolder = new SubItemHolder();
                subDataHolder.index = i;
                // selectedSubIndex of -1 matches no row, so nothing is highlighted.
                if (holder.selectedSubIndex == i) {
                    subItemText.setTextColor(context.getResources().getColor(R.color.travel_explorer_text_color_selected));
                    subDataHolder.selected = true;
                } else {
                    subItemText.setTextColor(context.getResources().getColor(R.color.travel_explorer_text_color_normal));
                    subDataHolder.selected = false;
                }
                subDataHolder.parentHolder = holder;

                subItemText.setTag(subDataHolder);
                subItemText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SubItemHolder myHolder = (SubItemHolder) v.getTag();
                        final TopItemHolder parentHolder = myHolder.parentHolder;
                        SearchItem searchItem = new SearchItem();
                        searchItem.travelItem = parentHolder.travelItem;
                        searchItem.topIndex = parentHolder.index;
                        searchItem.subIndex = myHolder.index;
                        // Deselect: the listener gets selected=false before the row is reset. The
                        // check image goes back to the loaded, untinted icon, and the category has
                        // no subcategory chosen.
                        if (myHolder.selected) {
                            // 取消选中
                            searchItem.selected = false;
                            if (searchListener != null) {
                                searchListener.onStartSearch(searchItem);
                            }
                            parentHolder.checkImage.setImageBitmap(parentHolder.itemImage.getmBitmap());
                            parentHolder.itemText.setTextColor(context.getResources().getColor(R.color.travel_explorer_text_color_normal));
                            parentHolder.selectedSubIndex = -1;
                            parentHolder.subMenuOpen = false;
                            parentHolder.selected = false;
                            myHolder.selected = false;
                            dismissPopup();
                        } else {
                            // 执行选中
                            searchItem.selected = true;
                            ControlLogStatistics.getInstance().addArg("name", parentHolder.travelItem.title);
                            ControlLogStatistics.getInstance().addArg("c", TravelExplorerCtrlManager.loadedCityCode);
                            ControlLogStatistics.getInstance().addLog("BaseMapPG.travelSecondFilterClick");
                            if (searchListener != null) {
                                searchListener.onStartSearch(searchItem);
                            }
                            // Every category is cleared first, so at most one category is marked
                            // selected after a pick.
                            clearTopItemSelection();
                            parentHolder.selectedSubIndex = myHolder.index;
                            // The tinted icon is cached in the holder. If createTintedBitmap
                            // returns null (icon not loaded or recycled), the check image keeps
                            // what it showed and tinting is tried again on the next pick.
                            if (parentHolder.selectedBitmap == null) {
                                parentHolder.selectedBitmap = createTintedBitmap(parentHolder.itemImage.getmBitmap());
                            }
                            parentHolder.itemImage.setVisibility(INVISIBLE);
                            if (parentHolder.selectedBitmap != null) {
                                parentHolder.checkImage.setImageBitmap(parentHolder.selectedBitmap);
                            }
                            parentHolder.itemText.setTextColor(context.getResources().getColor(R.color.travel_explorer_text_color_selected));
                            parentHolder.selected = true;
                            parentHolder.subMenuOpen = false;
                            myHolder.selected = true;
                            dismissPopup();
                        }
                    }
                });

                // The last row hides its bottom divider.
                if (i == childList.size() - 1) {
                    subMenuBtnItem.findViewById(R.id.second_level_item_bottom_line).setVisibility(INVISIBLE);
                }
                subItemsContainer.addView(subMenuBtnItem);
            }
            // Example: 3 children give a popup 86dp wide and 3*36 = 108dp tall.
            subMenuPopup.setWidth(SUB_MENU_PADDING * 2 + SUB_MENU_WIDTH);
            subMenuPopup.setHeight(childList.size() * SUB_MENU_ITEM_HEIGHT);
            subMenuPopup.setContentView(subMainLayout);
            subMenuPopup.setAnchorView(view);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The popup's top lines up with the row's top on screen. With zoom on the left it
            // opens to the row's left: at 3x density a row at x=1000 puts it at 1000-258-9 = 733.
            // Otherwise it opens just past the row's right edge plus the gap.
            int subMenuLocationY = location[1];
            int subMenuLocationX;
            if (SimpleMapLayout.zoomLeftFlag) {
                subMenuLocationX = location[0] - subMenuPopup.getWidth() - SUB_MENU_GAP;
            } else {
                subMenuLocationX = location[0] + view.getWidth() + SUB_MENU_GAP;
            }
            subMenuPopup.showAtLocation(view, Gravity.NO_GRAVITY, subMenuLocationX, subMenuLocationY);
            ControlLogStatistics.getInstance().addArg("name", holder.travelItem.title);
            ControlLogStatistics.getInstance().addArg("c", TravelExplorerCtrlManager.loadedCityCode);
            ControlLogStatistics.getInstance().addLog("BaseMapPG.travelFirstFilterClick");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Bar events arrive only while attached; registration is paired with unregist in
        // onDetachedFromWindow.
        BMEventBus.getInstance().registSticky(TravelExplorerCtrlLayout.this,
                BMBarShowEvent.class, BMBarHiddeEvent.class);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BMEventBus.getInstance().unregist(this);
    }

    @Override
    public void onEvent(Object o) {
        // INVISIBLE keeps this layout's space. The overridden setVisibility also closes the popup
        // when hiding.
        if (o instanceof BMBarShowEvent) {
            setVisibility(View.INVISIBLE);
        } else if (o instanceof BMBarHiddeEvent) {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets every row to the untinted icon, normal text and no chosen subcategory. The explorer
     * button image is not refreshed here, and the listener is not told.
     */
    public void clearTopItemSelection() {
        for (View item : topItemViews) {
            TopItemHolder topDataHolder = (TopItemHolder) item.getTag();
            topDataHolder.checkImage.setImageBitmap(topDataHolder.itemImage.getmBitmap());
            topDataHolder.itemImage.setVisibility(INVISIBLE);
            topDataHolder.itemText.setTextColor(context.getResources().getColor(R.color.travel_explorer_text_color_normal));
            topDataHolder.selected = false;
            topDataHolder.selectedSubIndex = -1;
        }
    }

    /**
     * Restores a selection from a SearchItem without notifying the listener or clearing other
     * rows. topIndex must be a valid row index.
     */
    public void selectSearchItem(SearchItem item) {
        if (topItemViews == null || topItemViews.size() == 0) return;
        View view = topItemViews.get(item.topIndex);
        TopItemHolder holder = (TopItemHolder) view.getTag();
        if (holder.selectedBitmap == null) {
            holder.selectedBitmap = createTintedBitmap(holder.itemImage.getmBitmap());
        }
        holder.itemImage.setVisibility(INVISIBLE);
        if (holder.selectedBitmap != null) {
            holder.checkImage.setImageBitmap(holder.selectedBitmap);
        }
        holder.itemText.setTextColor(context.getResources().getColor(R.color.travel_explorer_text_color_selected));
        holder.selected = true;
        holder.selectedSubIndex = item.subIndex;
    }

    @Override
    public void setVisibility(int visibility) {
        // The popup is shown at screen coordinates, not as a child of this layout, so hiding the
        // layout alone would leave it open.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            dismissSubMenu();
        }
        super.setVisibility(visibility);
    }


    /**
     * 是否存在已经选中的一级分类
     */

    private boolean hasSelectedTopItem() {
        // Linear scan over the row holders; returns false when there are no rows.
        for (View item : topItemViews) {
            TopItemHolder holder = (TopItemHolder) item.getTag();
            if (holder.selected) {
                return true;
            }
        }
        return false;
    }

    /**
     * Per-row state kept as the row's tag. selectedSubIndex is -1 when nothing is chosen.
     * selectedBitmap is the tinted icon, made on first selection. checkImage shows the icon in
     * both states.
     */
    public class TopItemHolder {
        int index = -1;
        TravelMenuItem travelItem;
        Bitmap selectedBitmap;
        boolean selected;
        boolean subMenuOpen;
        int selectedSubIndex = -1;
        AsyncImageView itemImage;
        ImageView checkImage;
        TextView itemText;
    }

    /**
     * Tag of each popup row. index is the child position and parentHolder is the category that
     * opened the popup.
     */
    private class SubItemHolder {
        boolean selected = false;
        int index = -1;
        TopItemHolder parentHolder;
    }

    /**
     * 二级菜单对应的搜索项
     */
    public class SearchItem {
        /**
         * Every accessor below reads travelItem.children at subIndex, so both must be set and
         * subIndex must be in range.
         */
        public TravelMenuItem travelItem;
        public int topIndex;
        public int subIndex;
        public boolean selected = false;

        public boolean isEnabled() {
            return travelItem.children.get(subIndex).isActive();
        }

        public boolean isHotelQuery() {
            return (travelItem.children.get(subIndex).action.type == TravelMenuItem.ActionType.HOTEL_QUERY);
        }

        public String getKeyword() {
            return travelItem.children.get(subIndex).action.keyword;
        }

        public String getName() {
            return travelItem.children.get(subIndex).title;
        }

        public TravelMenuItem.MenuChildItem getSubItem() {
            return travelItem.children.get(subIndex);
        }
    }

    /**
     * Stored as the explorer button's tag. selectedBitmap is null if tinting failed.
     */
    private class ButtonBitmaps {
        Bitmap normalBitmap;
        Bitmap selectedBitmap;
    }

    /**
     * Draws the source onto a new bitmap of the same size and config through a SRC_IN filter. Each
     * pixel keeps its alpha but takes SELECTED_COLOR, so transparent areas stay transparent.
     * Returns null for a null or recycled source, and makes a new bitmap on every call.
     */
    private Bitmap createTintedBitmap(Bitmap bitmap) {
        Bitmap afterColorChanged = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            afterColorChanged = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    bitmap.getConfig());
            Canvas canvas = new Canvas(afterColorChanged);
            Paint paint = new Paint();
            ColorFilter filter = new PorterDuffColorFilter(SELECTED_COLOR, PorterDuff.Mode.SRC_IN);
            paint.setColorFilter(filter);
            canvas.drawBitmap(bitmap, new Matrix(), paint);
        }
        return afterColorChanged;
    }

    /**
     * onStartSearch is called for both picks and deselects, told apart by SearchItem.selected.
     * onTopMenuExpandStateChanged is called only from the explorer and cancel button clicks.
     */
    public interface OnSearchListener {

        void onStartSearch(SearchItem searchItem);

        void onTopMenuExpandStateChanged(boolean isExpand);
    }
}
