/*
 * Builds a filter panel list in which each row shows a category title and its options laid out
 * four per line, as checkboxes when the category's template type is 1 and as one FilterRadioGroup
 * otherwise. getView inflates and binds each position once and caches the row. Checkbox listeners
 * record selections in plainSelections or, when the category has a share key, in
 * shareKeySelections grouped by that key, while radio groups are kept in radioGroups and read only
 * when the string is built. getSearchURLParamsKeyValue turns this state into an '&'-joined
 * parameter string, and reset clears it together with the cache so rows are rebuilt unselected.
 */
package com.baidu.mapframework.place.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.place.TabFilterItemPrimary;
import com.baidu.mapframework.place.TabFilterItemPrimarySub;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilterCheckBoxAdapter extends BaseAdapter {

    public static class MorePoiViewHolder {
        TextView categoryText;
        LinearLayout tableLayout;
        View timelineView;
    }

    /**
     * Categories to show, one list row each; setData neither redraws nor clears viewCache, so rows
     * already built stay until reset.
     */
    private List<TabFilterItemPrimary> data;
    private View.OnClickListener clickListener;

    /**
     * These three fields point at the views of the most recently inflated row only; getView
     * reassigns them each time it inflates.
     */
    private TextView categoryText;
    private LinearLayout tableLayout;
    private View timelineView;
    /**
     * Every radio group created by bindItem since the last reset, one per single-choice category
     * bound; getSearchURLParamsKeyValue reads the checked button of each.
     */
    private Set<FilterRadioGroup> radioGroups = new HashSet<FilterRadioGroup>();

    /**
     * 非单选，但拥有共享URL参数的CheckBox记录，包括那些即使互斥也恰好shareKeyValue相同的CheckBox
     */
    Map<String, HashSet<TabFilterItemPrimarySub>> shareKeySelections = new HashMap<String, HashSet<TabFilterItemPrimarySub>>();
    /**
     * Reassigned to each new per-key set when a share key first gets a checked option; the sets
     * themselves live in shareKeySelections.
     */
    HashSet<TabFilterItemPrimarySub> tempSelections = new HashSet<TabFilterItemPrimarySub>();
    
    /**
     * 非单选无共享URL参数的CheckBox列表
     */
    HashSet<TabFilterItemPrimarySub> plainSelections = new HashSet<TabFilterItemPrimarySub>();

    class CheckBoxItemStatus {
        String key;

    }
    
    /**
     * Built rows by list position; once a position is here its view is returned as is, so checked
     * states and the radio group registered for it survive scrolling.
     */
    Map<Integer, View> viewCache = new HashMap<Integer, View>();

    @Override
    public int getCount() {
        return this.data == null ? 0 : this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data == null ? null : this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public FilterCheckBoxAdapter() {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused: a row comes from viewCache or is freshly inflated, because
        // each row holds its own buttons and selection state.
        View itemView = convertView;
        
        //检测缓存
		if (viewCache != null && viewCache.containsKey(position)) {
			itemView = viewCache.get(position);
		} else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_checkbox_list_item, parent, false);
            
            categoryText=(TextView) itemView.findViewById(R.id.more_poi_category_text);
            tableLayout=(LinearLayout) itemView.findViewById(R.id.more_poi_listitem_tablelayout);
            timelineView=itemView.findViewById(R.id.more_poi_timeline);
                    
            TabFilterItemPrimary item = this.data.get(position);
            categoryText.setText(item.n);
    
            if(item.subList!=null && item.subList.size() > 0) {
                bindItem(tableLayout, item, position);	    		
            }


			if (viewCache != null) {
				viewCache.put(position, itemView);
			}
		}

        return itemView;
    }

    private void bindItem(final LinearLayout tableLayout, TabFilterItemPrimary item, int position) {

        // Buttons are built with the application context; if it is null the row gets no options.
        final Context context = BaiduMapApplication.getInstance().getApplicationContext();
        int templatetype = item.templatetype;
        List<TabFilterItemPrimarySub> children = item.subList;
        String shareKey=item.shareKey;
        if (context != null) {

            tableLayout.removeAllViews();
            
            // 模板类型1为多选，其余为单选
            if (templatetype == 1) {
                addCheckBoxRows(tableLayout, shareKey, children, position);
            } else {
                // The group is registered and attached first; each option row is added to it only
                // after its buttons are set up, since FilterRadioGroup hooks the buttons present
                // when a row is added.
                FilterRadioGroup radioGroup = (FilterRadioGroup) View.inflate(context, R.layout.filter_checkbox_group_row, null);
                // The group's listener does nothing; the selection is read later through
                // getCheckedRadioButton rather than on each change.
                radioGroup.setOnCheckedChangeListener(new RadioButtonListener(null));
                radioGroups.add(radioGroup);
                tableLayout.addView(radioGroup);
                addRadioButtonRows(radioGroup, shareKey, children);
            }
        }
    }

    /**
     * Records one checkbox's option in the shared selection state as it is checked or unchecked;
     * shareKey is the category's share key and decides which collection is used.
     */
    class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {
        private String shareKey;
        private TabFilterItemPrimarySub sub;

        public CheckBoxChangeListener(String shareKey, TabFilterItemPrimarySub sub) {
            this.shareKey = shareKey;
            this.sub = sub;
        }

        public CheckBoxChangeListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked: options without a share key go to plainSelections; otherwise they join the
            // set for their key, which is created on the first option checked under that key.
            if (isChecked) {
                if (TextUtils.isEmpty(shareKey)) {
                    plainSelections.add(sub);
                } else {
                    if (!shareKeySelections.containsKey(shareKey)) {
                        tempSelections = new HashSet<TabFilterItemPrimarySub>();
                        shareKeySelections.put(shareKey, tempSelections);
                        tempSelections.add(sub);
                    } else {
                        shareKeySelections.get(shareKey).add(sub);
                    }
                }
            } else {
                if (TextUtils.isEmpty(shareKey)) {
                    if (plainSelections.contains(sub)) {
                        plainSelections.remove(sub);
                    }
                } else {
                    if (shareKeySelections.containsKey(shareKey)) {
                        HashSet<TabFilterItemPrimarySub> sets = shareKeySelections.get(shareKey);
                        if (sets != null && sets.contains(sub)) {
                            sets.remove(sub);
                        }
                        // An emptied set is dropped so the URL builder never sees a key with no
                        // values; with an empty set for key c it would emit a bare 'c' with no '='
                        // or value.
                        if (sets == null || sets.size() <= 0) {
                            shareKeySelections.remove(shareKey);
                        }
                    }
                }
            }
        }
    }

    /**
     * 监听器
     * 
     */
    class RadioButtonListener implements RadioGroup.OnCheckedChangeListener {
        private LinearLayout row;

        public RadioButtonListener(LinearLayout row) {
            this.row = row;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
        }

    }

    /**
     * Lays out a single-choice category's options four per line inside the radio group, tagging
     * each button with its option so the URL builder can read its parameter. Empty slots in the
     * last line are made INVISIBLE, not GONE, so they keep their space. Example: 6 options give
     * two lines, indices 0 to 3 and then 4 and 5 followed by two blank slots.
     */
    private void addRadioButtonRows(LinearLayout tableLayout, String shareKeyName, List<TabFilterItemPrimarySub> children) {

        final Context context = BaiduMapApplication.getInstance().getApplicationContext();
        int childCount = children.size();
        int preLevelnum = 0;
        // i advances by 4 per line; preLevelnum is the index of the line's first option.
        for (int i = 0; i < childCount; i = preLevelnum + 4) {
            preLevelnum = i;
            RadioButton title_1;
            RadioButton title_2;
            RadioButton title_3;
            RadioButton title_4;

            LinearLayout ll;
            ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.filter_checkbox_radiobtn_row, null);

            title_1 = (RadioButton) ll.findViewById(R.id.ll_1_title);
            title_2 = (RadioButton) ll.findViewById(R.id.ll_2_title);
            title_3 = (RadioButton) ll.findViewById(R.id.ll_3_title);
            title_4 = (RadioButton) ll.findViewById(R.id.ll_4_title);

            if (preLevelnum < childCount) {

                TabFilterItemPrimarySub sub = children.get(preLevelnum);

                title_1.setTag(sub);
                title_1.setVisibility(View.VISIBLE);
                title_1.setText(sub.n);

            } else {
                title_1.setVisibility(View.INVISIBLE);

            }

            int index = preLevelnum + 1;
            if (index < childCount) {
                TabFilterItemPrimarySub sub = children.get(index);
                title_2.setTag(sub);
                title_2.setVisibility(View.VISIBLE);
                title_2.setText(sub.n);
            } else {
                title_2.setVisibility(View.INVISIBLE);
            }

            index = preLevelnum + 2;
            if (index < childCount) {
                TabFilterItemPrimarySub sub = children.get(index);
                title_3.setTag(sub);
                title_3.setVisibility(View.VISIBLE);
                title_3.setText(sub.n);
            } else {
                title_3.setVisibility(View.INVISIBLE);
            }

            index = preLevelnum + 3;
            if (index < childCount) {
                TabFilterItemPrimarySub sub = children.get(index);
                title_4.setTag(sub);
                title_4.setVisibility(View.VISIBLE);
                title_4.setText(sub.n);
            } else {
                title_4.setVisibility(View.INVISIBLE);
            }
            tableLayout.addView(ll);
        }
    }

    /**
     * Same four-per-line layout as addRadioButtonRows, but with checkboxes, each given a
     * CheckBoxChangeListener carrying the category's share key and its own option.
     */
    private void addCheckBoxRows(final LinearLayout tableLayout, String shareKeyName, List<TabFilterItemPrimarySub> children, int groupPosition) {

        final Context context = BaiduMapApplication.getInstance().getApplicationContext();

        int childCount = children.size();
        int preLevelnum = 0;
        for (int i = 0; i < childCount; i = preLevelnum + 4) {
            preLevelnum = i;
            CheckBox title_1;
            CheckBox title_2;
            CheckBox title_3;
            CheckBox title_4;

            LinearLayout ll;
            ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.filter_checkbox_row, null);
            title_1 = (CheckBox) ll.findViewById(R.id.ll_1_title);
            title_2 = (CheckBox) ll.findViewById(R.id.ll_2_title);
            title_3 = (CheckBox) ll.findViewById(R.id.ll_3_title);
            title_4 = (CheckBox) ll.findViewById(R.id.ll_4_title);

            if (preLevelnum < childCount) {

                final TabFilterItemPrimarySub sub = children.get(preLevelnum);
                title_1.setTag(sub);
                title_1.setVisibility(View.VISIBLE);
                title_1.setText(sub.n);
                title_1.setOnCheckedChangeListener(new CheckBoxChangeListener(shareKeyName, sub));

            } else {
                title_1.setVisibility(View.INVISIBLE);

            }

            int index = preLevelnum + 1;
            if (index < childCount) {
                final TabFilterItemPrimarySub sub = children.get(index);
                title_2.setTag(sub);
                title_2.setVisibility(View.VISIBLE);
                title_2.setText(sub.n);
                title_2.setOnCheckedChangeListener(new CheckBoxChangeListener(shareKeyName, sub));
            } else {
                title_2.setVisibility(View.INVISIBLE);

            }

            index = preLevelnum + 2;
            if (index < childCount) {
                final TabFilterItemPrimarySub sub = children.get(index);
                title_3.setTag(sub);
                title_3.setVisibility(View.VISIBLE);
                title_3.setText(sub.n);
                title_3.setOnCheckedChangeListener(new CheckBoxChangeListener(shareKeyName, sub));
            } else {
                title_3.setVisibility(View.INVISIBLE);
            }

            index = preLevelnum + 3;
            if (index < childCount) {
                final TabFilterItemPrimarySub sub = children.get(index);
                title_4.setTag(sub);
                title_4.setVisibility(View.VISIBLE);
                title_4.setText(sub.n);
                title_4.setOnCheckedChangeListener(new CheckBoxChangeListener(shareKeyName, sub));
            } else {
                title_4.setVisibility(View.INVISIBLE);
            }
            tableLayout.addView(ll);
        }
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(List<TabFilterItemPrimary> data) {
        this.data = data;
    }

    /**
     * Builds the parameter string from current selections in three parts joined by '&': the kv of
     * the checked button in each radio group, the kv of every plain checked option, then one
     * 'key=v1|v2' entry per share key. Example: radio kv 'a=1', plain kv 'b=2' and share key 'c'
     * with values x and y give 'a=1&b=2&c=x|y'; order within each part follows HashSet iteration
     * and is not fixed. Returns an empty string when nothing is selected.
     */
    public String getSearchURLParamsKeyValue() {

        StringBuilder sb = new StringBuilder();
        if (!radioGroups.isEmpty()) {
            for (FilterRadioGroup group : radioGroups) {
                View view = group.getCheckedRadioButton();
                if (view != null) { // 不必考虑RadioGroup全为互斥选项时为空这种小概率情况
                    Object tag = view.getTag();
                    if (tag != null && tag instanceof TabFilterItemPrimarySub) {
                        sb.append(((TabFilterItemPrimarySub) tag).kv).append("&");
                    }
                }
            }
            // Drops the trailing '&' left by the last appended kv.
            if(sb!=null && sb.length()>0)
                sb.delete(sb.length()-1, sb.length());
        }
        
        if(!plainSelections.isEmpty()) {
            // A separator is added only when radio parameters already precede the plain ones.
            if(sb.length()>0)
                sb.append("&");
        	for(TabFilterItemPrimarySub sub:plainSelections) {
    			sb.append(sub.kv).append("&");
    		}
            if(sb!=null && sb.length()>0)
                sb.delete(sb.length()-1, sb.length());        	
        }
        StringBuilder sbShareKey = new StringBuilder();
        if(!shareKeySelections.isEmpty()) {
        	Set<String> keySets =shareKeySelections.keySet();
        	for(String key:keySets) {
        		HashSet<TabFilterItemPrimarySub> subs=shareKeySelections.get(key);
        		String mString=key + "=";
        		for(TabFilterItemPrimarySub sub:subs) {
        			mString+=sub.shareKeyValue + "|";
        		}
                sbShareKey.append(mString);
                // Turns the trailing '|' after the last value into the '&' that separates entries;
                // the final '&' is removed after the loop.
                if(sbShareKey!=null && sbShareKey.length()>0)
                    sbShareKey.replace(sbShareKey.length()-1, sbShareKey.length(), "&");
        	}
	        if(sbShareKey!=null && sbShareKey.length()>0)
	        	sbShareKey.delete(sbShareKey.length()-1, sbShareKey.length());
        }
        
        // When only one part has content it is returned alone, so no stray '&' appears at either
        // end.
        if (TextUtils.isEmpty(sb)) {
            return sbShareKey.toString();
        }
        if (TextUtils.isEmpty(sbShareKey)) {
            return sb.toString();
        }
        if (!TextUtils.isEmpty(sb) &&!TextUtils.isEmpty(sbShareKey)) {
            return sb.append("&" + sbShareKey.toString()).toString();
        }
        return "";
    }

    /**
     * 重置按钮逻辑：清空选择数据，更新视图
     */
    public void reset() {
        // radioGroups must be emptied along with viewCache: the groups belong to the discarded
        // rows, and notifyDataSetChanged makes getView inflate and register new ones.
        radioGroups.clear();
        plainSelections.clear();
        shareKeySelections.clear();
        viewCache.clear();
        this.notifyDataSetChanged();
    }
    
    /**
     * True once any radio-type category has been bound, even if none of its buttons is checked, or
     * when any checkbox option is selected.
     */
    public boolean hasParams() {
        return (radioGroups != null && !radioGroups.isEmpty()) || 
				(plainSelections != null && !plainSelections.isEmpty()) || 
				(shareKeySelections != null && shareKeySelections.isEmpty() == false);
    }
}
