/*
 * Caches the broker's feature switches as JSON in SPEx preferences. requestBasicFunctionsConfig
 * fetches them asynchronously and stores the whole response. getBasicFunctionsConfig parses the
 * stored text on every call, so readers see the new values only after a fetch has succeeded.
 */
package io.bhex.app.utils;

import android.text.TextUtils;

import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.JsonConvertor;
import io.bhex.sdk.config.ConfigApi;
import io.bhex.sdk.config.bean.BasicFunctionsConfig;
import io.bhex.sdk.config.bean.ConfigBean;

/**
 * 券商的功能开关(BasicFunctionsConfig): 保存最近一次从服务端取得的配置, 还没有时各开关都是false.
 */
public class BasicFunctionsUtil {

    private static final String KEY_BASIC_FUNCTIONS = "basic_functions_config";

    public static BasicFunctionsConfig getBasicFunctionsConfig() {
        String cache = SPEx.get(KEY_BASIC_FUNCTIONS, "");
        BasicFunctionsConfig config = null;
        if (!TextUtils.isEmpty(cache)) {
            config = JsonConvertor.getInstance().fromJson(cache, BasicFunctionsConfig.class);
        }
        // If nothing is cached, or parsing yields null, a default BasicFunctionsConfig is
        // returned, so callers never receive null.
        return config == null ? new BasicFunctionsConfig() : config;
    }

    /**
     * 取服务端的功能开关(ConfigApi.getFunctionConfig)并保存, 之后的getBasicFunctionsConfig返回它
     */
    public static void requestBasicFunctionsConfig() {
        ConfigApi.getFunctionConfig(new SimpleResponseListener<ConfigBean>() {
            @Override
            public void onSuccess(ConfigBean response) {
                super.onSuccess(response);
                // Only a successful response overwrites the cache; a failed request keeps the
                // previously saved switches.
                if (CodeUtils.isSuccess(response)) {
                    SPEx.set(KEY_BASIC_FUNCTIONS, JsonConvertor.getInstance().toJson(response));
                }
            }
        });
    }
}
