/*
 * Lets the user pick up to nine local images for upload, first from a list of folders and then
 * from a grid of one folder's images. loadImages queries MediaStore on a background thread.
 * Depending on the mode captured when it starts, it either fills the grid with one folder's paths
 * or folds all paths into per-folder covers and counts for the folder list. The grid adapter edits
 * UploadState.selectedPaths directly when it is non-null, while toSelect and toDeselect record
 * this visit's changes. Leaving by a back action rolls those changes back through
 * applySelectionChanges; the finish button returns to the previous page and keeps them.
 */
package com.baidu.components.uploadpic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.components.uploadpic.model.PicPositionHolder;
import com.baidu.components.uploadpic.util.UploadAlertDialog;
import com.baidu.components.uploadpic.util.PicUtils;
import com.baidu.components.uploadpic.util.UploadState;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AlbumPage extends BasePage implements View.OnClickListener {

	private GridView imageGrid;
	private ImageGridAdapter imageAdapter;
	private String currentFolderPath;

	private ImageView backButton;
	private TextView rightButton;
	private TextView finishButton;

	private TextView selectNumText;
	private View selectNumLayout;

	private TextView titleView;

	// Paths selected on this page; removed again by applySelectionChanges()
	private Set<String> toSelect = new HashSet<String>();

	// Paths deselected on this page; added back by applySelectionChanges()
	private Set<String> toDeselect = new HashSet<String>();

	/**
	 * Selecting while this many paths are already chosen shows an alert instead of adding a tenth.
	 */
	private static final int MAX_SELECT_COUNT = 9;

	/**
	 * Position in folders of the folder opened in mode 0, kept so that navigating back to this
	 * page can reopen the same folder.
	 */
	private int folderIndex;

	// 0: images of one folder, 1: folder list
	private int mode = 1;

	/**
	 * Distinct parent directories seen so far; loads append its new members to folders, the list
	 * the folder adapter draws.
	 */
	private Set<File> folderSet = new HashSet<File>();
	private List<File> folders = new ArrayList<File>();
	/**
	 * Each folder maps to its first path seen, which is its newest image because the query sorts
	 * by DATE_ADDED descending.
	 */
	private HashMap<File, String> folderCover = new HashMap<File, String>();
	/**
	 * Number of images per folder, shown in brackets in each folder row.
	 */
	private HashMap<File, Integer> folderCount = new HashMap<File, Integer>();
	private FolderAdapter folderAdapter;
	private ListView folderList;

	/**
	 * Paths already counted. Every folder-mode load reads the whole MediaStore again, so without
	 * this set, repeated loads would inflate folderCount.
	 */
	private HashSet<String> scannedPaths = new HashSet<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_album, container, false);

		imageGrid = (GridView) view.findViewById(R.id.myGrid);
		imageAdapter = new ImageGridAdapter();

		imageGrid.setAdapter(imageAdapter);

		backButton = (ImageView) view.findViewById(R.id.iv_topbar_left_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) view.findViewById(R.id.tv_topbar_middle_detail);
		titleView.setText("相册");

		folderList = (ListView) view.findViewById(R.id.album_folder_listview);
		folderAdapter = new FolderAdapter();
		folderList.setAdapter(folderAdapter);
		folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// currentFolderPath and mode must be set before loadImages, since the load filters
				// by that path and captures the mode when it starts.
				currentFolderPath = folders.get(position).getAbsolutePath();
				folderIndex = position;
				mode = 0;
				loadImages();
				showImageMode();

			}
		});

		view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(this);

		finishButton = (TextView) view.findViewById(R.id.pic_select_finish);
		finishButton.setText(R.string.edit_finish);
		finishButton.setEnabled(imageAdapter.selectedPaths.size() > 0);
		finishButton.setOnClickListener(this);
		finishButton.setVisibility(View.INVISIBLE);

		rightButton = (TextView) view.findViewById(R.id.tv_topbar_right_map);
		rightButton.setVisibility(View.INVISIBLE);

		selectNumLayout = view.findViewById(R.id.pic_select_num_fa);
		selectNumText = (TextView) view.findViewById(R.id.pic_select_num);
		selectNumLayout.setVisibility(View.INVISIBLE);

		// On returning from another page, folders and folderIndex still hold their earlier values,
		// so the previously open folder is reloaded; this needs folders to have been filled
		// before.
		if (isNavigateBack()) {
			currentFolderPath = folders.get(folderIndex).getAbsolutePath();
			mode = 0;
			loadImages();
			showImageMode();
		}
		return view;

	}

	/**
	 * Enables finish and shows the count badge only when something is already selected; for
	 * example, three chosen paths show "3".
	 */
	private void showImageMode() {
		mode = 0;
		titleView.setText("选择图片");
		finishButton.setVisibility(View.VISIBLE);
		selectNumLayout.setVisibility(View.VISIBLE);

		if (UploadState.selectedPaths.size() > 0) {
			selectNumLayout.setVisibility(View.VISIBLE);
			finishButton.setEnabled(true);
			selectNumText.setText("" + UploadState.selectedPaths.size());
		} else {
			finishButton.setEnabled(false);
			selectNumLayout.setVisibility(View.INVISIBLE);

		}
		imageGrid.setVisibility(View.VISIBLE);
		folderList.setVisibility(View.INVISIBLE);
	}

	private void showFolderMode() {
		mode = 1;
		titleView.setText("相册");
		finishButton.setVisibility(View.INVISIBLE);
		selectNumLayout.setVisibility(View.INVISIBLE);
		imageGrid.setVisibility(View.INVISIBLE);
		folderList.setVisibility(View.VISIBLE);

	}

	private void loadImages() {
		// Queries MediaStore newest first, off the main thread. The result feeds the grid in mode
		// 0 or the folder list in mode 1, as the mode was when the load started.
		final int loadMode = mode;
		new AsyncTask<Void, Void, List<String>>() {
			@Override
			protected List<String> doInBackground(Void... params) {
				// The intent only supplies the external images content URI used by the query
				// below.
				final Intent queryIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				Activity activity = getActivity();
				// A detached page yields null, which onImagesLoaded treats as no album found.
				if (activity == null) {
					return null;
				}
				final List<String> list = new ArrayList<String>();
				Cursor cursor = null;
				try {
					cursor = activity.getContentResolver().query(queryIntent.getData(),
							new String[] { MediaStore.Images.Media.DATA },
							null, null,
							MediaStore.Images.Media.DATE_ADDED + " DESC");
					if (cursor == null) {
						return list;
					}

				} catch (Exception ex) {
					return list;
				}

				if (loadMode == 0) {

					while (cursor.moveToNext()) {
						String path = cursor.getString(0);
						// Only direct children of currentFolderPath match, because the parent must
						// equal the path exactly; images in subfolders are left out.
						if (path != null && currentFolderPath.equals(new File(path).getAbsoluteFile().getParent())) {
							list.add(new File(path).getAbsolutePath());
						}

					}
				} else {
					if (cursor != null) {
						while (cursor.moveToNext()) {
							String path = cursor.getString(0);
							// In folder mode a single null or empty path aborts the whole scan and
							// returns null, which leads to the not-found toast.
							if (path == null || TextUtils.isEmpty(path)) {
								cursor.close();
								return null;
							}
							String filepath = new File(path).getAbsolutePath();
							if (filepath != null) {
								list.add(filepath);
							}

						}
					} else {
						return null;
					}
				}
				cursor.close();
				return list;
			}

			@Override
			protected void onPostExecute(List<String> pathList) {
				onImagesLoaded(pathList);
			}

			protected void onImagesLoaded(List<String> pathList) {
				// Results that arrive while the page is being removed are dropped.
				if (isRemoving()) {
					return;
				}

				if (pathList == null && getActivity() != null) {
					Toast.makeText(getActivity(), "没有找到相册！",
							Toast.LENGTH_SHORT).show();
				} else {
					if (loadMode == 0) {
						// The grid's list is replaced outright, so each folder opened shows only
						// its own images.
						imageAdapter.pathList = pathList;
						imageAdapter.notifyDataSetChanged();
					} else {
						for (int i = 0; pathList != null && i < pathList.size(); i++) {
							File temp = new File(pathList.get(i));
							if (!scannedPaths.contains(pathList.get(i))) {
								scannedPaths.add(pathList.get(i));
								if (temp.getParentFile() != null) {
									// The increment must come before the insert: swapping them
									// would give a new folder a count of 2 at once. Example:
									// newest a/1.jpg makes itself the cover with count 1; the
									// older a/2.jpg then raises the count to 2.
									if (folderCover.containsKey(temp
											.getParentFile())) {
										int count = folderCount.get(temp
												.getParentFile());
										folderCount.put(temp.getParentFile(),
												count + 1);
									}
									if (!folderCover.containsKey(temp
											.getParentFile())) {
										folderCover.put(temp.getParentFile(),
												pathList.get(i));
										folderCount.put(temp.getParentFile(), 1);
									}
									folderSet.add(temp.getParentFile());

								}
							}
						}
						// Existing entries keep their index and new folders are only appended, so
						// positions, and with them folderIndex, stay stable across reloads.
						Iterator<File> iterator = folderSet.iterator();
						while (iterator.hasNext()) {
							File temp = iterator.next();
							if (temp == null) {
								break;
							}
							if (!folders.contains(temp)) {
								folders.add(temp);
							}

						}
						folderAdapter.folderPaths = pathList;
						folderAdapter.notifyDataSetChanged();
					}
					// Overwritten after every non-null load, so it holds all image paths after a
					// folder-mode load and only the current folder's paths after an image-mode
					// load.
					UploadState.pathList = pathList;

				}
			}

		}.execute();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// On a fresh page mode is 1, so this builds the folder list; if onCreateView already
		// switched to mode 0, this reloads that folder's grid.
		loadImages();
	}

	@Override
	public boolean onBackPressed() {
		// Both back paths discard this visit's selection changes before they leave or return to
		// the folder list.
		applySelectionChanges();

		if (mode == 1) {
			getTask().goBack();
		} else {
			showFolderMode();
		}
		return true;
	}

	private void applySelectionChanges() {
		// Reverts the visit. Paths added here are removed from the shared selection and paths
		// removed here are added back; for example, selecting b and deselecting a restores the
		// original {a}.
		if (toSelect != null && toSelect.size() > 0) {
			Iterator<String> iterator = toSelect.iterator();
			while (iterator.hasNext()) {
				String temp = iterator.next();
				if (UploadState.selectedPaths.contains(temp)) {
					UploadState.selectedPaths.remove(temp);
				}
			}
			toSelect.clear();

		}

		if (toDeselect != null && toDeselect.size() > 0) {
			Iterator<String> iterator = toDeselect.iterator();
			while (iterator.hasNext()) {
				String temp = iterator.next();
				if (!UploadState.selectedPaths.contains(temp)) {
					UploadState.selectedPaths.add(temp);
				}
			}
			toDeselect.clear();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_select_finish:
			// Finish leaves without applySelectionChanges, so the edits made here stay in
			// UploadState.selectedPaths.
			Bundle bundle = new Bundle();
			bundle.putInt("choosephoto_or_uploadpic", 0);
			getTask().goBack(bundle);
			break;
		case R.id.iv_topbar_left_back:
			// From the grid, this reverts the changes, then switches to mode 1 before loadImages
			// so the reload rebuilds folder data. scannedPaths keeps paths already seen from being
			// counted twice.
			if (mode == 0) {
				applySelectionChanges();
				showFolderMode();
				loadImages();
			} else {
				getTask().goBack();
			}
			break;
		}
	}

	private class ImageGridAdapter extends BaseAdapter implements
			View.OnClickListener {
		private static final int THUMB_SIZE_KB = 50;

		private List<String> pathList;

		private class GridItemHolder {
			private AsyncImageView image;
			private ImageView check;
		}

		/**
		 * Aliases UploadState.selectedPaths when it exists, so toggling here changes the shared
		 * selection at once; a fresh list is used only if it is null.
		 */
		private final ArrayList<String> selectedPaths = UploadState.selectedPaths != null ? UploadState.selectedPaths
				: new ArrayList<String>();

		@Override
		public Object getItem(int position) {
			return getPath(position);
		}

		@Override
		public int getCount() {
			return pathList != null ? pathList.size() : 0;
		}

		public String getPath(int position) {
			// Assumes pathList is loaded; getCount reports 0 until then, so the grid asks for no
			// positions.
			return pathList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridItemHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.select_imageview, parent, false);
				holder = new GridItemHolder();
				holder.image = (AsyncImageView) convertView
						.findViewById(R.id.image_view);
				holder.check = (ImageView) convertView
						.findViewById(R.id.check);
				holder.check.setOnClickListener(this);
				holder.image.setOnClickListener(this);
				convertView.setTag(holder);
			} else {
				holder = (GridItemHolder) convertView.getTag();
			}

			String path = pathList.get(position);
			holder.image.setLocalImageUrl(path);

			// A fresh holder on each bind carries the current path and position to the click
			// handler, because recycled views move between rows.
			final PicPositionHolder checkHolder = new PicPositionHolder();
			checkHolder.setPath(path);
			checkHolder.setPosition(position);

			holder.image.setTag(checkHolder);
			holder.check.setTag(checkHolder);
			if (selectedPaths.contains(path)) {
				holder.check.setImageDrawable(getResources().getDrawable(
						R.drawable.pic_ku_select_select));
			} else {
				holder.check.setImageDrawable(getResources().getDrawable(
						R.drawable.pic_ku_select_unselect));
			}

			return convertView;
		}

		@Override
		public void onClick(View v) {
			// Both the image and the check icon carry the holder set in getView.
			PicPositionHolder checkHolder = (PicPositionHolder) v.getTag();
			switch (v.getId()) {
			case R.id.image_view:
				ControlLogStatistics.getInstance().addLog(
						"ImagePickPG.imgClick");
				openPreview(checkHolder.getPosition());
				break;
			case R.id.check:
				toggleSelection(v, checkHolder.getPath());
				break;

			default:
				break;
			}

		}

		/**
		 * Passes the grid position as photo_index to the preview page.
		 */
		public void openPreview(int index1) {
			Bundle bundle = new Bundle();
			bundle.putInt("photo_index", index1);
			TaskManagerFactory.getTaskManager().navigateTo(
					AlbumPage.this.getActivity(),
					PhotoPreviewFragment.class.getName(), bundle);

		}

		private void toggleSelection(View view, String path) {
			ImageView tempview = (ImageView) view;
			// The file is decoded only when selecting.
			if (!selectedPaths.contains(path) && !isValidImage(path)) {
				return;
			}

			if (selectedPaths.contains(path)) {
				selectedPaths.remove(path);
				// A path selected and then deselected in the same visit just leaves toSelect. Only
				// paths selected before the visit go into toDeselect, so applySelectionChanges
				// adds back exactly those.
				if (!toSelect.remove(path)) {
					toDeselect.add(path);
				}

				tempview.setImageDrawable(getResources().getDrawable(
						R.drawable.pic_ku_select_select));
			} else {
				if (selectedPaths.size() >= MAX_SELECT_COUNT) {
					UploadAlertDialog.showAlertDialog(getActivity());
					return;
				}
				selectedPaths.add(path);
				toSelect.add(path);
				tempview.setImageDrawable(getResources().getDrawable(
						R.drawable.pic_ku_select_unselect));

			}
			// Redrawing the grid sets every check icon from selectedPaths, replacing the drawable
			// set above.
			notifyDataSetChanged();
			if (UploadState.selectedPaths.size() > 0) {
				selectNumLayout.setVisibility(View.VISIBLE);
				finishButton.setEnabled(true);
				selectNumText.setText("" + UploadState.selectedPaths.size());
			} else {
				finishButton.setEnabled(false);
				selectNumLayout.setVisibility(View.INVISIBLE);
			}

			finishButton.setEnabled(selectedPaths.size() > 0);
		}

		// Rejects files that cannot be decoded or whose sides differ by more than a factor of two
		private boolean isValidImage(String path) {
			String mImagePath = path;
			boolean isValid = false;
			if (mImagePath == null) {
				return isValid;
			}
			File f1 = new File(mImagePath);
			if (f1.exists() == false) {
				return isValid;
			}
			InputStream istream = null;
			try {
				istream = new FileInputStream(f1);
				// Size in KB, taken from the byte count that available() reports for the file.
				int fileSize = istream.available() / 1024;
				istream.close();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize is the truncated square root of size divided by 50 KB. 800 KB gives
				// sqrt(16) = 4, 120 KB gives sqrt(2), truncated to 1, and below 50 KB the default
				// stays.
				if (fileSize >= THUMB_SIZE_KB) {
					options.inSampleSize = (int) Math.sqrt(fileSize
							/ THUMB_SIZE_KB);
				}
				Bitmap mBitmap = BitmapFactory.decodeFile(mImagePath, options);
				if (mBitmap == null) {
					isValid = false;
					Toast.makeText(getActivity(), R.string.please_modify_picture,
							Toast.LENGTH_SHORT).show();
					return isValid;
				}

				if (fileSize >= THUMB_SIZE_KB) {
					// Larger files go through PicUtils.scaleBitmap with 600 before the shape
					// check.
					mBitmap = PicUtils.scaleBitmap(mBitmap, 600);
				}

				if (mBitmap != null) {
					// Example: 500 by 1100 is rejected since 1000 < 1100, while 500 by 1000
					// passes.
					if (mBitmap.getWidth() * 2 < mBitmap.getHeight()) {
						Toast.makeText(getActivity(),
								R.string.please_modify_picture,
								Toast.LENGTH_SHORT).show();
						isValid = false;
					} else if (mBitmap.getHeight() * 2 < mBitmap.getWidth()) {
						Toast.makeText(getActivity(),
								R.string.please_modify_picture,
								Toast.LENGTH_SHORT).show();
						isValid = false;
					} else {
						isValid = true;
					}
				} else {
					Toast.makeText(getActivity(), R.string.please_modify_picture,
							Toast.LENGTH_SHORT).show();
					isValid = false;
				}
			} catch (Exception e) {
				isValid = false;
			} finally {
				if (istream != null) {
					try {
						istream.close();
					} catch (IOException e) {
						LogUtil2.error(AlbumPage.class.getSimpleName(), "exception",
								e);
					}
				}
			}
			return isValid;
		}
	}

	/**
	 * Draws one row per entry of the outer folders list, taking name, cover and count from the
	 * outer maps.
	 */
	private class FolderAdapter extends BaseAdapter {
		private List<String> folderPaths;
		private String externalRoot = Environment
				.getExternalStorageDirectory().getAbsolutePath();

		private class FolderHolder {
			private TextView nameText;
			private AsyncImageView icon;
			private TextView countText;
		}

		@Override
		public Object getItem(int position) {
			return getFolder(position);
		}

		@Override
		public int getCount() {
			return folders != null ? folders.size() : 0;
		}

		public File getFolder(int position) {
			return folders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FolderHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.select_album_folder, parent, false);
				holder = new FolderHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.album_folder_name);
				holder.icon = (AsyncImageView) convertView
						.findViewById(R.id.album_folder_icon);
				holder.countText = (TextView) convertView
						.findViewById(R.id.album_folder_size);
				holder.countText.setTag(folders.get(position));

				convertView.setTag(holder);
			} else {
				holder = (FolderHolder) convertView.getTag();
			}
			// The displayed name is the last path segment, so /sdcard/DCIM/Camera shows "Camera".
			String[] picPathNames = folders.get(position).getAbsolutePath()
					.split("/");
			holder.nameText
					.setText(picPathNames[picPathNames.length - 1]);
			holder.icon.setLocalImageUrl(folderCover.get(folders
					.get(position)));
			holder.countText.setText("("
					+ String.valueOf(folderCount
							.get(folders.get(position))) + ")");
			return convertView;
		}

	}

}
