// Stand-in for the outside account sign-in SDK: the configuration a product line signs in with. It keeps what it is given.
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.utils.enums.BindType;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.RegistMode;
import com.baidu.sapi2.utils.enums.Switch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SapiConfiguration {
    public final Context context;
    public String tpl;
    public String appId;
    public String appSignKey;
    public Domain environment = Domain.DOMAIN_ONLINE;
    public List<FastLoginFeature> fastLoginFeatureList = new ArrayList<FastLoginFeature>();
    public BindType socialBindType = BindType.EXPLICIT;
    public LoginShareStrategy loginShareStrategy = LoginShareStrategy.CHOICE;
    public RegistMode registMode = RegistMode.NORMAL;
    public boolean uniteVerify;
    public SmsLoginConfig smsLoginConfig;
    public boolean debug;
    public boolean syncCacheOnInit;
    public String skin;
    public String wxAppID;
    public String qqAppID;

    private SapiConfiguration(Context context) {
        this.context = context;
    }

    public static class SmsLoginConfig {
        public final Switch flagShowLoginLink;
        public final Switch flagShowSmsLoginLink;
        public final Switch flagShowFastRegLink;

        public SmsLoginConfig(Switch showLoginLink, Switch showSmsLoginLink, Switch showFastRegLink) {
            flagShowLoginLink = showLoginLink;
            flagShowSmsLoginLink = showSmsLoginLink;
            flagShowFastRegLink = showFastRegLink;
        }
    }

    public static class Builder {
        private final SapiConfiguration config;

        public Builder(Context context) {
            config = new SapiConfiguration(context);
        }

        public Builder setProductLineInfo(String tpl, String appId, String appSignKey) {
            config.tpl = tpl;
            config.appId = appId;
            config.appSignKey = appSignKey;
            return this;
        }

        public Builder setRuntimeEnvironment(Domain domain) {
            config.environment = domain;
            return this;
        }

        public Builder fastLoginSupport(FastLoginFeature... features) {
            config.fastLoginFeatureList = new ArrayList<FastLoginFeature>(Arrays.asList(features));
            return this;
        }

        public Builder setSocialBindType(BindType bindType) {
            config.socialBindType = bindType;
            return this;
        }

        public Builder initialShareStrategy(LoginShareStrategy strategy) {
            config.loginShareStrategy = strategy;
            return this;
        }

        public Builder registMode(RegistMode mode) {
            config.registMode = mode;
            return this;
        }

        public Builder uniteVerify(boolean uniteVerify) {
            config.uniteVerify = uniteVerify;
            return this;
        }

        public Builder smsLoginConfig(SmsLoginConfig smsLoginConfig) {
            config.smsLoginConfig = smsLoginConfig;
            return this;
        }

        public Builder sofireSdkConfig(String appKey, String secret, int hostId) {
            return this;
        }

        public Builder syncCacheOnInit(boolean sync) {
            config.syncCacheOnInit = sync;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder skin(String skin) {
            config.skin = skin;
            return this;
        }

        public Builder wxAppID(String wxAppID) {
            config.wxAppID = wxAppID;
            return this;
        }

        public Builder qqAppID(String qqAppID) {
            config.qqAppID = qqAppID;
            return this;
        }

        public SapiConfiguration build() {
            return config;
        }
    }
}
