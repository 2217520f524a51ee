package com.baidu.bainuo.component.provider.page.selectimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.provider.page.selectimage.cache.BitmapCache;
import com.baidu.bainuo.component.util.FileUtils;
import com.baidu.tuan.core.util.BDUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class AlbumGridFragment extends AlbumLoaderFragment implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, Observer {
    private SimpleCursorAdapter adapter;
    private GridView gridView;
    /**
     * Index i holds the entry for cursor row i, selected or not; the list grows only as rows are
     * bound, so it can be shorter than the cursor.
     */
    private ArrayList selectedItems = new ArrayList();
    /**
     * Maximum number of checked images, read from the "limit" extra with a default of 1; zero or
     * below turns off the cap in onTouch and onCheckedChanged.
     */
    private int limit;
    private Button doneButton;
    private TextView countText;

    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    protected void initContent(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(AppEnvironment.getResourceId("component_album_fragment_grid", "layout"), null);

        this.contentContainer = (ViewGroup) content;
        gridView = (GridView) content.findViewById(AppEnvironment.getResourceId("grid_photos", "id"));
        countText = (TextView) content.findViewById(AppEnvironment.getResourceId("grid_bar_num", "id"));
        doneButton = (Button) content.findViewById(AppEnvironment.getResourceId("grid_bar_done", "id"));

        content.findViewById(AppEnvironment.getResourceId("grid_bar_preview", "id")).setOnClickListener(this);
        content.findViewById(AppEnvironment.getResourceId("grid_bar_done", "id")).setOnClickListener(this);
        // The adapter starts with no cursor, and Media.DATA is its only mapped column, so each
        // cell is bound through setViewValue.
        adapter = new SimpleCursorAdapter(context,
                AppEnvironment.getResourceId("component_album_grid_item", "layout"),
                null, new String[]{Media.DATA},
                new int[]{AppEnvironment.getResourceId("txt_thumbnail", "id")}, 0);
        adapter.setViewBinder(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        limit = getActivity().getIntent().getIntExtra("limit", 1);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result from the preview, whatever its requestCode, ends the picker with the
        // selection as update() has left it in selectedItems.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            ArrayList files = buildResultList();
            intent.putParcelableArrayListExtra("result", files);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    public void onCursorLoaded(Loader loader, Cursor data) {
        adapter.swapCursor(data);
    }

    public void onLoaderReset(Loader loader) {
        adapter.swapCursor(null);
    }

    public void onClick(View clicked) {
        // Preview opens without a curpage and receives every entry built so far, not only the
        // checked ones; "done" returns straight away.
        if (clicked.getId() == AppEnvironment.getResourceId("grid_bar_preview", "id")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("bainuo://albumspre"));

            i.putExtra("title", "选择图片");
            i.putExtra("limit", limit);
            i.putParcelableArrayListExtra("albumitems", selectedItems);
            SelectionManager.getInstance().addObserver(this);
            startActivityForResult(i, 0);
        } else if (clicked.getId() == AppEnvironment.getResourceId("grid_bar_done", "id")) {
            Intent i = new Intent();
            ArrayList files = buildResultList();
            i.putParcelableArrayListExtra("result", files);
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
        }
    }

    public boolean onTouch(View view, MotionEvent event) {
        SelectedImage item = (SelectedImage) view.getTag();
        boolean needCheck = item.isSelected();

        // Example: with limit 3 and three entries checked, touching an unchecked cell shows the
        // toast and returns true to consume the event; unchecking, or any touch under the cap,
        // returns false.
        if (needCheck == false && limit > 0 && parseIntent() >= limit) {
            Toast.makeText(getActivity(), "您最多可以选择" + limit + "张图片!", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SelectedImage imageItem = (SelectedImage) buttonView.getTag();
        boolean needCheck = imageItem.isSelected();

        // Same cap as onTouch, except the rejected check is undone on the box itself, so the
        // stored entry stays unselected.
        if (needCheck == false && limit > 0 && parseIntent() >= limit) {
            buttonView.setChecked(false);
            Toast.makeText(getActivity(), "您最多可以选择" + limit + "张图片!", Toast.LENGTH_SHORT).show();
        } else {
            // After the entry takes the new state, the count badge and the "done" button are
            // refreshed, and the grid rebinds so every cell reflects its entry.
            imageItem.setSelected(isChecked);
            finishActivity();
            adapter.notifyDataSetChanged();
        }
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("bainuo://albumspre"));

        i.putExtra("title", "选择图片");
        // curpage is the tapped grid position, which is also the index in albumitems because
        // entries follow cursor rows and this cell has already been bound.
        i.putExtra("curpage", position);
        i.putExtra("limit", limit);
        i.putParcelableArrayListExtra("albumitems", selectedItems);
        SelectionManager.getInstance().addObserver(this);
        startActivityForResult(i, 0);
    }

    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        boolean result = false;

        // The projection is {_ID, DATA}, so column 1 is the image path; returning true stops the
        // adapter from writing the path as text.
        if (columnIndex == 1) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
            // In the cell layout, child 0 is the thumbnail view and child 1 is the checkbox; the
            // thumbnail load passes keepRatio true, so it uses BitmapCache.
            FrameLayout layout = (FrameLayout) view.getParent();

            ((SimpleThumbleImageView) layout.getChildAt(0)).loadImage(path, true, null);
            SelectedImage imageItem = null;
            int pos = cursor.getPosition();
            // Entries are kept in row order. Missing rows up to this position are filled from the
            // cursor. Later binds reuse the stored entry and its selection while its path matches.
            if (pos >= selectedItems.size()) {
                int dataIndex = cursor.getColumnIndexOrThrow(Media.DATA);
                // Example: with 3 entries and pos 6, rows 3 to 6 are read and added; the loop
                // stops early if moveToPosition fails, and the cursor is moved back to pos for the
                // caller.
                for (int i = selectedItems.size(); i <= pos && cursor.moveToPosition(i); ++i) {
                    SelectedImage item = new SelectedImage();
                    item.setPath(cursor.getString(dataIndex));
                    selectedItems.add(item);
                }
                cursor.moveToPosition(pos);
            }
            imageItem = (SelectedImage) (selectedItems.get(pos));
            // A different path at the same position means the cursor now holds another image at
            // this row, so a fresh unselected entry replaces the old one.
            if (!TextUtils.equals(path, imageItem.getPath())) {
                imageItem = new SelectedImage();
                imageItem.setPath(path);
                selectedItems.set(pos, imageItem);
            }
            CheckBox checkBox = (CheckBox) layout.getChildAt(1);

            // The listener is detached while the bound state is applied, so rebinding does not
            // call onCheckedChanged, which reads the tag.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setTag(imageItem);
            checkBox.setChecked(imageItem.isSelected());
            checkBox.setOnCheckedChangeListener(this);
            // Four columns with five 4dp gaps: for a grid 1080px wide where dip2px gives 12, each
            // cell is (1080 - 60) / 4 = 255px high.
            int itemWidth = (gridView.getWidth() - BDUtils.dip2px(getActivity(), 4) * 5) / 4;
            layout.setLayoutParams(new GridView.LayoutParams(
                    GridView.LayoutParams.FILL_PARENT, itemWidth));
            result = true;
        }
        return result;
    }

    /**
     * Counts checked entries among those built so far; rows that were never bound have no entry
     * and count as unchecked.
     */
    private int parseIntent() {
        int selected = 0;

        for (SelectedImage item : (ArrayList<SelectedImage>) selectedItems) {
            if (item.isSelected()) {
                ++selected;
            }
        }
        return selected;
    }

    private void finishActivity() {
        int selCount = parseIntent();
        updateCountView(selCount);
    }

    /**
     * When nothing is checked, the badge is hidden and "done" is disabled, so this button cannot
     * confirm an empty result.
     */
    private void updateCountView(int selCount) {
        if (selCount == 0) {
            countText.setVisibility(View.GONE);
            doneButton.setEnabled(false);
        } else {
            countText.setVisibility(View.VISIBLE);
            countText.setText(String.valueOf(selCount));
            doneButton.setEnabled(true);
        }
    }

    public void update(Observable observable, Object data) {
        // data must be a SelectedImage; it replaces the first entry with the same path, and if no
        // path matches, only the count and the grid are refreshed.
        SelectedImage selectedItem = (SelectedImage) data;

        for (int i = 0; i < selectedItems.size(); ++i) {
            SelectedImage item = (SelectedImage) (selectedItems.get(i));

            if (item.getPath().equals(selectedItem.getPath())) {
                selectedItems.set(i, selectedItem);
                break;
            }
        }
        updateCountView(parseIntent());
        adapter.notifyDataSetChanged();
    }

    private ArrayList buildResultList() {
        // Checked entries in row order, which is newest first as the loader sorts them; each
        // carries its path and the uri that FileUtils.toUriString builds from it.
        ArrayList files = new ArrayList();

        for (SelectedImage item : (ArrayList<SelectedImage>) selectedItems) {
            if (item.isSelected()) {
                SelectedFile file = new SelectedFile();

                file.path = item.getPath();
                file.uri = FileUtils.toUriString(new File(file.path));
                files.add(file);
            }
        }
        return files;
    }

    public void onDestroy() {
        // The bitmap cache is a shared singleton that the thumbnails fill, so it is emptied here;
        // super.onDestroy then destroys loader 0.
        BitmapCache.getInstance().clear();
        SelectionManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    public static class SelectedFile implements Parcelable {
        /**
         * writeToParcel and the Parcel constructor must keep the same order, path then uri, or the
         * two fields swap when read back.
         */
        public static final Parcelable.Creator CREATOR = new AlbumItemCreator();
        public String path;
        public String uri;

        public SelectedFile() {
        }

        public SelectedFile(Parcel parc) {
            path = parc.readString();
            uri = parc.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeString(uri);
        }
    }
}
