/*
 * Shows one achievement card from a JSON string passed in the "content" argument and lets the user
 * share it as an image. onCreate parses the argument into an AchieveInfo. onViewCreated leaves the
 * page when parsing gave nothing; otherwise it fills the visible card and a second, off-screen
 * card with the same data plus the user's name, portrait and today's date. Tapping share draws the
 * off-screen card into a PNG in the app cache and hands its file URI to ShareIntentLauncher, and
 * the sharing flag blocks a second capture until the first finishes. onDestroyView deletes that
 * PNG.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.share.ShareIntentLauncher;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class AchieveSharePage extends BaseGPSOffPage implements View.OnClickListener {

    /**
     * Holds the parsed fields, which every fill step and the share text read.
     */
    private static class AchieveInfo {

        String picUrl;
        String title;
        String subTitle;
        String desc;
        /**
         * 1 means the achievement is earned; any other value draws the locked style.
         */
        int achieved;
        int addExp;

        public AchieveInfo(String picUrl, String title, String subTitle, String desc, int achieved,
                           int addExp) {
            this.picUrl = picUrl;
            this.title = title;
            this.subTitle = subTitle;
            this.desc = desc;
            this.achieved = achieved;
            this.addExp = addExp;
        }
    }

    private View rootView;
    /**
     * True from onPreExecute to onPostExecute of a share task; onClick ignores share taps while it
     * is set.
     */
    private boolean sharing;
    /**
     * Inflated with no parent and kept in a field, so it is inflated once per page instance even
     * if the page's views are rebuilt.
     */
    private View shareView;
    AsyncImageView picView;
    private AchieveInfo achieveInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null result here makes onViewCreated leave the page before any view is filled.
        achieveInfo = parseArguments(getArguments());
    }

    /**
     * Reads the "content" string as JSON. Returns null for missing arguments, a missing or empty
     * string, or text that is not a JSON object. Missing string keys become empty strings, a
     * missing "add_exp" becomes 0 and a missing "achieved" becomes 1, so {"title":"A"} yields an
     * earned card with +0 experience.
     */
    private AchieveInfo parseArguments(Bundle arguments) {
        if (arguments == null) {
            return null;
        }

        String content = arguments.getString("content", "");
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject dataObj = new JSONObject(content);
                String picUrl = dataObj.optString("share_icon");
                String title = dataObj.optString("title");
                String subTitle = dataObj.optString("subtitle");
                String desc = dataObj.optString("share_txt");
                int achieved = dataObj.optInt("achieved", 1);
                int addExp = dataObj.optInt("add_exp");
                return new AchieveInfo(picUrl, title, subTitle, desc, achieved, addExp);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is built once and reused. On later calls it is first detached from its old
        // parent, because a view that still has a parent cannot be added to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_sys_achieve_page, container, false);
        } else {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This check must run before the fill steps, which all dereference achieveInfo.
        if (achieveInfo == null) {
            goBack();
            return;
        }

        bindCloseListener();
        fillAchieveView();
        fillShareView();

        ControlLogStatistics.getInstance().addLog("AchiSharePG.show");
    }

    /**
     * shareView is never attached to a window. It is only filled here and drawn to a bitmap when
     * sharing. The remote image is requested here, while the page shows, so it can arrive before
     * the card is captured.
     */
    private void fillShareView() {
        if (shareView == null) {
            shareView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.user_sys_achieve_share_view, null);
        }

        // picView is looked up again on each refill. The placeholder icon shows until the URL
        // image arrives, and stays if it never does.
        picView = (AsyncImageView) shareView.findViewById(R.id.achieve_pic);
        picView.setImageRes(R.drawable.user_sys_achieve_icon);
        picView.setImageUrl(achieveInfo.picUrl);

        TextView titleTv = (TextView) shareView.findViewById(com.baidu.sapi2.R.id.title);
        titleTv.setText(achieveInfo.title);

        TextView subTitleTv = (TextView) shareView.findViewById(R.id.sub_title);
        subTitleTv.setText(achieveInfo.subTitle);

        TextView desTv = (TextView) shareView.findViewById(R.id.user_sys_desc);
        desTv.setText(achieveInfo.desc);

        TextView nickNameTv = (TextView) shareView.findViewById(R.id.name);
        nickNameTv.setText(AccountManager2.getInstance().getDisplayName());

        // The portrait loads asynchronously, so a share started before its callback fires captures
        // the card without it.
        loadPortrait(GlobalConfig.getInstance().getPortraitUrl(AccountManager2.getInstance().getUid()),
                (ImageView) shareView.findViewById(R.id.user_sys_ivator));

        // The date is fixed when the card is filled, not when it is shared, and the formatter uses
        // the device's default time zone.
        long time = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String timeStr = sdf.format(time);

        TextView dateTv = (TextView) shareView.findViewById(R.id.user_sys_date);
        dateTv.setText(timeStr);
    }

    private void fillAchieveView() {
        AsyncImageView picImage = (AsyncImageView) rootView.findViewById(R.id.achieve_pic);

        TextView titleTv = (TextView) rootView.findViewById(com.baidu.sapi2.R.id.title);
        TextView subTitleTv = (TextView) rootView.findViewById(R.id.sub_title);
        TextView shareTv = (TextView) rootView.findViewById(R.id.share_it);
        TextView addExpTv = (TextView) rootView.findViewById(R.id.user_sys_achieve_add_score);
        ImageView addExpImage = (ImageView) rootView.findViewById(R.id.user_sys_add_exp_icon);
        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.user_sys_pic_container);
        // Only exactly 1 gives the share button a click listener. Any other value leaves the
        // button without one and restyles the card in opaque grays with a replaced label. Both
        // branches still load picUrl; only the placeholder differs.
        if (achieveInfo.achieved == 1) {
            shareTv.setOnClickListener(this);

            picImage.setImageRes(R.drawable.user_sys_achieve_icon);
            picImage.setImageUrl(achieveInfo.picUrl);
        } else {
            // set disable style
            titleTv.setTextColor(0xff999999);
            subTitleTv.setTextColor(0xffb3b3b3);
            shareTv.setText("成就未达成");
            addExpTv.setTextColor(0xffb3b3b3);
            addExpImage.setImageResource(R.drawable.user_sys_achieve_add_no);

            container.setBackgroundResource(R.drawable.user_sys_achieve_default_disable);
            shareTv.setBackgroundResource(R.drawable.user_sys_landlord_bg_disable);

            picImage.setImageRes(R.drawable.user_sys_achieve_icon_disable);
            picImage.setImageUrl(achieveInfo.picUrl);
        }

        // With addExp 20 the label starts with "+20" followed by the fixed suffix, and it is shown
        // for locked achievements too.
        addExpTv.setText("+" + achieveInfo.addExp + "经验值");
        titleTv.setText(achieveInfo.title);
        subTitleTv.setText(achieveInfo.subTitle);
    }

    private void bindCloseListener() {
        rootView.findViewById(R.id.user_sys_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_it) {
            // The log is written on every tap, including taps ignored while a share is in
            // progress.
            ControlLogStatistics.getInstance().addLog("AchiSharePG.showOffClick");
            if (!sharing) {
                shareAchieve();
            }
        } else if (id == R.id.user_sys_close) {
            goBack();
        }
    }

    private void shareAchieve() {
        shareView.invalidate();
        // The capture runs in onPreExecute on the main thread. doInBackground only passes the
        // stored path on to onPostExecute, which runs on the main thread again.
        new AsyncTask<String, Integer, String>() {

            // Stays empty unless captureShareView returns normally, and onPostExecute treats an
            // empty path as a failed capture.
            private String file = "";

            @Override
            protected String doInBackground(String... params) {
                return file;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Set before the capture so that a second tap during the task is ignored.
                sharing = true;
                MProgressDialog.show(getActivity(), null);
                try {
                    // The card is measured, laid out and drawn on the main thread. Any exception
                    // during capture leaves the path empty, and onPostExecute then skips the share.
                    file = captureShareView();
                } catch (Exception e) {
                    e.toString();
                }
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The dialog is dismissed and the flag reset before the empty check, so a failed
                // capture still unlocks sharing.
                MProgressDialog.dismiss();
                sharing = false;

                if (!TextUtils.isEmpty(s)) {
                    Intent intent = new Intent();
                    String title_default = "";
                    String content_default = "";
                    String content_weibo = "";
                    if (achieveInfo != null) {
                        // If achieveInfo were null the Weibo text would stay empty. The title and
                        // default content extras are always empty.
                        content_weibo = " 我在百度地图达成了\"" + achieveInfo.title + "\"成就，快来一起玩！@百度地图";
                    }
                    String img_local_path_default = "file://" + s;
                    intent.putExtra("title_default", title_default);
                    intent.putExtra("content_default", content_default);
                    intent.putExtra("img_local_path_default", img_local_path_default);
                    intent.putExtra("content_weibo", content_weibo);

                    ShareIntentLauncher newSocialShareMgr = new ShareIntentLauncher();
                    newSocialShareMgr.launchShare(intent);

                }
            }
        }.execute("");
    }

    /**
     * An empty URL or a missing view skips the request. The callback shows the view only for a
     * non-null, unrecycled bitmap; otherwise the view keeps whatever visibility the layout gave
     * it.
     */
    private void loadPortrait(String iconUrl, final ImageView imageView) {
        if (TextUtils.isEmpty(iconUrl) || imageView == null) {
            return;
        }

        com.baidu.cloudsdk.common.a.e.a().a(getActivity(), Uri.parse(iconUrl),
                new com.baidu.cloudsdk.common.a.a_2.b() {

            @Override
            public void onComplete(Bitmap bitmap) {
                if (imageView != null && bitmap != null && !bitmap.isRecycled()) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    private String captureShareView() {
        // Width is forced to the screen width and height is left unconstrained, so the card takes
        // the height its content needs. It is then laid out at the origin with that size, since it
        // has no parent to lay it out.
        shareView.measure(
                View.MeasureSpec.makeMeasureSpec(SysOSAPIv2.getInstance().getScreenWidth(),
                        View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());

        // Any exception from here or from saveBitmap propagates to the try block in onPreExecute.
        shareView.buildDrawingCache();
        Bitmap bitmap = shareView.getDrawingCache();
        shareView.setDrawingCacheEnabled(false);
        return saveBitmap(bitmap);
    }

    private String saveBitmap(Bitmap bitmap) {
        // The file name is fixed, so each share overwrites the previous image.
        File img = new File(getActivity().getCacheDir(), "user_sys_achieve.png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(img);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // fos is still null when opening the file failed, so only a stream that was opened is
            // closed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return img.getAbsolutePath();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Uses the same directory and name as saveBitmap, so this removes the image the last share
        // wrote.
        File img = new File(getActivity().getCacheDir(), "user_sys_achieve.png");
        if (img.exists()) {
            img.delete();
        }
    }
}
