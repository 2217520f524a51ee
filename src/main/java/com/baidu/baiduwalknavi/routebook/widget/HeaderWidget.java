package com.baidu.baiduwalknavi.routebook.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.baiduwalknavi.routebook.k.RouteBookUtils;
import com.baidu.baiduwalknavi.routebook.model.RouteBrief;

/**
 * The header of a classic route book: its title and length, a tap opening the details and a
 * "like" tap.
 */
public class HeaderWidget {
    public interface HeaderListener {
        void onClickDetail();

        void onClickLove();
    }

    private View mRoot;
    private HeaderListener mListener;

    public void bindView(View root) {
        mRoot = root;
        if (mRoot != null) {
            mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickDetail();
                    }
                }
            });
            mRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null) {
                        mListener.onClickLove();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public void setListener(HeaderListener listener) {
        mListener = listener;
    }

    public void setData(RouteBrief brief) {
        if (mRoot == null || brief == null) {
            return;
        }
        TextView first = findFirstText(mRoot);
        if (first != null) {
            String title = TextUtils.isEmpty(brief.title) ? brief.name : brief.title;
            first.setText((title == null ? "" : title) + "  " + RouteBookUtils.formatDistance(brief.distance));
        }
    }

    private static TextView findFirstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findFirstText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
