/*
 * Lets the user name a photo, either by typing in the edit box or by tapping one of the sub-tags
 * of the category whose description equals the sub-type name passed in. onViewCreated reads the
 * arguments, initViews wires the views, and loadCategories fills the list that the grid adapter
 * shows. The confirm button and a grid tap both build a result bundle holding the chosen name
 * under PICTURE_NAME, set it as the backward arguments and go back.
 */
package com.baidu.components.uploadpic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.adapter.RecommendGridAdapter;
import com.baidu.baidumaps.poi.model.CommentIndustryModel;
import com.baidu.baidumaps.poi.model.RecommendHolder;
import com.baidu.baidunavis.wrapper.Utils;
import com.baidu.components.uploadpic.util.UploadState;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.ArrayList;

public class EditPhotoNamePage extends BaseGPSOffPage implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String logTag = "EditPhotoNamePage";

	public static final String SUB_TYPE_NAME = "sub_type_name";
	public static final String PICTURE_NAME = "photo_name";

	private GridView gridView;
	private EditText inputEdit;
	private String subTypeName;
	private String photoName;
	private ImageView addButton;
	private CommentIndustryModel.CommentCategory selectedCategory;

	private View rootView;
	private RecommendGridAdapter adapter;
	private ArrayList<RecommendHolder> subTags = new ArrayList<RecommendHolder>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The inflated view is kept in a field and reused on view recreation. A reused view must
		// first be detached from its old parent, because a view can have only one parent.
		// onDestroyView clears the field, so the next call inflates a fresh view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.poi_add_recommand_page, container, false);
		} else {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Either key may be missing: a missing sub-type name leaves the grid empty, and a missing
		// photo name leaves the input blank.
		Bundle bundles = getArguments();
		if(bundles != null){
			subTypeName = bundles.getString(SUB_TYPE_NAME);
			photoName = bundles.getString(PICTURE_NAME);
		}
		LogUtil2.e(logTag, "==mSubTypeName=" + subTypeName);
		initViews();

	}

	private void initViews() {
		TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_topbar_middle_detail);
		tvTitle.setText(getString(R.string.edit_photo));

		ImageView returnBtn = (ImageView) rootView.findViewById(R.id.iv_topbar_left_back);
		returnBtn.setOnClickListener(this);

		TextView tv_right = (TextView)rootView.findViewById(R.id.tv_topbar_right_map);
        tv_right.setText(getActivity().getString(R.string.dlg_ok));
        tv_right.setOnClickListener(this);

		gridView = (GridView) rootView.findViewById(R.id.gridview);
		// The adapter is given the same subTags list that loadCategories fills just below, so the
		// tags added there are the ones the grid shows.
		adapter = new RecommendGridAdapter(getActivity(), subTags);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		inputEdit = (EditText) rootView.findViewById(R.id.edit_input);
		addButton = (ImageView) rootView.findViewById(R.id.iv_add_btn);
		addButton.setVisibility(View.GONE);
		
		loadCategories();
		if(photoName != null){
			inputEdit.setText(photoName);
		}
	

	}

	/**
	 * Rebuilds subTags from scratch. It stays empty when UploadState.picUrl or the sub-type name
	 * is null. Otherwise the first category whose description equals the sub-type name is chosen,
	 * and each of its detail strings becomes one grid item, in order.
	 */
	private void loadCategories() {
		subTags.clear();
		if (null == UploadState.picUrl|| null == subTypeName) {
			return;
		}
		ArrayList<CommentIndustryModel.CommentCategory> cateList = (ArrayList<CommentIndustryModel.CommentCategory>) CommentIndustryModel.getCategoriesOrDefault(UploadState.picUrl);
		
		for (CommentIndustryModel.CommentCategory category : cateList) {
			if (subTypeName.equals(category.getDesc())) {
				selectedCategory = category;
				break;
			}
		}
		if (null != selectedCategory) {
			for (String subTag : selectedCategory.getDetails()) {
				subTags.add(new RecommendHolder(subTag));
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_left_back:
			Utils.hideInputMethod(getActivity());
			getTask().goBack();
			break;
		
		case R.id.tv_topbar_right_map:
			Utils.hideInputMethod(getActivity());
			// The index -1 is ignored when the name comes from the input box.
			Bundle bundle = buildResultBundle(true, -1);
            if (bundle != null) {
                setBackwardArguments(bundle);
            }   
            getTask().goBack(bundle);
			break;
		default:
			break;
		}
	}

    /**
     * Takes the name from the input text when fromInput is true, which may be an empty string, or
     * else from the adapter item at index. It always returns a new bundle, never null.
     */
    private Bundle buildResultBundle(boolean fromInput, int index) {
        Bundle bundle = new Bundle();
        String selected = null;
        if (fromInput) {
            selected = inputEdit.getText().toString();
        } else {
            selected = ((RecommendHolder) adapter.getItem(index)).getName();
        }   
        bundle.putString(PICTURE_NAME, selected);
        return bundle;
    }
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared here so that the next onCreateView inflates a new view rather than reusing this
		// one.
		rootView = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		 // Flips the tapped item's checked state and redraws the grid, then returns that item's
		 // name as the result.
		 subTags.get(position).setChecked(!subTags.get(position).isChecked());
	     adapter.notifyDataSetChanged();
	     Bundle bundle = buildResultBundle(false, position);
         if(bundle != null){
        	 setBackwardArguments(bundle);
          }
         getTask().goBack(bundle);
		
	}
}
