/*
 * Fills a ViewPager with one prebuilt page per GroupInfo entry, and keeps a separate off-screen
 * share card showing the current account's name, portrait and today's date. setLandlords rebuilds
 * every page view before notifying the pager, so instantiateItem only attaches the prebuilt view
 * for a position. A share tap copies that entry's fields onto the card and renders it to a PNG in
 * the cache directory on an AsyncTask. It then hands the file path and text to
 * ShareIntentLauncher. An announceState of 0 shows a single share button; any other value also
 * shows a publish button that opens the landowner page.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.share.ShareIntentLauncher;
import com.baidu.baidumaps.ugc.usercenter.goout.GroupInfo;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterNavigator;
import com.baidu.cloudsdk.common.image.ImageLoadListener;
import com.baidu.cloudsdk.common.image.ImageLoader;
import com.baidu.mapframework.common.account.AccountManager;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class LandlordSharePagerAdapter extends PagerAdapter {
    /**
     * Iterated directly by buildPages, so setLandlords must be given a non-null list.
     */
    private ArrayList<GroupInfo> landlordList;
    /**
     * Share card that is never added to the pager; captureShareImage measures and lays it out
     * itself before drawing.
     */
    private View rootView;
    /**
     * Set in onPreExecute and cleared in handleResult, so taps arriving while a capture runs
     * return early in shareLandlordCard.
     */
    private boolean isSharing;
    /**
     * Entry i is the page for landlordList entry i; getCount, instantiateItem and destroyItem work
     * only on this list.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();
    private Context context;

    public LandlordSharePagerAdapter(Context context) {
        this.context = context;
        // Inflated with no parent, so it is never attached to a window and gets its size only from
        // the manual measure in captureShareImage.
        rootView = LayoutInflater.from(context).inflate(R.layout.user_sys_landlord_share_view, null);
        bindUserInfo();
    }

    private void bindUserInfo() {
        ((TextView) rootView.findViewById(R.id.name)).setText(AccountManager.getInstance().getDisplayName());
        // The portrait URL is derived from the account uid; loadPortrait returns without loading
        // when it is empty.
        loadPortrait(GlobalConfig.getInstance().getPortraitUrl(AccountManager.getInstance().getUid()), (ImageView) rootView.findViewById(R.id.user_sys_ivator));
        long timeLong = System.currentTimeMillis();
        // Formatted in the default time zone as four-digit year, two-digit month and two-digit day
        // joined by hyphens.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String timeString = sf.format(timeLong);
        ((TextView) rootView.findViewById(R.id.user_sys_date)).setText(timeString);
    }

    /**
     * Keeps the caller's list by reference and rebuilds all pages before notifying, so the pager
     * never asks for a view that does not exist yet.
     */
    public void setLandlords(ArrayList<GroupInfo> landlords) {
        landlordList = landlords;
        buildPages();
        notifyDataSetChanged();
    }

    private void buildPages() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Cleared first so repeated setLandlords calls replace the pages instead of appending to
        // them.
        pageViews.clear();
        for (int i = 0; i < landlordList.size(); i++) {
            View item = inflater.inflate(R.layout.user_sys_landlord_view, null);

            // Declared final so each page's click listeners capture their own entry rather than
            // the loop variable.
            final GroupInfo model = landlordList.get(i);
            ((TextView) item.findViewById(R.id.poi_name)).setText(model.poiName);
            ((TextView) item.findViewById(R.id.signin_num)).setText("最近30天签到" + model.signinCount + "次获得");
            // With state 0 only the plain share button is visible; otherwise the container holding
            // a second share button and the publish button is shown instead.
            if (model.announceState == 0) {
                item.findViewById(R.id.share_announce_container).setVisibility(View.GONE);
                item.findViewById(R.id.share_it).setVisibility(View.VISIBLE);
                item.findViewById(R.id.share_it).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareLandlordCard(model);

                    }
                });
            } else {
                item.findViewById(R.id.share_announce_container).setVisibility(View.VISIBLE);
                item.findViewById(R.id.share_it).setVisibility(View.GONE);
                item.findViewById(R.id.share_it_announce).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareLandlordCard(model);
                    }
                });
                item.findViewById(R.id.send_announce).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a network connection the tap only shows a toast and nothing is
                        // logged.
                        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                            MToast.show(context, R.string.no_network_txt);
                        } else {
                            ControlLogStatistics.getInstance().addLog("LandlordSharePG.publishClick");
                            UserCenterNavigator.dispatchToLandownerPage(model.poiUid, model.poiName);
                        }
                    }
                });
            }
            pageViews.add(item);
        }
    }

    private void shareLandlordCard(final GroupInfo model) {
        ControlLogStatistics.getInstance().addLog("LandlordSharePG.showOffClick");
        // The click is logged before this check, so taps ignored during a running share are still
        // counted.
        if (isSharing) {
            return;
        }
        ((TextView) rootView.findViewById(R.id.signin_num)).setText("最近30天签到" + model.signinCount+ "次获得");
        ((TextView) rootView.findViewById(R.id.poi_name)).setText(model.poiName);
        ((TextView) rootView.findViewById(R.id.user_sys_desc)).setText("我现在是" + model.poiName + "地主，不服来战！");
        rootView.invalidate();
        // The "" passed to execute is not read; captureInBackground ignores its params.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return captureInBackground(params);
            }

            @Override
            protected void onPostExecute(Object params) {
                handleResult((String) params);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The context must be a FragmentActivity or this cast throws when the task starts.
                MProgressDialog.show((FragmentActivity) context, null);
                isSharing = true;
            }

            protected String captureInBackground(Object[] params) {
                // Stays empty when capture throws, which makes handleResult skip launching the
                // share.
                String imagePath = "";
                try {
                    imagePath = captureShareImage();
                } catch (Exception ex) {
                    ex.toString();
                }
                return imagePath;
            }

            protected void handleResult(String imagePath) {
                super.onPostExecute(imagePath);
                MProgressDialog.dismiss();

                // Cleared before the result is checked, so a failed capture still allows another
                // share attempt.
                isSharing = false;
                if (!TextUtils.isEmpty(imagePath)) {
                    Intent intent = new Intent();
                    intent.putExtra("title_default", "");
                    intent.putExtra("content_default", "");
                    String wbText = "";
                    if (model != null) {
                        wbText = " 我在百度地图获得了\"" + model.poiName + "\"地主，快来一起玩！" + "@百度地图 ";
                    }
                    intent.putExtra("img_local_path_default", "file://" + imagePath);
                    intent.putExtra("content_weibo", wbText);
                    ShareIntentLauncher shareIntentLauncher = new ShareIntentLauncher();
                    shareIntentLauncher.launchShare(intent);
                }
            }
        }.execute("");
    }

    // Lays out the share card off-screen at screen width and saves its drawing cache as an image.
    private String captureShareImage() {

        // Width is forced to the screen width while height is unspecified, so the card takes its
        // natural content height.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(SysOSAPIv2.getInstance().getScreenWidth(),
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        rootView.buildDrawingCache();
        Bitmap img = rootView.getDrawingCache();
        rootView.setDrawingCacheEnabled(false);
        return saveBitmap(img);
    }

    private String saveBitmap(Bitmap bitmap) {
        // A fixed file name in the cache directory, so each share overwrites the previous image.
        File f = new File(context.getCacheDir(), "user_sys_landlord.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return f.getAbsolutePath();
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page view is its own key object, as returned by instantiateItem.
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void loadPortrait(String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        // The callback can arrive later, so the bitmap is checked for null and recycling before it
        // is shown.
        ImageLoader.getInstance().load(context, Uri.parse(url), new ImageLoadListener.ImageCallback() {
            @Override
            public void onComplete(Bitmap bitmap) {
                if (imageView != null && bitmap != null && !bitmap.isRecycled()) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }


}
