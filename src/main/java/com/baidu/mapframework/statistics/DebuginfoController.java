/*
 * Sends commands to the debug-info component by building a QUERY request for COM_DEBUGINFO whose
 * target parameter names the command. The request goes to ComponentManager with no callback.
 * start, onResume, onPause and the two perf-read methods differ only in the target and in extra
 * parameters; the perf-read calls also carry a tag. Any exception from building or sending the
 * request is swallowed, so callers get no signal of failure.
 */
package com.baidu.mapframework.statistics;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;

public class DebuginfoController {
    public static final boolean ENABLE = false;
    public final static String COM_DEBUGINFO = "map.android.baidu.debuginfo";
    
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DebuginfoController sInstance = null;
    
    private DebuginfoController(){
        
    }
    
    public static DebuginfoController getInstance(){
        if(sInstance == null){
            sInstance = new DebuginfoController();
        }
        return sInstance;
    }
    
    public void start(){
        ComParams params = new ComBaseParams();
        params.setTargetParameter("debuginfo_cloud_api");
        queryDebuginfoComponent(params);
    }
    
    public void onResume(){
        ComParams params = new ComBaseParams();
        params.setTargetParameter("com_on_resume");
        queryDebuginfoComponent(params);
    }
    
    public void onPause(){
        ComParams params = new ComBaseParams();
        params.setTargetParameter("com_on_pause");
        queryDebuginfoComponent(params);
    }
    
    public void startPerfRead(String tag){
        ComParams params = new ComBaseParams();
        params.setTargetParameter("debuginfo_perf_read_start");
        params.setParameter("perf_read_tag", tag);
        queryDebuginfoComponent(params);
    }
    
    public void stopPerfRead(String tag, boolean bUpload){
        ComParams params = new ComBaseParams();
        params.setTargetParameter("debuginfo_perf_read_stop");
        params.setParameter("perf_read_tag", tag);
        // The upload flag is passed as a boolean parameter alongside the tag.
        params.setParameter("perf_read_upload", bUpload);
        queryDebuginfoComponent(params);
    }
    
    private void queryDebuginfoComponent(ComParams params){
        try {
            DefaultComRequestFactory factory = new DefaultComRequestFactory();
            ComRequest request = factory.newComRequest(COM_DEBUGINFO,"QUERY");
            request.setParams(params);
            
            // ComException from the request and any other exception from building it are both
            // discarded.
            try {
                 ComponentManager.getComponentManager().request(request,null);
            } catch (ComException e) {
            }        
        } catch (Exception e) {
        }            
    }
}
