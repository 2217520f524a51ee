package com.baidu.bainuo.component.util;

import android.content.DialogInterface;
import android.view.View;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.widget.ActionSheetDialog;

/**
 * 选择图片来源：拍照或从相册选择
 */
public class AlbumDialog extends ActionSheetDialog {
    private boolean chosen;

    public AlbumDialog(final HostContext context, final Service2.ServiceCallback callback,
                       final int width, final int height, final int quality) {
        super(context.getActivityContext());
        addItem("拍照", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosen = true;
                AlbumHelper.openCamera(context, callback, width, height, quality);
            }
        });
        addItem("从相册选择", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosen = true;
                AlbumHelper.openAlbum(context, callback, width, height, quality);
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!chosen) {
                    callback.onResult(new ServiceResult(50017L, "用户取消操作", ""));
                }
            }
        });
    }
}
