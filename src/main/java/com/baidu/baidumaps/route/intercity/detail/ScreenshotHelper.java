/*
 * Renders the route detail page into one tall image and saves it as a PNG in a folder under the
 * current storage's data path. captureDetail sizes a bitmap as a fixed header height plus the
 * summed measured heights of every adapter row. It draws the top bar at offset 0 and the rendered
 * rows below it. It then passes the bitmap to a background thread that encodes it, writes it,
 * notifies the media scanner and recycles it. collapseAll and expandAll toggle row and segment
 * sections by simulating clicks on the adapter's cached views; the caller runs collapseAll before
 * a capture and expandAll after it.
 */
package com.baidu.baidumaps.route.intercity.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.intercity.plan.IntercityRoutePlan;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.commonlib.utils.IOUitls;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ScreenshotHelper {
    private Context context;

    private int width;
    private View topView;
    private ListView listView;
    private DetailListAdapter adapter;
    /**
     * Serves as both the vertical space reserved for the header and the height of the fallback
     * top-bar bitmap.
     */
    private int titleBarHeight;

    private Canvas canvas;
    private int totalHeight = 0;
    /**
     * The running vertical draw position. It starts at 0 and is only ever advanced, so each
     * instance expects a single captureDetail call.
     */
    private int offsetY = 0;
    private Bitmap screenBitmap;
    /**
     * Holds the PNG bytes between encoding and the file write.
     */
    InputStream imageStream;

    public ScreenshotHelper(View topView, ListView listView, DetailListAdapter intercityDetailAdapter) {
        context = AppContextHolder.getContext();
        width = DisplayUtil.getScreenWidth(context);
        titleBarHeight = DisplayUtil.dipToPx(100, context);
        this.topView = topView;
        this.listView = listView;
        this.adapter = intercityDetailAdapter;
    }

    public void captureDetail() {
        // For example, three rows measuring 200, 350 and 120 px give titleBarHeight + 670.
        totalHeight = titleBarHeight + measureListHeight(listView);
        // ARGB_4444 stores two bytes per pixel. The width is the screen width, while the rows are
        // measured at the list's own width.
        screenBitmap = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(screenBitmap);
        //顶部标题
        Bitmap bitmap1 = captureTopView();
        canvas.drawBitmap(bitmap1, 0, offsetY, null);

        // The rows start at titleBarHeight, however tall the top bar's own bitmap turned out to
        // be.
        offsetY += titleBarHeight;
        //公交详情
        Bitmap bitmap2 = captureListView(listView);
        canvas.drawBitmap(bitmap2, 0f, offsetY, null);
        // The rows are measured a second time here. When both measurements agree, offsetY ends
        // equal to totalHeight.
        offsetY += measureListHeight(listView);

        canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.restore();

        // screenBitmap is read on the background thread, so it must not be replaced or recycled
        // until saveToAlbum finishes.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                ScreenshotHelper.this.saveToAlbum();
            }
        });

    }

    /**
     * Visits only the rows whose views the adapter has cached. Changes happen through each
     * control's own click listener rather than by setting visibility directly.
     */
    public void collapseAll() {
        for (int key : adapter.getViewCache().keySet()) {
            DetailListAdapter.ViewHolder viewHolder = (DetailListAdapter.ViewHolder) adapter.getViewCache().get(key).getTag();
            // An inner-city row's blue bar is clicked only while its container is GONE.
            if (viewHolder.bean.type == IntercityRoutePlan.TransportType.InnerCity.typeCode) {
                if (viewHolder.containerLayout.getVisibility() == View.GONE) {
                    viewHolder.itemView.findViewById(R.id.ll_blue_bar).performClick();
                }
            }
            // Car and walk rows are skipped. Every other type walks the segment views its
            // segmentAdapter keeps by position.
            if (viewHolder.bean.type != IntercityRoutePlan.TransportType.Car.typeCode && viewHolder.bean.type != IntercityRoutePlan.TransportType.Walk.typeCode) {
                for (int subKey : viewHolder.segmentAdapter.getViewsByPosition().keySet()) {
                    IntercityDetailViewBuilder.ViewHolder subHolder = (IntercityDetailViewBuilder.ViewHolder) viewHolder.segmentAdapter.getViewsByPosition().get(subKey).getTag();
                    // A segment is clicked only if it shows an expand icon and its station list is
                    // GONE.
                    if (subHolder.expandIcon != null&&subHolder.expandIcon.getVisibility()==View.VISIBLE) {
                        if (subHolder.stationView.getVisibility() == View.GONE) {
                            subHolder.expandIcon.performClick();
                        }
                    }
                }
            }
            // Hidden on every cached row regardless of type. expandAll shows it again only on
            // train, plane and coach rows.
            viewHolder.moreInnerCityView.setVisibility(View.GONE);
        }
    }

    /**
     * Clicks the same controls as collapseAll but under the opposite test, VISIBLE instead of
     * GONE. As a result, any inner-city container or segment station list found visible is
     * toggled.
     */
    public void expandAll() {
        for (int key : adapter.getViewCache().keySet()) {
            DetailListAdapter.ViewHolder viewHolder = (DetailListAdapter.ViewHolder) adapter.getViewCache().get(key).getTag();
            if (viewHolder.bean.type == IntercityRoutePlan.TransportType.InnerCity.typeCode) {
                if (viewHolder.containerLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.itemView.findViewById(R.id.ll_blue_bar).performClick();
                }
            }
            if (viewHolder.bean.type != IntercityRoutePlan.TransportType.Car.typeCode && viewHolder.bean.type != IntercityRoutePlan.TransportType.Walk.typeCode) {
                for (int subKey : viewHolder.segmentAdapter.getViewsByPosition().keySet()) {
                    IntercityDetailViewBuilder.ViewHolder subHolder = (IntercityDetailViewBuilder.ViewHolder) viewHolder.segmentAdapter.getViewsByPosition().get(subKey).getTag();
                    if (subHolder.expandIcon != null&&subHolder.expandIcon.getVisibility()==View.VISIBLE) {
                        if (subHolder.stationView.getVisibility() == View.VISIBLE) {
                            subHolder.expandIcon.performClick();
                        }
                    }
                }
            }
            if (viewHolder.bean.type == IntercityRoutePlan.TransportType.Train.typeCode ||
                    viewHolder.bean.type == IntercityRoutePlan.TransportType.Plane.typeCode ||
                    viewHolder.bean.type == IntercityRoutePlan.TransportType.Coach.typeCode) {
                // Only the first intercity item's buyUrl decides whether the link view is shown
                // again.
                if (!TextUtils.isEmpty(viewHolder.bean.intercityItems.get(0).buyUrl)) {
                    viewHolder.moreInnerCityView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Runs on the background thread and owns the final use of screenBitmap.
     */
    private void saveToAlbum() {


        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        screenBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        imageStream = new ByteArrayInputStream(baos.toByteArray());
        // The file name is the current time in milliseconds, so two saves collide only if they
        // start within the same millisecond.
        String fleName = System.currentTimeMillis() + ".png";

        File file = new File(getSaveDir() + File.separator + fleName);

        // A write exception is caught here, so the scan broadcast and the recycle below still run.
        try {
            IOUitls.writeToFile(file, imageStream);
        }catch (Exception e){

        }

        // Asks the media scanner to index the new file so it appears in the gallery.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));


        // Safe to free at this point, because the pixels were already encoded into the byte array.
        screenBitmap.recycle();


    }

    /**
     * Takes rows from the helper's adapter field and uses the parameter only for its width. Each
     * row is created fresh, given exact width and unbounded height, and its measured height is
     * added to the total.
     */
    private int measureListHeight(ListView listView) {
        ListAdapter listAdapter = adapter;
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, null);
            listItem.setBackgroundColor(Color.parseColor("#ffffff"));
            // 计算子项View 的宽高
            listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight;
    }

    /**
     * Static, so it reads the adapter from the list itself. Rows are created, measured and summed
     * in one pass, then laid out and stacked top to bottom in a second pass. For example, rows of
     * 200 and 350 px give a 550 px bitmap with the second row drawn at y 200. With no rows, h
     * stays 0, and Bitmap.createBitmap rejects that height with an exception.
     */
    public static Bitmap captureListView(ListView listView) {
        //获取listView实际高度
        int h = 0;
        Bitmap bitmap;
        List<View> viewList = new ArrayList<View>();
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View childView = adapter.getView(i, null, null);
            childView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            viewList.add(childView);
            h += childView.getMeasuredHeight();
        }
        bitmap = Bitmap.createBitmap(listView.getWidth(), h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        int position = 0;
        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            int childheight = view.getMeasuredHeight();
            Bitmap bmp = captureView(view, listView.getWidth(), childheight);
            if (bmp != null) {
                canvas.drawBitmap(bmp, 0, position, null);
            }
            // Advances even when nothing was drawn, so later rows stay in their measured slots.
            position += childheight;
        }
        canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.restore();
        return bitmap;
    }


    /**
     * Uses topView's drawing cache when one is available. Otherwise it draws the view into a new
     * bitmap of screen width and header height.
     */
    private Bitmap captureTopView() {

        topView.buildDrawingCache();

        Bitmap bitmap =
                topView.getDrawingCache();
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, titleBarHeight, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            topView.draw(canvas);
        }

        return bitmap;
    }

    private static Bitmap captureView(View view, int width, int height) {
        // The row is detached and was only measured. Laying it out gives it bounds, and without
        // bounds it would draw at zero size.
        view.layout(0, 0, width, height);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap); // 画布的宽高和 View 的宽高一致
            view.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Returns the screenshot folder under the current storage's data path. This method does not
     * create the folder.
     */
    public static File getSaveDir() {
        return new File(StorageSettings.getInstance().getCurrentStorage().getDataPath() + File.separator
                + "公交截图");

    }

}
