/*
 * Sends POST requests for the function config, the general config and the language list through
 * the shared HttpUtils instance, each with only a URL and no extra parameters. The response is
 * parsed into the given class and passed to the listener.
 */
package io.bhex.sdk.config;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.config.bean.ConfigBean;
import io.bhex.sdk.config.bean.LanguageListResponse;

public class ConfigApi {

    /**
     * The function config is parsed as ConfigBean, not as BasicFunctionsConfig.
     */
    public static void getFunctionConfig(final SimpleResponseListener<ConfigBean> listener) {
        // The result of url() is cast back to PostParams.Builder so that build() yields a
        // PostParams.
        PostParams params = ((PostParams.Builder) BParamsBuilder.post().url(Urls.API_BASIC_FUNCTIONS_CONFIG_URL))
                .build();
        HttpUtils.getInstance().request(params, ConfigBean.class, listener);
    }

    public static void getConfig(final SimpleResponseListener<ConfigBean> listener) {
        PostParams params = ((PostParams.Builder) BParamsBuilder.post().url(Urls.API_BASIC_CONFIG_URL)).build();
        HttpUtils.getInstance().request(params, ConfigBean.class, listener);
    }


    public static void getLanguage(final SimpleResponseListener<LanguageListResponse> listener) {
        PostParams.Builder params = (PostParams.Builder) BParamsBuilder.post().url(Urls.API_COMMON_LANGUAGE_LIST_URL);
        HttpUtils.getInstance().request(params.build(), LanguageListResponse.class, listener);
    }


}
