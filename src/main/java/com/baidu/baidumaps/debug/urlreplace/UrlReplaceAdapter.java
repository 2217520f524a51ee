/*
 * Backs the URL replacement ExpandableListView: each UrlModel is a group row, and each of its
 * UrlNode entries is a child row with a radio button. Groups live in an internal list filled by
 * setGroups. Adding a URL or picking one from a row changes that list in place, saves every group
 * through UrlReplaceManager.saveUrlModels, and calls notifyDataSetChanged. setContext and
 * setInflater must be called before the list asks for views, because rows and dialogs are built
 * from those fields.
 */
package com.baidu.baidumaps.debug.urlreplace;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.baidumaps.debug.R;
import com.baidu.platform.comapi.urlreplace.UrlModel;
import com.baidu.platform.comapi.urlreplace.UrlNode;
import com.baidu.platform.comapi.urlreplace.UrlReplaceManager;

import java.util.ArrayList;
import java.util.List;

public class UrlReplaceAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty rather than null, so both counts are zero before setGroups runs.
     */
    private List<UrlModel> groups = new ArrayList<>();

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getUrlNode(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getUrlGroup(groupPosition);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Clears and then copies, so the adapter does not share the caller's list. Passing in the list
     * returned by getGroups would empty it before the copy.
     */
    public void setGroups(List<UrlModel> data) {
        groups.clear();
        groups.addAll(data);
    }

    /**
     * Returns the internal list itself, so a caller's changes show in the list after
     * notifyDataSetChanged.
     */
    public List<UrlModel> getGroups() {
        return groups;
    }


    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getUrlGroup(groupPosition).getUrls().size();
    }

    public UrlModel getUrlGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * Both lookups use List.get, so a position out of range throws IndexOutOfBoundsException.
     */
    public UrlNode getUrlNode(int groupPosition, int childPosition) {
        return getUrlGroup(groupPosition).getUrls().get(childPosition);
    }

    /**
     * Ids are plain positions: group n has id n, and children are numbered from 0 within each
     * group.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Inflates a fresh row on each call and fills it from the model at groupPosition.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder urGrouplItem = new GroupViewHolder();
        convertView = inflater.inflate(R.layout.url_group_view, null);
        urGrouplItem.descriptionView = (TextView) convertView.findViewById(R.id.descriptionTextView);
        urGrouplItem.addButton = (Button) convertView.findViewById(R.id.addButton);
        urGrouplItem.selectedValueView = (TextView) convertView.findViewById(R.id.selectedValueTextView);

        urGrouplItem.descriptionView.setText(getUrlGroup(groupPosition).description);
        // The add button opens a dialog that shows the group's description and function point. On
        // confirm it appends an unselected node built from the typed URL.
        urGrouplItem.addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View inputview = inflater.inflate(R.layout.url_add_child, null);
                final EditText newUrlEt = (EditText) inputview.findViewById(R.id.newUrlEt);
                TextView descriptionTv = (TextView) inputview.findViewById(R.id.descriptionTv);
                TextView functionpointTv = (TextView) inputview.findViewById(R.id.functionPointTv);
                // Looked up when the button is pressed, then captured, so the confirm handler
                // appends to that same model.
                final UrlModel model = getUrlGroup(groupPosition);
                descriptionTv.setText(model.description);
                functionpointTv.setText(model.functionPoint);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("新增URL").setIcon(android.R.drawable.ic_dialog_info).setView(inputview)
                        .setNegativeButton("取消", null);
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UrlNode newUrl = createUrlNode(newUrlEt);
                                model.getUrls().add(newUrl);
                                // Saves the full group list, not only the changed model.
                                UrlReplaceManager.getInstance().saveUrlModels(groups);
                                notifyDataSetChanged();
                            }

                        });
                builder.show();
            }
        });
        // Shows the url of the first selected node. If no node is selected, for example in an
        // empty group, the text stays "default".
        String selectedValue = "default";
        for (UrlNode record : getUrlGroup(groupPosition).getUrls()) {
            if (record.selected) {
                selectedValue = record.url;
                break;
            }
        }
        urGrouplItem.selectedValueView.setText(selectedValue);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder childItem = new ChildViewHolder();
        convertView = inflater.inflate(R.layout.url_child_view, null);
        childItem.radioButton = (RadioButton) convertView.findViewById(R.id.radio_btn);
        // setChecked runs before the listener is attached, so showing the stored state does not
        // trigger a save.
        childItem.radioButton.setChecked(getUrlNode(groupPosition, childPosition).selected);
        childItem.radioButton.setText(getUrlNode(groupPosition, childPosition).url);
        childItem.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked events are ignored. After selectChild updates the models,
                // notifyDataSetChanged redraws the group's other buttons as unchecked.
                if (isChecked) {
                    selectChild(groupPosition, childPosition);
                    UrlReplaceManager.getInstance().saveUrlModels(groups);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    /**
     * Child rows are not selectable as list items; selection happens only through the radio
     * button's listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Clears every node in the group, then marks one, so the group has exactly one selected node
     * afterwards. For example, selecting child 2 of [true, false, false] gives [false, false,
     * true].
     */
    private void selectChild(int groupPosition, int childPosition) {
        List<UrlNode> nodeListdata = getUrlGroup(groupPosition).getUrls();
        for (UrlNode node : nodeListdata) {
            node.selected = false;
        }
        getUrlNode(groupPosition, childPosition).selected = true;
    }

    /**
     * A blank field gives the url "new Url". New nodes start unselected, so adding a URL does not
     * change the group's selected value.
     */
    private UrlNode createUrlNode(EditText newUrlTv) {
        UrlNode urlNode = new UrlNode();
        urlNode.url = TextUtils.isEmpty(newUrlTv.getText()) ? "new Url" : newUrlTv.getText().toString();
        urlNode.selected = false;
        return urlNode;
    }

    /**
     * Holds the row views that getGroupView looks up by id.
     */
    public final class GroupViewHolder {
        public TextView descriptionView;
        public TextView functionPointView;
        public Button addButton;
        public TextView selectedValueView;
    }

    public final class ChildViewHolder {
        public RadioButton radioButton;
    }
}
