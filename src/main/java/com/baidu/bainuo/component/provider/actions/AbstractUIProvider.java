package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.provider.Service2;

/**
 * 操作页面界面（标题栏、提示、对话框）的服务，在主线程中同步执行
 */
public abstract class AbstractUIProvider extends Service2 {

    @Override
    public boolean isAsync() {
        return false;
    }
}
