package com.baidu.bainuo.component.install;

import com.baidu.bainuo.component.download.ComponentInstaller;

/**
 * 标识组件加载器
 *
 */
public interface ComponentLoader {

    /**
     * 装载组件结果监听器
     */
    interface LoadListener {

        /**
         * 组件装载过程中触发
         *
         * @param id     组件ID
         * @param step   当前阶段
         * @param loaded 当前进度
         * @param length 总进度
         */
        void onProgress(final String id, final int step, final long loaded, final long length);

        /**
         * 组件装载完成时触发
         *
         * @param id     组件ID
         * @param reload 是否需要重新启动
         * @param result 安装结果
         */
        void onFinished(final String id, final boolean reload, ComponentInstaller.InstallResult result);
    }

    /**
     * 指定加载回调接口
     *
     * @param listener LoadListener接口实例
     */
    void setLoadListener(final LoadListener listener);

    /**
     * 加载指定的组件，回调方式异步回调
     *
     * @param id       组件ID
     * @param listener LoadListener接口实例
     */
    void loadComponent(final String id, final LoadListener listener);

    /**
     * 判断当前加载器是否已准备好
     *
     * @return 加载器准备好时，返回true。否则返回false.
     */
    boolean isReady();

    /**
     * 判断指定组件是否已加载
     *
     * @param id 组件ID
     * @return 当给组件已加载到内存中时，返回true。否则返回false.
     */
    boolean isInstalled(final String id);

    /**
     * Takes the same arguments as loadComponent. ComponentManager only ever passes null to
     * setLoadListener, and only after its ready latch opens.
     */
    void reloadComponent(final String id, final LoadListener listener);

}
