package com.baidu.bainuo.component.provider.page;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;

import org.json.JSONObject;

/**
 * Wraps the service registered as "onCityChange". The delegate runs with LocationCallback in
 * place of the caller's callback, and the listener is removed when the page reaches onStart.
 */
public class CityChangeAction extends Service2 {

    private Service2 delegate;

    public CityChangeAction(Service2 da) {
        delegate = da;
    }

    @Override
    public void execute(HostContext context, JSONObject args, ServiceCallback callback,
            Component service, String action) {
        CityChangeListener listener = new CityChangeListener(this, callback);
        LocationCallback lc = new LocationCallback(this, listener,
                context, service, action);
        delegate.execute(context, args, lc, service, action);
        context.addLifecycleCallback(new CityChangeListener2(this, listener));
    }

    @Override
    public boolean isAsync() {
        // Async behaviour follows the delegate.
        return delegate.isAsync();
    }
}
