package com.baidu.mapframework.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.share.social.SinaTokenStore;
import com.baidu.baidumaps.share.social.sina.SinaAccount;
import com.baidu.baidumaps.share.social.sina.SinaShareHandler;

/**
 * Posts a share to Sina Weibo with the signed-in account: the text is the content and its link
 * ("weibo_data" bundle). The result goes back as exit_code 0 (posted) or 1 (failed).
 */
public class SinaWeiboTask extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getBundleExtra("weibo_data");
        SinaAccount account = SinaTokenStore.loadToken(this);
        if (data == null || account == null || !account.isTokenValid()) {
            done(1);
            return;
        }
        String url = data.getString("extra_url");
        com.sina.weibo.sdk.net.f params = new com.sina.weibo.sdk.net.f(SinaShareHandler.APP_KEY);
        params.a("access_token", account.getToken().d());
        params.a("status", TextUtils.isEmpty(url) ? data.getString("content") : data.getString("content") + " " + url);
        new com.sina.weibo.sdk.net.a_2(this).b("https://api.weibo.com/2/statuses/share.json", params, "POST",
                new com.sina.weibo.sdk.net.d() {
                    @Override
                    public void a(String response) {
                        done(0);
                    }

                    @Override
                    public void a(com.sina.weibo.sdk.e.c exception) {
                        done(1);
                    }
                });
    }

    private void done(int exitCode) {
        setResult(RESULT_OK, new Intent().putExtra("exit_code", exitCode));
        finish();
    }
}
