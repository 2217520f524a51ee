/*
 * Captures a show flag and an animate flag and replays them into the container's setVisibility
 * when run, so the change happens on the executing thread.
 */
package com.baidu.bainuo.component.context.view;

final class VisibilityTask implements Runnable {
    final HybridContainerView container;
    final boolean show;
    final boolean animate;

    VisibilityTask(final HybridContainerView HybridContainerView, final boolean show, final boolean animate) {
        this.container = HybridContainerView;
        this.show = show;
        this.animate = animate;
    }

    @Override
    public final void run() {
        this.container.setVisibility(this.show, this.animate);
    }
}
