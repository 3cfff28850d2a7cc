package io.bhex.sdk;

/**
 * OTC与理财(币多多)接口地址. 理财接口在主站(UrlsConfig.API_SERVER_URL)下.
 * 与Urls一样, UrlsConfig.initUrls时生成, 之前都为null.
 */
public class OTCUrls {

    public static String FINANCE_ASSET_LIST;
    public static String FINANCE_ORDER_LIST;
    public static String FINANCE_LIST;
    public static String FINANCE_DETAIL;
    public static String FINANCE_ASSET_DETAIL;
    public static String FINANCE_PURCHASE;
    public static String FINANCE_REDEEM;
    public static String FINANCE_RECORD_GET;

    public static void initOTCUrls() {
        FINANCE_ASSET_LIST = UrlsConfig.API_SERVER_URL + "mapi/finance/asset/list";
        FINANCE_ORDER_LIST = UrlsConfig.API_SERVER_URL + "mapi/finance/record/list";
        FINANCE_LIST = UrlsConfig.API_SERVER_URL + "mapi/finance/list";
        FINANCE_DETAIL = UrlsConfig.API_SERVER_URL + "mapi/finance/get";
        FINANCE_ASSET_DETAIL = UrlsConfig.API_SERVER_URL + "mapi/finance/asset/get";
        FINANCE_PURCHASE = UrlsConfig.API_SERVER_URL + "mapi/finance/purchase";
        FINANCE_REDEEM = UrlsConfig.API_SERVER_URL + "mapi/finance/redeem";
        FINANCE_RECORD_GET = UrlsConfig.API_SERVER_URL + "mapi/finance/record/get";
    }
}
