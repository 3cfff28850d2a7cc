package io.bhex.sdk;

/**
 * SDK配置. 在BhexSdk.InitConfig之前设置.
 */
public class Config {

    /**
     * 主域名, 如 "example.com": 接口为 https://www.{HostUrl}/, 长连接为 wss://ws.{HostUrl}/,
     * OTC为 https://otc.{HostUrl}/ (见UrlsConfig).
     */
    public static String HostUrl = "";
}
