/*
 * A FrameLayout that acts as the HostContext for a hybrid page, forwarding host requests to a
 * HybridViewContext and to the Fragment or Activity it is attached to. Until attach runs, most
 * calls are wrapped in Runnable tasks and queued. attach stores weak references to the host,
 * records the view context, then sets attached and drains the queue under the lock, so each task
 * re-enters its method and goes through. detach only clears the flag. execute, getTitleView and
 * getContentView never queue; they throw until a view context is set.
 */
package com.baidu.bainuo.component.context.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.bainuo.component.context.ActivityResultListener;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.context.LifecycleCallbacks;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.util.ActivityUtils;
import com.baidu.bainuo.component.util.Bridgeable;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONObject;

/**
 * 框架容器的容器 or 容器的视图代理
 */
public abstract class HybridContainerView extends FrameLayout implements HostContext {

    /**
     * Guards changes to attached and every offer to or poll from pendingTasks; the fast path reads
     * attached without it.
     */
    private Object lock = new Object();
    private Boolean attached = false;
    /**
     * Calls made while detached, kept in arrival order and run on the attaching thread inside the
     * lock.
     */
    private Queue<Runnable> pendingTasks = new LinkedList<Runnable>();

    /**
     * 负责管理这个 container 的 Fragment
     */
    private WeakReference fragmentRef;

    /**
     * 负责管理这个 container 的 Activity
     */
    private WeakReference activityRef;

    /**
     * HybridView 的上下文
     */
    private HybridViewContext viewContext;

    /**
     * 显示 dialog
     */
    private DialogView dialogView;

    public HybridContainerView(Context context) {
        super(context);
    }

    public HybridContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HybridContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 把这个 View 关联到 Fragment，并执行关联前缓存的操作
     */
    public void attach(Fragment fragment, HybridViewContext context) {
        // Both arguments are required; a null one throws before any state changes.
        if(context == null || fragment == null){
            throw new IllegalArgumentException();
        }

        // Held weakly, so the host is not kept alive by this view and the getters return null once
        // it is collected.
        fragmentRef = new WeakReference(fragment);

        FragmentActivity act = fragment.getActivity();
        // The activity is recorded only if the fragment already has one; otherwise
        // getAttachActivity asks the fragment each time.
        if(act != null){
            activityRef = new WeakReference(act);
        }

        // Set before attached becomes true, so the queued tasks find it when they run.
        viewContext = context;

        // Flag and drain share one locked block: a caller that saw attached false either queued
        // before the drain or waits here and then sees true. Each task re-enters its public
        // method, passes the check and reaches viewContext.
        synchronized (lock) {
            attached = true;

            Runnable task;
            while ((task = pendingTasks.poll()) != null) {
                task.run();
            }
        }
    }

    /**
     * 把这个 View 关联到 Activity，并执行关联前缓存的操作
     */
    public void attach(Activity activity, HybridViewContext context) {
        if(context == null || activity == null){
            throw new IllegalArgumentException();
        }

        activityRef = new WeakReference(activity);
        viewContext = context;

        synchronized (lock) {
            attached = true;
            Runnable task;
            while ((task = pendingTasks.poll()) != null) {
                task.run();
            }
        }
    }

    /**
     * Only clears the flag; references and viewContext stay, so execute keeps working while
     * queuing methods queue again until the next attach.
     */
    public void detach() {
        synchronized (lock) {
            attached = false;
        }
    }

    public boolean isAttached() {
        return attached;
    }

    @Override
    public void addActivityResultListener(ActivityResultListener listener) {
        // Unlocked check first; the re-check under the lock catches an attach that finished in
        // between, which would otherwise leave the task in an already drained queue.
        if (!attached) {
            synchronized (lock) {
                if (!attached) {
                    pendingTasks.offer(new DeferredEventTask(this, listener));
                    return;
                }
            }
        }
        viewContext.sendEvent(listener);
    }

    @Override
    public Activity getActivityContext() {
        // While attached, the host from attach; before that, the view's own Context if it is an
        // Activity, otherwise null.
        return attached ? getAttachActivity() : Activity.class.isInstance(getContext()) ? (Activity)getContext() : null;
    }

    @Override
    public boolean isLoading() {
        // Reports whether the host is alive: before attach an Activity context is checked with
        // ActivityUtils.isAlive and any other context counts as true.
        if(!attached){
            return Activity.class.isInstance(getContext()) ? ActivityUtils.isAlive((Activity)getContext()) : true;
        }

        Fragment fragment = getAttachFragment();
        // After attach, the fragment is checked while its reference still resolves, otherwise the
        // attached activity.
        return fragment != null ? ActivityUtils.isAlive(fragment) : ActivityUtils.isAlive(getAttachActivity());
    }

    @Override
    public void addLifecycleCallback(LifecycleCallbacks callback) {
        if (!attached) {
            synchronized (lock) {
                if (!attached) {
                    pendingTasks.offer(new DeferredActionTask(this, callback));
                    return;
                }
            }
        }
        viewContext.sendAction(callback);
    }

    @Override
    public void removeLifecycleCallback(LifecycleCallbacks callback) {
        if (!attached) {
            synchronized (lock) {
                if (!attached) {
                    // Queued as a LoadContextTask; once attached, the callback goes to the view
                    // context's sendErrorAction.
                    pendingTasks.offer(new LoadContextTask(this, callback));
                    return;
                }
            }
        }

        viewContext.sendErrorAction(callback);
    }

    @Override
    public void setFullScreen(boolean fullscreen, boolean hideTitleBar) {
        if (!attached) {
            synchronized (lock) {
                if (!attached) {
                    pendingTasks.offer(new VisibilityTask(this, fullscreen, hideTitleBar));
                    return;
                }
            }
        }
        viewContext.setTitleBarFlags(fullscreen, hideTitleBar);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!attached) {
            synchronized (lock) {
                if (!attached) {
                    pendingTasks.offer(new IntentTask(this, intent));
                    return;
                }
            }
        }
        // Started from the fragment if it is alive, else from the activity if alive; if neither
        // passes, the intent is dropped.
        Fragment fragment = getAttachFragment();
        if(ActivityUtils.isAlive(fragment)){
            fragment.startActivity(intent);
        }else{
            Activity activity = getAttachActivity();
            if(ActivityUtils.isAlive(activity)){
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void startActivityForResultWith(Intent intent, int requestCode) {
        if (!attached) {
            synchronized (lock) {
                if (!attached) {
                    pendingTasks.offer(new IntentResultTask(this, intent, requestCode));
                    return;
                }
            }
        }
        Fragment fragment = getAttachFragment();
        if(ActivityUtils.isAlive(fragment)){
            // Starting from the fragment delivers the result to the fragment's onActivityResult.
            fragment.startActivityForResult(intent, requestCode);
        }else{
            Activity activity = getAttachActivity();
            if(ActivityUtils.isAlive(activity)){
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * 延迟执行的 setFullScreen
     */
    void setVisibility(boolean fullscreen, boolean hideTitleBar) {
        // Deferred entry point: it re-runs the public method, which queues again if the container
        // has been detached meanwhile.
        setFullScreen(fullscreen, hideTitleBar);
    }

    /**
     * 延迟执行的 removeLifecycleCallback
     */
    void loadContext(LifecycleCallbacks callback) {
        // Replays removeLifecycleCallback the same way.
        removeLifecycleCallback(callback);
    }

    /**
     * 延迟执行的 onNewIntent
     */
    void startIntent(Intent intent) {
        onNewIntent(intent);
    }

    /**
     * 延迟执行的 startActivityForResultWith
     */
    void startIntentForResult(Intent intent, int requestCode) {
        startActivityForResultWith(intent, requestCode);
    }

    @Override
    public ServiceResult execute(String method, JSONObject param) {
        // Synchronous and never queued: it works once any attach has set viewContext, even after
        // detach, and throws IllegalStateException before that.
        if(viewContext == null){
            throw new IllegalStateException("attach HybridViewContext first!");
        }
        return viewContext.invoke(method, param);
    }

    @Override
    public void callProvider(String method, JSONObject param, Service2.ProviderCallback cb) {
        if (!attached) {
            synchronized (lock) {
                if (!attached) {
                    pendingTasks.offer(new ScriptCallTask(this, method, param, cb));
                    return;
                }
            }
        }

        viewContext.invokeAsync(method, param, cb);
    }

    @Override
    public DialogView getDialogView() {
        // Returns null while the host is not alive.
        if(!isLoading()){
            return null;
        }

        // Created once against the activity known at that moment and cached; setDialogView can
        // replace it.
        if(dialogView == null){
            dialogView = new DialogView(getActivityContext());
        }

        return dialogView;
    }

    @Override
    public TitleView getTitleView() {
        if(viewContext == null){
            throw new IllegalStateException("attach HybridViewContext first!");
        }

        // parseIntent's default forwards to the view context's getTitleView.
        return viewContext.parseIntent();
    }

    @Override
    public View getContentView() {
        if(viewContext == null){
            throw new IllegalStateException("attach HybridViewContext first!");
        }

        // finishActivity likewise defaults to the view context's getContentView.
        return viewContext.finishActivity();
    }

    public Activity getAttachActivity() {
        // Prefers the activity stored by attach, then the fragment's current activity, else null.
        Activity activity = this.activityRef != null ? ((Activity) this.activityRef.get()) : null;
        if (activity != null) {
            return activity;
        }
        Fragment attach = this.fragmentRef != null ? (Fragment) this.fragmentRef.get() : null;
        if (attach != null) {
            return attach.getActivity();
        }
        return null;
    }

    protected Fragment getAttachFragment() {
        Fragment attach = this.fragmentRef != null ? (Fragment) this.fragmentRef.get() : null;
        if (attach != null) {
            return attach;
        }
        return null;
    }

    public void setDialogView(DialogView dialogView) {
        this.dialogView = dialogView;
    }

    public HybridViewContext getHybridViewContext() {
        return viewContext;
    }

    /**
     * The backend a container forwards to; attach requires one.
     */
    public interface HybridViewContext extends Bridgeable {
        void sendEvent(ActivityResultListener listener);

        void setTitleBarFlags(boolean fullscreen, boolean hideTitleBar);
        TitleView getTitleView();

        View getContentView();

        default TitleView parseIntent() {
            return getTitleView();
        }

        default View finishActivity() {
            return getContentView();
        }

        void sendAction(LifecycleCallbacks action);
        void sendErrorAction(LifecycleCallbacks action);
        void invokeAsync(String method, JSONObject param, Service2.ServiceCallback cb);

        /**
         * Adapter used by callProvider: a callback that is already a ServiceCallback, or null,
         * goes to the abstract overload as is; any other ProviderCallback is wrapped so results
         * reach its onResult.
         */
        default void invokeAsync(String method, JSONObject param, final Service2.ProviderCallback cb) {
            if (cb == null || cb instanceof Service2.ServiceCallback) {
                invokeAsync(method, param, (Service2.ServiceCallback) cb);
                return;
            }
            invokeAsync(method, param, new Service2.ServiceCallback() {
                @Override
                public void onResult(ServiceResult result) {
                    cb.onResult(result);
                }
            });
        }
        ServiceResult invoke(String method, JSONObject param);
    }
}
