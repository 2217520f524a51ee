package com.baidu.bainuo.component.widget;

import android.content.DialogInterface;
import android.view.View;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 页面的选项列表：选中时回调 {"index": 下标, "title": 标题}，取消时回调失败
 */
public class TitleListDialog extends ActionSheetDialog {
    private boolean answered;

    public TitleListDialog(HostContext context, final Service2.ServiceCallback callback, final List<String> titles,
                           int stressIndex) {
        super(context.getActivityContext());
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            addItem(titles.get(i), i == stressIndex, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answered = true;
                    JSONObject data = new JSONObject();
                    try {
                        data.put("index", index);
                        data.put("title", titles.get(index));
                    } catch (JSONException e) {
                        // 不会发生
                    }
                    callback.onResult(ServiceResult.success(data));
                }
            });
        }
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!answered) {
                    answered = true;
                    callback.onResult(ServiceResult.create(-1, "cancel"));
                }
            }
        });
    }
}
