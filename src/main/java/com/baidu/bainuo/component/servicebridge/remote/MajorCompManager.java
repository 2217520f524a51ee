/*
 * Serves component-manager calls that arrive from other processes. Each one decodes the serialized
 * parameter, runs the matching inherited ComponentManager method and serializes its result as the
 * reply. Action codes 1 to 15 and 100 are handled here. Any other code falls through to the
 * synchronizer, which wraps the loader and streams load events back to the caller's token.
 */
package com.baidu.bainuo.component.servicebridge.remote;

import android.content.Context;

import com.baidu.bainuo.component.config.EnvironmentService;
import com.baidu.bainuo.component.install.ComponentManager;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.servicebridge.action.ActionStub;
import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Log;

/**
 * 主进程中使用的ComponentManager。
 */
public class MajorCompManager extends ComponentManager {
    
    public static final String TAG = "MajorCompManager";
    
    /**
     * Passes this manager both as owner and as the checker object the stub base class receives; it
     * uses the same "compmanager" name as the stub in MinorCompManager.
     */
    private ActionStub compManager = new MajorCompBridge(this, this, "compmanager");
    /**
     * Must stay declared after compManager, because field initializers run in order and an earlier
     * position would hand the synchronizer a null stub; it wraps the loader that the parent class
     * provides.
     */
    private final MajorCompSynchronizer synchronizer = new MajorCompSynchronizer(compManager, super.getLoader());

    public MajorCompManager(Context context, EnvironmentService config, StatisticsService statisticsService) {
        super(context, config, statisticsService);
    }
    
    public ActionStub getCompManager() {
        return compManager;
    }
    
    /**
     * Returns the serialized result for codes that produce a value, or null when the code produces
     * nothing or the parameter has the wrong type; for example, code 5 with a serialized String id
     * returns serialized isInstalled(id), while code 5 with a non-String breaks out and returns
     * null.
     */
    final byte[] handleAction(String token, int actionCode, byte[] param) {

        Log.d(TAG, "do action " + actionCode + " param " + param);

        switch (actionCode) {
            case 1:
                Object t1 = ObjectParser.deserialize(param);
                if (String.class.isInstance(t1)) {
                    return ObjectParser.serializeValue(containsComponent((String)t1));
                }
                break;

            case 2:
                Object t2 = ObjectParser.deserialize(param);
                if (String.class.isInstance(t2)) {
                    return ObjectParser.serializeValue(getCachedComponent((String)t2));
                }
                break;

            case 3:
                Object t3 = ObjectParser.deserialize(param);
                if (String.class.isInstance(t3)) {
                    return ObjectParser.serializeValue(getComponent((String)t3));
                }
                break;

            case 4:
                Object t4 = ObjectParser.deserialize(param);
                if (String.class.isInstance(t4)) {
                    return ObjectParser.serializeValue(removeCachedComponent((String)t4));
                }
                break;

            case 5:
                Object t5 = ObjectParser.deserialize(param);
                if (String.class.isInstance(t5)) {
                    return ObjectParser.serializeValue(isInstalled((String)t5));
                }
                break;

            case 6:
                Object t6 = ObjectParser.deserialize(param);
                if (String.class.isInstance(t6)) {
                    return ObjectParser.serializeValue(getInstalledComponent((String)t6));
                }
                break;

            case 7:
                // Code 7 takes no parameter, so param is not decoded.
                return ObjectParser.serializeValue(listInstalledComponents());

            case 8:
                Object t8 = ObjectParser.deserialize(param);
                if (String.class.isInstance(t8)) {
                    return ObjectParser.serializeValue(getInstalledComponent((String)t8));
                }
                // Unlike the other lookups, a non-String id here yields a serialized false instead
                // of null.
                return ObjectParser.serializeValue(false);

            case 9:
                Object t9 = ObjectParser.deserialize(param);
                if (String.class.isInstance(t9)) {
                    return ObjectParser.serializeValue(getPresetComponent((String)t9));
                }
                break;

            // The update lookup uses code 100, while code 10 below is the readiness check, so the
            // cases are not in numeric order.
            case 100:
                Object t10 = ObjectParser.deserialize(param);
                if (String.class.isInstance(t10)) {
                    return ObjectParser.serializeValue(getUpdateComponent((String)t10));
                }
                break;

            // Codes 11, 12, 14 and 15 only run a side effect and reply with null.
            case 11:
                startInstall();
                break;
                
            case 10:
                Object t12 = ObjectParser.deserialize(param);
                if (String.class.isInstance(t12)) {
                    return ObjectParser.serializeValue(isComponentReady((String)t12));
                }
                break;

            case 12:
                waitAndLoad();
                break;

            // Code 13 expects a whole serialized Component and ignores any other type.
            case 13:
                Object t13 = ObjectParser.deserialize(param);
                if (Component.class.isInstance(t13)) {
                    removeFromStore((Component)t13);
                }
                break;

            case 14:
                clearExpired();
                break;

            case 15:
                clearCache();
                break;

            // Codes outside this switch, such as the loader codes 17 to 20, go to the synchronizer
            // together with the caller's token.
            default:
                return synchronizer.doCallback(token, actionCode, param);
        }
        return null;
    }
}
