/*
 * Backs a list of barrage comments with two kinds of row, chosen by each BarrageItem's status:
 * status 0 items render as comment rows and status 1 items as landlord rows. Callers feed items
 * through the add, append, insert and remove methods. Each of these edits the shared comments list
 * and calls notifyDataSetChanged, so the list view rebuilds its rows through getView. getView
 * inflates a layout only for a fresh row, keeps its child views in a holder stored as the view
 * tag, and rebinds every field on each call. Taps on rows post BarrageEvent objects on the default
 * EventBus or call UserApi, and a like changes the bound BarrageItem in place.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.api.UserApi;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterNavigator;
import com.baidu.baidumaps.ugc.usercenter.barrage.BarrageEvent;
import com.baidu.baidumaps.ugc.usercenter.goout.BarrageItem;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BarrageCommentAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Ordered backing list read by every accessor. It starts empty and holds only items that
     * passed the status filter of the add methods or were inserted directly.
     */
    private ArrayList<BarrageItem> comments = new ArrayList<BarrageItem>();

    /**
     * Set once in the constructor. In comment rows it decides whether the rank-based sign-in count
     * or the item's title is shown.
     */
    boolean hasPoiUid;

    /**
     * Second-based units used by formatTime: 60, 3600, 86400 and 604800 seconds.
     */
    public final static long MINUTE_SECONDS = 60;
    public final static long HOUR_SECONDS = 60 * MINUTE_SECONDS;
    public final static long DAY_SECONDS = 24 * HOUR_SECONDS;
    public final static long WEEK_SECONDS = 7 * DAY_SECONDS;

    /**
     * Holds the views of a landlord row, each looked up by id in user_sys_barrage_landlord_item
     * when the row is inflated, so rebinding a recycled row skips findViewById.
     */
    private static class LandlordViewHolder {
        AsyncImageView a;
        TextView b;
        TextView c;
        ImageView d;
        View e;
        TextView f;
    }

    /**
     * Holds the views of a comment row, looked up once in user_sys_barrage_comment_item. getView
     * reads it back from the row's tag when the list recycles a row of the same view type.
     */
    private static class CommentViewHolder {
        AsyncImageView a;
        TextView b;
        TextView c;
        View d;
        TextView e;
        ImageView f;
        ImageView g;
        TextView h;
        TextView i;
        ImageView j;
        TextView k;
        TextView l;
        TextView m;
        View n;
        TextView o;
        TextView p;
        TextView q;
    }
    
    /**
     * The inflater comes from the same context that later resolves drawables, loads the like
     * animation and hosts the dialogs.
     */
    public BarrageCommentAdapter(Context context, boolean hasPoiUid) {
        this.context = context;
    	inflater = LayoutInflater.from(context);
    	this.hasPoiUid = hasPoiUid;
    }

    /**
     * Copies each item whose status is not 2 onto the end of the list in input order, then
     * triggers one refresh. An empty input still triggers the refresh.
     */
    public void addComments(ArrayList<BarrageItem> data) {
        for (int i = 0; i < data.size(); i++) {
            BarrageItem model = data.get(i);
            if (model.status != 2) {
                comments.add(model);
            }
        }
    	notifyDataSetChanged();
    }

    /**
     * Inserts the new item at the index of the first status 0 item, so it lands after any leading
     * landlord rows and ahead of the existing comments. For example, with [landlord, comment,
     * comment] the new item goes to index 1. If the list has no status 0 item, the loop ends at
     * size and the item is appended. The new item's own status is not checked here.
     */
    public void insertComment(BarrageItem model) {
        int i;
        for (i = 0; i < comments.size(); i++) {
            BarrageItem comment = comments.get(i);
            if (comment.status == 0) {
                break;
            }
        }
        comments.add(i, model);
        notifyDataSetChanged();
    }

    public void appendComments(ArrayList<BarrageItem> data) {
    	// Like addComments, this drops items with status 2 so every status stays within the view types.
    	for (BarrageItem model : data) {
    	    if (model.status != 2) {
    	        comments.add(model);
    	    }
    	}
    	notifyDataSetChanged();
    }

	/**
	 * Removes the first element that equals the given item. If none matches, the list is unchanged
	 * but the refresh still runs.
	 */
	public void removeComment(BarrageItem model){
		comments.remove(model);
    	notifyDataSetChanged();
	}

    /**
     * Walks backwards to find the last status 0 item and returns its tip string, passing over any
     * trailing landlord rows. Returns an empty string when the list holds no status 0 item,
     * including when it is empty.
     */
    public String getLastCommentId() {
        for (int i = comments.size() - 1; i >= 0; i--) {
            BarrageItem comment = comments.get(i);
            if (comment.status == 0) {
                return comment.tip;
            }
        }
        return "";
    }

    @Override
    public int getCount() {
        return comments != null ? comments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts are recycled, matching the status values 0 and 1 that getItemViewType
        // returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        BarrageItem comment = getItemAt(position);
        return comment.status;
    }

    /**
     * Returns null for positions at or past the end. A negative position still reaches
     * ArrayList.get, which throws IndexOutOfBoundsException.
     */
    public BarrageItem getItemAt(int position) {
        if (comments != null && position < getCount()) {
            return comments.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BarrageItem model = getItemAt(position);
        if (model == null) {
            return convertView;
        }

        CommentViewHolder commentViewHolder = null;
        LandlordViewHolder landlordViewHolder = null;

        if (convertView == null) {
            switch (model.status) {
                case 0:
                    convertView = inflater.inflate(R.layout.user_sys_barrage_comment_item, null);
                    commentViewHolder = new CommentViewHolder();
                    commentViewHolder.a = (AsyncImageView) convertView.findViewById(R.id.barrage_item_head);
                    commentViewHolder.b = (TextView) convertView.findViewById(R.id.barrage_item_name);
                    commentViewHolder.c = (TextView) convertView.findViewById(R.id.barrage_item_sign_num);
                    commentViewHolder.l = (TextView) convertView.findViewById(R.id.barrage_item_question_flag);
                    commentViewHolder.f = (ImageView) convertView.findViewById(R.id.barrage_item_like);
                    commentViewHolder.g = (ImageView) convertView.findViewById(R.id.barrage_item_like_animation);
                    commentViewHolder.e = (TextView) convertView.findViewById(R.id.barrage_item_like_num);
                    commentViewHolder.d = convertView.findViewById(R.id.barrage_item_support_container);
                    commentViewHolder.h = (TextView) convertView.findViewById(R.id.barrage_item_time);
                    commentViewHolder.i = (TextView) convertView.findViewById(R.id.barrage_item_content);
                    commentViewHolder.j = (ImageView) convertView.findViewById(R.id.barrage_item_delete);
                    commentViewHolder.k = (TextView) convertView.findViewById(R.id.barrage_item_location);
                    commentViewHolder.m = (TextView)convertView.findViewById(R.id.barrage_item_message);
                    commentViewHolder.n = convertView.findViewById(R.id.user_sys_comment_reply_container);
                    commentViewHolder.o = (TextView)convertView.findViewById(R.id.first_reply);
                    commentViewHolder.p = (TextView)convertView.findViewById(R.id.second_reply);
                    commentViewHolder.q = (TextView)convertView.findViewById(R.id.more_reply);
                    convertView.setTag(commentViewHolder);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.user_sys_barrage_landlord_item, null);
                    landlordViewHolder = new LandlordViewHolder();
                    landlordViewHolder.a = (AsyncImageView) convertView.findViewById(R.id.barrage_item_head);
                    landlordViewHolder.b = (TextView) convertView.findViewById(R.id.barrage_item_name);
                    landlordViewHolder.c = (TextView) convertView.findViewById(R.id.barrage_item_defeat_num);
                    landlordViewHolder.f = (TextView) convertView.findViewById(R.id.barrage_item_content);
                    landlordViewHolder.d = (ImageView) convertView.findViewById(R.id.barrage_item_edit);
                    landlordViewHolder.e = convertView.findViewById(R.id.barrage_item_edit_container);
                    convertView.setTag(landlordViewHolder);
                    break;
                default:
                    return null;
            }
        } else {
            switch (model.status) {
                case 0:
                    commentViewHolder = (CommentViewHolder) convertView.getTag();
                    break;
                case 1:
                    landlordViewHolder = (LandlordViewHolder) convertView.getTag();
                    break;
                default:
                    return null;
            }
        }

        switch (model.status) {
            case 0:
                if (commentViewHolder == null) {
                    return convertView;
                }
                commentViewHolder.b.setText(model.userName);
                // On every bind one of c and k is shown and the other hidden, since a recycled row
                // may still carry the visibility set for an earlier item.
                if (hasPoiUid) {
                	commentViewHolder.c.setVisibility(View.VISIBLE);
                	commentViewHolder.k.setVisibility(View.GONE);
                    commentViewHolder.c.setText("最近30天签到" + model.rank + "次");
                } else {
                	commentViewHolder.c.setVisibility(View.GONE);
                	commentViewHolder.k.setVisibility(View.VISIBLE);
                	commentViewHolder.k.setText(model.title);
                }
                loadAvatar(model, commentViewHolder.a);
                // The like count and level are joined with an empty string to turn them into text,
                // because passing an int to setText is read as a string resource id.
                commentViewHolder.e.setText("" + model.likeCount);
                commentViewHolder.m.setText("" + model.level);
                // Liked items get the highlighted icon and a red count, others the normal icon and
                // a grey count. Both branches set both values, so a recycled row never keeps the
                // previous item's styling.
                if (model.liked) {
                    commentViewHolder.f.setImageResource(R.drawable.user_sys_barrage_like);
                    commentViewHolder.e.setTextColor(0xFFF54336);
                } else {
                    commentViewHolder.f.setImageResource(R.drawable.user_sys_barrage_like_noraml);
                    commentViewHolder.e.setTextColor(0xFF999999);
                }

                commentViewHolder.i.setText(model.content);
                commentViewHolder.h.setText(formatTime(model.timestamp));

                commentViewHolder.a.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ControlLogStatistics.getInstance().addLog("USCommentPG.avatarClick");
                        UserCenterNavigator.dispatchToCenterPage(model.userId);
                    }
                });
                // Copied into a final local so the click and animation listeners below can reach
                // this row's animation view.
                final ImageView imageView = commentViewHolder.g;
                commentViewHolder.d.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checks run in order. With no network a toast is shown, a logged-out
                        // user posts BarrageEvent type 5, and an already liked item does nothing.
                        // Only the remaining case marks the model liked, increments likeCount,
                        // plays the animation, posts type 3 with the item and calls
                        // UserApi.likeComment. The count text is not set in this handler, so a
                        // count of 4 shows as 5 only when the row is next bound.
                        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                            MToast.show(AppContextHolder.getContext(), R.string.no_network_txt);
                        } else if (!AccountManager2.getInstance().isLogin()){
                            EventBus.getDefault().post(new BarrageEvent(5, null));
                        } else if (!model.liked) {
                            ControlLogStatistics.getInstance().addLog("USCommentPG.commentLikeClick");
                            model.liked = true;
                            model.likeCount++;
                            // Clearing any running animation lets a new one restart from the
                            // beginning. The listener shows the overlay while the animation plays
                            // and hides it again at the end.
                            imageView.clearAnimation();
                            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.user_sys_like_anim);
                            imageView.startAnimation(animation);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                	imageView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                	imageView.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            EventBus.getDefault().post(new BarrageEvent(3,model));
                            UserApi.likeComment(model);
                        }
                    }
                });

                // A nonzero priority shows the flag view l. Priority 0 hides it.
                if (model.priority == 0) {
                	commentViewHolder.l.setVisibility(View.GONE);
                } else {
                	commentViewHolder.l.setVisibility(View.VISIBLE);
                }
                
                // The delete control appears only for the user's own items with priority 0, and
                // every other row hides it, so a recycled row cannot show a delete button left
                // over from an earlier item.
                if (model.isSelf && model.priority == 0) {
                    // 自己的弹幕
                	commentViewHolder.j.setVisibility(View.VISIBLE);
                	commentViewHolder.j.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the positive button acts: it shows a progress dialog and calls
                            // UserApi.deleteComment. The cast requires the adapter's context to be
                            // a FragmentActivity.
                            BMAlertDialog dialog = new BMAlertDialog.Builder(context)
                                    .setTitle("提示")
                                    .setMessage("确定删除吗？")
                                    .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            MProgressDialog.show((FragmentActivity) context, null);
                                            UserApi.deleteComment(model);
                                        }
                                    }).setNegativeButton(R.string.dlg_cancel, null)
                                    .create();
                            dialog.show();
                        }
                    });
                } else {
                	commentViewHolder.j.setVisibility(View.GONE);
                }

                // Up to two tags are shown as reply lines, and tags after the second are not
                // rendered. Each line colours the key and the full-width colon grey with a span
                // from 0 to key.length()+1; a key of length 3 gives a span from 0 to 4. The
                // more-replies line appears only when model.level exceeds the number of lines
                // shown. For example, one tag with level 3 shows that line with 3 in it. With no
                // tags the reply container is hidden.
                switch (model.tags.size()) {
                    case 0:
                    	commentViewHolder.n.setVisibility(View.GONE);
                        break;
                    case 1: {
                    	commentViewHolder.n.setVisibility(View.VISIBLE);
                    	commentViewHolder.o.setVisibility(View.VISIBLE);
                    	commentViewHolder.p.setVisibility(View.GONE);

                        BarrageItem.KeyValuePair tag = model.tags.get(0);
                        SpannableString ss = new SpannableString(tag.key + "：" + tag.value);
                        ss.setSpan(new ForegroundColorSpan(0xFF666666), 0, tag.key.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        commentViewHolder.o.setText(ss);

                        if (model.level > 1) {
                            commentViewHolder.q.setVisibility(View.VISIBLE);
                            commentViewHolder.q.setText(String.format("查看%d条回复 >", model.level));
                        } else {
                            commentViewHolder.q.setVisibility(View.GONE);
                        }
                        break;
                    }
                    default: {
                    	commentViewHolder.n.setVisibility(View.VISIBLE);
                    	commentViewHolder.o.setVisibility(View.VISIBLE);
                    	commentViewHolder.p.setVisibility(View.VISIBLE);

                        BarrageItem.KeyValuePair reply1 = model.tags.get(0);
                        BarrageItem.KeyValuePair reply2 = model.tags.get(1);
                        SpannableString ss1 = new SpannableString(reply1.key + "：" + reply1.value);
                        ss1.setSpan(new ForegroundColorSpan(0xFF666666), 0, reply1.key.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        commentViewHolder.o.setText(ss1);

                        SpannableString ss2 = new SpannableString(reply2.key + "：" + reply2.value);
                        ss2.setSpan(new ForegroundColorSpan(0xFF666666), 0, reply2.key.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        commentViewHolder.p.setText(ss2);

                        if (model.level > 2) {
                            commentViewHolder.q.setVisibility(View.VISIBLE);
                            commentViewHolder.q.setText(String.format("查看%d条回复 >", model.level));
                        } else {
                            commentViewHolder.q.setVisibility(View.GONE);
                        }
                        break;
                    }
                }

                break;
            case 1:
                if (landlordViewHolder == null) {
                    return convertView;
                }

                loadAvatar(model, landlordViewHolder.a);
                // The count's digits are coloured by a span from 2 to length-5, which lies after
                // the two-character prefix and before the five-character suffix. The second span
                // colours the last two characters. With count 12 the text is 9 characters long, so
                // the spans run from 2 to 4 and from 7 to 9.
                SpannableString ss = new SpannableString("击败" + model.count + "人成为地主");
                ss.setSpan(new ForegroundColorSpan(0xFFFF9C38), 2, ss.length() - 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(0xFFFF9C38), ss.length() - 2, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                landlordViewHolder.c.setText(ss);
                landlordViewHolder.b.setText(model.userName);
                landlordViewHolder.a.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ControlLogStatistics.getInstance().addLog("USCommentPG.avatarClick");
                        UserCenterNavigator.dispatchToCenterPage(model.userId);
                    }
                });
                // Editable landlord rows put the edit icon as an ImageSpan over the first two
                // characters, followed by two spaces and then either a prompt, when extra is
                // empty, or the extra text. A click on the container posts BarrageEvent type 4
                // with the item. Other rows show extra or a fallback message, and clear the
                // container's listener so a recycled row does not keep an earlier item's edit
                // action.
                if (model.canEdit) {
                    // 地主
                	landlordViewHolder.d.setVisibility(View.GONE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.user_sys_barrage_edit);
                    // Bounds must be set before the drawable is wrapped in the ImageSpan; a
                    // drawable's default bounds are empty, so nothing would be drawn.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                    if (TextUtils.isEmpty(model.extra)) {
                        SpannableString text = new SpannableString("图片  点击来发表你的地主宣言吧!");
                        text.setSpan(imageSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        landlordViewHolder.f.setText(text);
                        landlordViewHolder.f.setTextColor(0xFF999999);
                    } else {
                        SpannableString text = new SpannableString("图片  " + model.extra);
                        text.setSpan(imageSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        landlordViewHolder.f.setTextColor(0xFF333333);
                        landlordViewHolder.f.setText(text);
                    }

                    landlordViewHolder.e.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new BarrageEvent(4, model));
                        }
                    });
                }else {
                	landlordViewHolder.f.setTextColor(0xFF333333);
                	landlordViewHolder.d.setVisibility(View.GONE);
                	landlordViewHolder.e.setOnClickListener(null);
                    if (TextUtils.isEmpty(model.extra)) {
                    	landlordViewHolder.f.setText("地主竟无话可说...");
                    } else {
                    	landlordViewHolder.f.setText(model.extra);
                    }
                }

                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * For the user's own items, the current account's portrait URL from GlobalConfig replaces
     * avatarUrl when that portrait URL is non-empty. All other items load avatarUrl as given.
     */
    private void loadAvatar(BarrageItem model, AsyncImageView imageView) {
        String imageUrl = model.avatarUrl;
        if (model.isSelf) {
            String uid = AccountManager2.getInstance().getUid();
            String portraitUrl = GlobalConfig.getInstance().getPortraitUrl(uid);
            if (!TextUtils.isEmpty(portraitUrl)) {
                imageUrl = portraitUrl;
            }
        }
        imageView.setImageUrl(imageUrl);
    }

    /**
     * Expects doTime in seconds since the epoch and compares the age against units from largest to
     * smallest. An age of a week or more prints the calendar date from doTime*1000 milliseconds in
     * the default time zone. Shorter ages print whole days, hours or minutes, truncated by integer
     * division, or the under-one-minute text. For example, 7200 seconds gives 2 hours and 90000
     * seconds gives 1 day. A future timestamp yields a negative age and so falls to the
     * under-one-minute text.
     */
    private String formatTime(long doTime) {
        long curTime = System.currentTimeMillis() / 1000;
    	SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
    	long time = curTime - doTime;
        return time >= WEEK_SECONDS ? format.format(new Date(doTime * 1000)) :
            time >= DAY_SECONDS ? (time / DAY_SECONDS)+ "天前" :
                time >= HOUR_SECONDS ? (time / HOUR_SECONDS)+ "小时前" :
                        time >= MINUTE_SECONDS ? (time / MINUTE_SECONDS)+ "分钟前" : "刚刚";
    }
}
