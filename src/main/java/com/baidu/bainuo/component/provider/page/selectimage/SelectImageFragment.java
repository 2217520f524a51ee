/*
 * Full-screen pager that lets the user browse album images and tick them, up to a limit. Image
 * paths come from a cursor, which AlbumLoaderFragment delivers through onLoadFinished; that cursor
 * drives an ImagePagerAdapter. Selection state lives in the items list, seeded from the launching
 * intent and extended as new pages are built. Each checkbox tick updates that list, refreshes the
 * count badge and done button, and forwards the item to the SelectionManager singleton.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bainuo.component.environment.AppEnvironment;

import java.util.ArrayList;
import java.util.List;

public class SelectImageFragment extends AlbumLoaderFragment
		implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

	private ViewPager viewPager;
	private ImagePagerAdapter adapter;
	private TextView countText;
	private Button doneButton;

	/**
	 * Kept index-aligned with cursor positions, so entry i holds the selection state of page i.
	 */
	private List<SelectedImage> items = new ArrayList<SelectedImage>();
	private int currentPage;
	/**
	 * A value of 0 or less means no cap; the intent default is 1.
	 */
	private int limit;

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onCursorLoaded(loader, (Cursor) data);
	}

	@Override
	protected void initContent(Context context, LayoutInflater inflater, ViewGroup parent,
							   Bundle savedInstanceState){
		View root = inflater.inflate(AppEnvironment.getResourceId("component_album_bigview", "layout"), null);
		// The inflated root becomes the base fragment's content container.
		this.contentContainer = (ViewGroup) root;
		

		viewPager = (ViewPager) root.findViewById(AppEnvironment.getResourceId("pager", "id"));

		countText = (TextView) root.findViewById(AppEnvironment.getResourceId("page_bar_num", "id"));
		doneButton = (Button) root.findViewById(AppEnvironment.getResourceId("page_bar_done", "id"));
		
		root.findViewById(AppEnvironment.getResourceId("page_bar_done", "id")).setOnClickListener(this);
		
		Intent intent = getActivity().getIntent();
		
		// This replaces the empty initial list with the caller's selection list.
		items = intent.getParcelableArrayListExtra("albumitems");
		currentPage = intent.getIntExtra("curpage", 0);
		limit = intent.getIntExtra("limit", 1);
		
		// Despite its name, this only refreshes the count text and done button from the current
		// selection.
		parseIntent();
	}
	
	@Override
	public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
		adapter = new ImagePagerAdapter(cursor);
		viewPager.setAdapter(adapter);
		// The starting page can only be applied once the adapter exists, which is why it happens
		// here.
		viewPager.setCurrentItem(currentPage);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == AppEnvironment.getResourceId("page_bar_done", "id")) {
			// Only RESULT_OK is set, with no data; the selections are passed on through
			// SelectionManager.update calls.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}
	
	/**
	 * Runs before the checkbox toggles, and returning true swallows the touch so the box stays
	 * unchecked; with a limit of 3 and 3 images ticked, touching an unticked box shows a toast and
	 * blocks it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final SelectedImage item = (SelectedImage) v.getTag();
		// Unticking is always allowed, so already-selected items pass straight through.
		if (item.isSelected()) {
			return false;
		}
		if (limit <=0 ) {
			return false;
		}
		int selected = countSelected();
		if (selected >= limit) {
			Toast.makeText(getActivity(), "您最多可以选择" + limit + "张图片!", Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		// The item is read from the tag that instantiateItem sets before calling setChecked.
		SelectedImage item = (SelectedImage) view.getTag();
		item.setSelected(isChecked);
		parseIntent();
		SelectionManager manager = SelectionManager.getInstance();
		manager.update(item);
	}
	
	private void parseIntent() {
		int size = countSelected();
		if (size == 0) {
			countText.setVisibility(View.GONE);
			doneButton.setEnabled(false);
		} else {
			countText.setVisibility(View.VISIBLE);
			countText.setText(String.valueOf(size));
			doneButton.setEnabled(true);
		}
	}

	/**
	 * Null entries are skipped, so they are never counted.
	 */
	private int countSelected() {
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			SelectedImage image = items.get(i);
			if (image != null && image.isSelected()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Builds one page per cursor row: a preview image, a spinner and a selection checkbox wired to
	 * the fragment.
	 */
	final class ImagePagerAdapter extends PagerAdapter {

		private Cursor cursor;

		public ImagePagerAdapter(Cursor cursor) {
			this.cursor = cursor;
		}

		@Override
		public final int getCount() {
			// Before any cursor arrives the pager shows no pages.
			if (cursor == null) {
				return 0;
			}
			return cursor.getCount();
		}

		@Override
		public final void destroyItem(ViewGroup container, int position,
									  Object object) {
			container.removeView((View) object);
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(getActivity()).inflate(AppEnvironment.getResourceId("component_album_page_item", "layout"), null);
			// The preview is inserted at index 0 so the spinner and checkbox from the layout draw
			// above it.
			SimpleLoadImageView preview = new SimpleLoadImageView(getActivity());
			((FrameLayout)view).addView(preview, 0);
			ProgressBar progress = (ProgressBar)view.findViewById(AppEnvironment.getResourceId("progress", "id"));
			CheckBox cb = (CheckBox)view.findViewById(AppEnvironment.getResourceId("album_page_check", "id"));
			cb.setOnTouchListener(SelectImageFragment.this);
			cb.setOnCheckedChangeListener(SelectImageFragment.this);
			
			cursor.moveToPosition(position);
			// Column 1 of the cursor row is used as the image file path.
			String path = cursor.getString(1);
			
			preview.loadImage(path, false, new ImageLoadCallback(this, progress, preview));
			preview.setBackgroundColor(container.getContext().getResources()
					.getColor(android.R.color.black));
			SelectedImage item;
			// A page whose index equals the list length gets a new unselected entry appended; a
			// lower index reuses the existing entry, so its ticked state survives page recycling.
			if (position == items.size()) {
				item = new SelectedImage();
				item.setPath(path);
				items.add(item);
			} else {
				item = items.get(position);
			}
			// The tag must be set before setChecked, because setChecked can fire onCheckedChanged,
			// which reads the tag.
			cb.setTag(item);
			cb.setChecked(item.isSelected());
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their root view, which is what instantiateItem returns.
			return view == object;
		}
	}
	
}
