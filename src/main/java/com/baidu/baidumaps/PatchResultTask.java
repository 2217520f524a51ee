/*
 * Turns the patch-loading outcome carried in the launch intent into statistics logs at startup.
 * Each extra is checked on its own: boolean results become success or failure log names, timing
 * and cleanup details become logs with JSON arguments, and a serialized exception is reported
 * through CrashLogger. A null intent skips everything. The outer catch swallows any failure, so an
 * exception stops the remaining checks without a trace.
 */
package com.baidu.baidumaps;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.common.crashreport.CrashLogger;
import com.baidu.mapframework.app.AppLifecycleManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import org.json.JSONObject;

/**
 * 补丁加载结果打点
 */

class PatchResultTask extends AppLifecycleManager.LifecycleCallback {
    /**
     * May be null; it is set once, in the constructor.
     */
    private Intent patchIntent;
    public PatchResultTask(Intent intent){
        patchIntent = intent;
    }
    @Override
    public void onStartup() {

        //判断是否有补丁的加载结果
        if(patchIntent == null){
            return;
        }
        try{
            // hasExtra is checked first, so an absent key logs nothing rather than the failure
            // name that the false default would select.
            if(patchIntent.hasExtra("needle_dex_load")){
                    if(patchIntent.getBooleanExtra("needle_dex_load",false)){
                        ControlLogStatistics.getInstance().addLog("needle_load_dex_success");
                    }else{
                        ControlLogStatistics.getInstance().addLog("needle_load_dex_failed");
                    }
            }
            if(patchIntent.hasExtra("needle_dex_hack")){
                if(patchIntent.getBooleanExtra("needle_dex_hack",false)){
                    ControlLogStatistics.getInstance().addLog("needle_hack_dex_success");
                }else{
                    ControlLogStatistics.getInstance().addLog("needle_hack_dex_failed");
                }
            }
            // Destruct and crash-disable are logged only when present and true; a false value logs
            // nothing.
            if(patchIntent.hasExtra("needle_dex_destruct") && patchIntent.getBooleanExtra("needle_dex_destruct",false)){
                ControlLogStatistics.getInstance().addLog("needle_dex_destruct");

            }
            if(patchIntent.hasExtra("needle_crash_disable") && patchIntent.getBooleanExtra("needle_crash_disable",false)){
                ControlLogStatistics.getInstance().addLog("needle_crash_disable");
            }

            if(patchIntent.hasExtra("needle_load_time")){
                try{
                    JSONObject jsn = new JSONObject();
                    jsn.put("patch_version", SysOSAPIv2.getInstance().getPatchVersion());
                    // If the extra holds no long value, -1 is logged as the time.
                    jsn.put("time",patchIntent.getLongExtra("needle_load_time",-1));
                    ControlLogStatistics.getInstance().addLogWithArgs("needle_load_time",jsn);
                }catch (Exception e){

                }

            }
            if(patchIntent.hasExtra("needle_load_error")){
                // The string in the error extra is itself the log name, so each distinct non-empty
                // value becomes its own log entry. When the version is non-empty, it is added as a
                // patch_version argument before that log.
                String errorClass = patchIntent.getStringExtra("needle_load_error");
                if(!TextUtils.isEmpty(errorClass)){
                    String version = patchIntent.getStringExtra("needle_load_error_version");
                    if(!TextUtils.isEmpty(version)){
                        ControlLogStatistics.getInstance().addArg("patch_version", version);
                    }
                    ControlLogStatistics.getInstance().addLog(errorClass);
                }
            }
            if(patchIntent.hasExtra("needle_verify_error_clean") &&
                    patchIntent.getBooleanExtra("needle_verify_error_clean",false)){
                try{
                    JSONObject jsn = new JSONObject();
                    // When the version extra is missing or empty, an empty JSON object is logged.
                    if(patchIntent.hasExtra("needle_verify_error_clean_version")){
                        String version = patchIntent.getStringExtra("needle_verify_error_clean_version");
                        if(!TextUtils.isEmpty(version)){
                            jsn.put("version",version);
                        }
                    }
                    ControlLogStatistics.getInstance().addLogWithArgs("needle_verify_error_clean",jsn);
                }catch (Exception e){

                }

            }
            if(patchIntent.hasExtra("needle_exception") && null!= patchIntent.getSerializableExtra("needle_exception")){
                // The serializable is cast to Exception. Any other type throws ClassCastException,
                // which the outer catch absorbs.
                Exception exception = (Exception)patchIntent.getSerializableExtra("needle_exception");
                CrashLogger.reportException("needle_exception",exception);
            }
        }catch (Exception e){

        }

    }
}
