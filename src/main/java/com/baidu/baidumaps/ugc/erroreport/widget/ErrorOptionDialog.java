/*
 * Shows a list dialog of caller-supplied option titles with optional icons and reports the user's
 * choice to a listener. show appends a cancel row "取消", plus a matching 0 icon, to the lists it
 * was given. It wires the callbacks so that tapping the last row or cancelling the dialog calls
 * onCancel3, and tapping any other row calls onItemSelected with its position and title. The inner
 * adapter reads the same images list to pick each row's icon. The static showDialog helpers build
 * a new instance on every call.
 */
package com.baidu.baidumaps.ugc.erroreport.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.List;

public class ErrorOptionDialog {
    private BMAlertDialog dialog;
    private Context context;
    private List<String> titles;
    private List<Integer> images;
    private DefaultOptionListener listener;
    /**
     * Holds only the most recent instance created by showDialog; each call replaces it.
     */
    private static ErrorOptionDialog instance = null;
    private ListView listView;

    public ErrorOptionDialog(List<String> _item,
                             List<Integer> _image, DefaultOptionListener mLisenter) {
        // The application context is used to build the list and inflate rows, while the dialog
        // itself uses the task manager's context below.
        context = AppContextHolder.getAppContext();
        listView = new ListView(context);
        images = _image;
        titles = _item;
        listener = mLisenter;
    }

    /**
     * Appends to the caller's own lists, so they must accept add; a fixed-size list from
     * Arrays.asList would throw. Calling show twice on one instance adds a second cancel row.
     */
    public void show() {
        // The 0 entry keeps the icon list the same length as the titles once the cancel title is
        // added.
        if (images != null)
            images.add(0);
        // When titles is null, nothing is built or shown.
        if (titles != null) {
            titles.add("取消");
            OptionAdapter adapter = new OptionAdapter(context, titles);
            listView.setAdapter(adapter);
            listView.setSelector(R.drawable.transparent);
            listView.setDivider(AppContextHolder.getAppContext().getResources().getDrawable(R.drawable.ugc_list_divider));
            listView.setDividerHeight(1);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The cancel row is always the last title, appended in show. For example, with
                    // two options, position 2 is the cancel row.
                    if (position == titles.size() - 1)
                        listener.onCancel3();
                    else
                        listener.onItemSelected(position, titles.get(position));
                }
            });

            dialog = new BMAlertDialog.Builder(TaskManagerFactory.getTaskManager().getContext())
                    .setView(listView).create();
            // A back press or outside touch reaches the listener through the same onCancel3
            // callback as tapping the cancel row.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    listener.onCancel3();
                }
            });
            dialog.show();
        }
    }

    public static void showDialog(List<String> _item,
                                  List<Integer> _image, DefaultOptionListener mLisenter) {
        instance = new ErrorOptionDialog(_item, _image, mLisenter);
        instance.show();
    }

    /**
     * Text-only variant: with no images list, no row gets an icon.
     */
    public static void showDialog(List<String> _item,
                                  DefaultOptionListener mLisenter) {
        showDialog(_item, null, mLisenter);
    }

    /**
     * Inflates a fresh row on every call and does not reuse convertView.
     */
    private class OptionAdapter<T> extends ArrayAdapter<T> {
        OptionAdapter(Context context, List<T> list) {
            super(context, -1, -1, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout itemView = null;

            if (getContext() == null) return itemView;
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) return itemView;
            itemView = (RelativeLayout) inflater.inflate(
                    R.layout.alertdialog_image_text, null);

            final TextView text = (TextView) itemView
                    .findViewById(R.id.text_content);
            String textString = (String) getItem(position);
            text.setText(textString);

            ImageView image = (ImageView) itemView
                    .findViewById(R.id.image_title);
            // An icon is set only when a matching index exists, so a shorter images list leaves
            // the later rows without one.
            if (images != null && position < images.size())
                image.setImageResource(images.get(position));

            // The cancel row is recognised by its text, so any option titled "取消" also gets the
            // dark background.
            if (textString.equals("取消"))
                itemView.setBackgroundResource(R.drawable.alertdialog_list_item_dark_selector);
            else
                itemView.setBackgroundResource(R.drawable.alertdialog_list_item_bg_selector);
            return itemView;
        }
    }

    public interface OptionListener {
        void onItemSelected(int which, String str);

        void onCancel3();
    }

    /**
     * Empty implementations let callers override only the callback they need.
     */
    public static class DefaultOptionListener implements OptionListener {

        @Override
        public void onItemSelected(int which, String str) {

        }

        @Override
        public void onCancel3() {

        }

    }
}
