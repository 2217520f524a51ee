package com.baidu.mecp.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.baidu.mecp.util.CacheCleaner;
import com.baidu.mecp.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests the missing storage and location permissions, then finishes. If nothing is missing, it
 * finishes right away without asking.
 */
@TargetApi(value = Build.VERSION_CODES.JELLY_BEAN)
public class MecpTransparentActivity extends FragmentActivity {

    private List<String> permissionsToRequest;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        Logger.info("MecpTransparentActivity -> onCreate()");
        // Must exist before addPermissionIfNeeded adds to it.
        permissionsToRequest = new ArrayList<>();
        addPermissionIfNeeded("android.permission.READ_EXTERNAL_STORAGE");
        addPermissionIfNeeded("android.permission.ACCESS_FINE_LOCATION");
        Logger.info("MecpTransparentActivity -> onCreate() mPermissions.size():" + permissionsToRequest.size());
        if (permissionsToRequest.size() > 0) {
            // Request code 1 must match the case handled in onRequestPermissionsResult.
            requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 1);
        } else {
            finish();
        }
    }

    /**
     * Below API 23, nothing is added and true is returned. Otherwise a missing permission is
     * added, and the rationale flag is returned.
     */
    private boolean addPermissionIfNeeded(String permission) {
        Logger.info("MecpTransparentActivity -> addPermission()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
                return shouldShowRequestPermissionRationale(permission);
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.info("MecpTransparentActivity -> onRequestPermissionsResult()");
        switch (requestCode) {
            case 1: {
                // 未申请的权限视为已授予
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // Both permissions must be granted before CacheCleaner is told. Otherwise a toast
                // is shown.
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Logger.info("MecpTransparentActivity -> onRequestPermissionsResult() 申请权限成功");
                    CacheCleaner.getInstance().onPermissionsGranted();
                } else {
                    Logger.info("MecpTransparentActivity -> onRequestPermissionsResult() 申请权限失败");
                    Toast.makeText(this, "权限申请失败，百度相关功能将无法使用", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        // Runs for every request code, including ones passed to super.
        finish();
    }
}
