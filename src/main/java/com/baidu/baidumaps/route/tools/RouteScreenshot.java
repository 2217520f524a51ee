/*
 * Builds one tall image of a bus route detail page and saves it as a PNG. captureRouteImage stacks
 * the header view, the footer area and every row of the timeline list onto a canvas of screen
 * width, each rendered off-screen at its measured size. It then writes the file on a background
 * thread and asks the media scanner to index it. hideDetails and showDetails change the visible
 * page; they share collapsedRows, so showDetails re-expands only the rows the previous hideDetails
 * collapsed.
 */
package com.baidu.baidumaps.route.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.bus.adapter.BusDetailPagerAdapter;
import com.baidu.baidumaps.route.bus.adapter.BusTimeLineAdapter;
import com.baidu.baidumaps.route.bus.helper.BusRouteController;
import com.baidu.baidumaps.route.bus.manager.RealTimeBusManager;
import com.baidu.baidumaps.route.bus.widget.BusRelativeLayout;
import com.baidu.baidumaps.route.bus.widget.WalkLinearLayout;
import com.baidu.baidumaps.route.util.RouteViewUtils;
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

public class RouteScreenshot {

    private Bitmap bitmap;
    private Canvas canvas;
    private Context context = AppContextHolder.getContext();
    /**
     * Sizes are read once per instance from the application context; header and footer heights are
     * fixed at 85 dp and 83 dp rather than measured.
     */
    private int screenWidth = DisplayUtil.getScreenWidth(context);
    private int headerHeight = DisplayUtil.dipToPx(85, context);
    private int footerHeight = DisplayUtil.dipToPx(83, context);
    private int totalHeight = 0;
    /**
     * Running y position where captureRouteImage draws the next piece, advanced by each piece's
     * height.
     */
    private int offsetY = 0;
    private BusDetailPagerAdapter.ViewHolder holder;

    private View headerView, footerView;
    private ListView listView;
    private ListAdapter adapter;
    /**
     * Adapter positions whose direct-expand section hideDetails collapsed, consumed by
     * showDetails.
     */
    private List<Integer> collapsedRows = new ArrayList<Integer>();


    public RouteScreenshot(BusDetailPagerAdapter.ViewHolder holder) {
        this.holder = holder;
        headerView = holder.screenshotTopView;
        footerView = holder.topArea;
        listView = holder.timeLineListView;
        // The adapter is read once here, so later calls keep using it even if the list is given
        // another one.
        adapter = holder.timeLineListView.getAdapter();
    }

    /**
     * 生成截图
     */
    public void captureRouteImage() {
        // Height is the two fixed strips plus all list rows: a 255 px header, a 249 px footer and
        // rows of 1200 and 800 px give 2504 px, with the footer drawn at y 255 and the list at
        // 504.
        totalHeight = footerHeight + headerHeight + measureListHeight(listView);
        bitmap = Bitmap.createBitmap(screenWidth, totalHeight, Bitmap.Config.ARGB_4444);

        canvas = new Canvas(bitmap);
        canvas.drawBitmap(captureHeaderBitmap(), 0, offsetY, null);
        offsetY += headerHeight;
        canvas.drawBitmap(captureFooterBitmap(), 0, offsetY, null);
        offsetY += footerHeight;

        // The list image is as wide as listView, not screenWidth, so it fills the canvas width
        // only when the list spans the screen.
        Bitmap listBitmap = captureList(listView);
        canvas.drawBitmap(listBitmap, 0, offsetY, null);
        offsetY += measureListHeight(listView);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        // Compression and file writing run on ThreadUtil's executor; saveImage recycles bitmap
        // when done, so the image cannot be reused after this call.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                saveImage();
            }
        });
    }

    /**
     * Prepares the page for capture by showing the screenshot header, shrinking the footer area by
     * 20 dp, hiding the page indicator and stripping real-time and navigation parts from each row.
     * Rows come from adapter.getView with no convertView, and their tags are cast to the row
     * holder types.
     */
    public void hideDetails() {
        holder.screenshotTopView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = footerView.getLayoutParams();
        params.height -= DisplayUtil.dipToPx(20, context);
        footerView.setLayoutParams(params);
        holder.pageSelectedView.setVisibility(View.INVISIBLE);

        ListAdapter adapter = this.adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, null);
            if (v instanceof BusRelativeLayout) {
                BusTimeLineAdapter.BusViewHolder tag = (BusTimeLineAdapter.BusViewHolder) v.getTag();
                tag.rtBus.setVisibility(View.GONE);
                tag.refreshLayout.setVisibility(View.GONE);
                tag.timeCapsule.setVisibility(View.GONE);
                // Rows with an open direct-expand section are recorded and toggled by clicking
                // directExpand, so showDetails can click them open again.
                if (tag.directExpandLayout.getVisibility() == View.VISIBLE) {
                    tag.afterStationView.setVisibility(View.GONE);
                    collapsedRows.add(i);
                    tag.directExpand.performClick();
                }
            }
            if (v instanceof WalkLinearLayout) {
                BusTimeLineAdapter.FootViewHolder tag = (BusTimeLineAdapter.FootViewHolder) v.getTag();
                tag.navLayout.setVisibility(View.GONE);
                tag.divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Undoes hideDetails, adding the same 20 dp back to the footer area and restoring row
     * contents.
     */
    public void showDetails() {
        holder.screenshotTopView.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = footerView.getLayoutParams();
        params.height = params.height + DisplayUtil.dipToPx(20, context);
        footerView.setLayoutParams(params);
        holder.pageSelectedView.setVisibility(View.VISIBLE);

        ListAdapter adapter = this.adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, null);
            if (v instanceof BusRelativeLayout) {
                BusTimeLineAdapter.BusViewHolder tag = (BusTimeLineAdapter.BusViewHolder) v.getTag();
                // Real-time text is fetched from RealTimeBusManager for the route index before row
                // i, and the time capsule text is restored from its content description.
                RouteViewUtils.setHtmlTextOrHide(RealTimeBusManager.getInstance().
                        getDetailText(BusRouteController.getInstance().getPrevRouteIndex(i)),
                        tag.rtBus, tag.refreshLayout);
                RouteViewUtils.setHtmlTextOrHide(tag.timeCapsule.getContentDescription().toString(),
                        tag.timeCapsule);
                // Integer.valueOf selects List.remove(Object), which is true only for rows
                // hideDetails recorded; a plain int would remove by position. Each recorded row is
                // clicked open once and dropped.
                if (collapsedRows.remove(Integer.valueOf(i))) {
                    tag.directExpand.performClick();
                }
            }
            if (v instanceof WalkLinearLayout) {
                BusTimeLineAdapter.FootViewHolder tag = (BusTimeLineAdapter.FootViewHolder) v.getTag();
                // Walk navigation returns only for rows whose content description is "visible";
                // the others stay hidden.
                if ("visible".equals(tag.navLayout.getContentDescription())) {
                    tag.navLayout.setVisibility(View.VISIBLE);
                    tag.divider.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Compresses to PNG in memory, then writes a file named by the current time in milliseconds
     * inside getScreenshotDir. Write failures are swallowed, and the scan broadcast and recycle
     * still happen.
     */
    private void saveImage() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        imageStream = new ByteArrayInputStream(baos.toByteArray());

        String name = System.currentTimeMillis() + ".png";
        File file = new File(getScreenshotDir() + File.separator + name);
        try {
            IOUitls.writeToFile(file, imageStream);
        } catch (Exception e) {
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        bitmap.recycle();
    }

    /**
     * Sums row heights at the list's width with unspecified height, the same specs captureList
     * uses, so the canvas matches the list image height. Each row also gets a white background.
     */
    private int measureListHeight(ListView listView) {
        int totalHeight = 0;
        ListAdapter adapter = this.adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, null);
            v.setBackgroundColor(Color.parseColor("#ffffff"));
            v.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += v.getMeasuredHeight();
        }
        return totalHeight;
    }

    /**
     * Renders every adapter row, not only those on screen: rows are measured first to size the
     * bitmap, then each is drawn at the running height. Rows of 300 and 150 px give a 450 px
     * bitmap with rows at y 0 and 300; a row whose capture is null leaves a gap but still advances
     * the height.
     */
    public static Bitmap captureList(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        List<View> views = new ArrayList<View>();
        int totalHeight = 0;

        for (int i = 0; i < mAdapter.getCount(); i++) {
            View adapterView = mAdapter.getView(i, null, null);
            adapterView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            views.add(adapterView);
            totalHeight += adapterView.getMeasuredHeight();
        }

        Bitmap bit = Bitmap.createBitmap(listView.getWidth(), totalHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bit);
        int iHeight = 0;
        for (int i = 0; i < views.size(); i++) {
            View adapterView = views.get(i);
            int iAdapterHeight = adapterView.getMeasuredHeight();
            Bitmap bmp = captureView(adapterView, listView.getWidth(), iAdapterHeight);
            if (bmp != null) {
                canvas.drawBitmap(bmp, 0, iHeight, null);
            }
            iHeight += iAdapterHeight;
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bit;
    }

    /**
     * Lays the header out at screenWidth × headerHeight before reading its drawing cache; if no
     * cache is produced it draws the view into a new bitmap of that size instead.
     */
    private Bitmap captureHeaderBitmap() {
        headerView.layout(0, 0, screenWidth, headerHeight);
        headerView.buildDrawingCache();
        Bitmap bitmap = headerView.getDrawingCache();
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(screenWidth, headerHeight, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            headerView.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Same approach as captureHeaderBitmap, sized to footerHeight.
     */
    private Bitmap captureFooterBitmap() {

        footerView.layout(0, 0, screenWidth, footerHeight);
        footerView.buildDrawingCache();
        Bitmap bitmap = footerView.getDrawingCache();
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(screenWidth, footerHeight, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            footerView.draw(canvas);
        }
        return bitmap;
    }


    /**
     * Same layout-then-cache approach for list rows, drawing directly into a new bitmap of the
     * given size when there is no cache.
     */
    private static Bitmap captureView(View v, int width, int height) {
        Bitmap bitmap = null;
        v.layout(0, 0, width, height);
        v.buildDrawingCache();
        bitmap = v.getDrawingCache();
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);
        }
        return bitmap;
    }

    /**
     * 获取公交截图文件夹的位置
     */
    public static File getScreenshotDir() {
        // Only builds the path of the screenshot folder under the current storage's data path.
        return new File(StorageSettings.getInstance().getCurrentStorage().getDataPath() + File.separator +
                "公交截图");
    }

    /**
     * PNG bytes of the last saved image, set by saveImage.
     */
    InputStream imageStream;
}
