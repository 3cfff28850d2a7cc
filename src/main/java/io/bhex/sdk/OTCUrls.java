/*
 * Builds the finance and OTC endpoint strings by appending fixed paths to the two base URLs in
 * UrlsConfig. Each field is a snapshot of the concatenation at the moment initOTCUrls runs. It
 * must therefore be called after UrlsConfig holds its base URLs, and called again whenever they
 * change, because the fields never update on their own.
 */
package io.bhex.sdk;

/**
 * OTC与理财(币多多)接口地址. 理财接口在主站(UrlsConfig.API_SERVER_URL)下.
 * 与Urls一样, UrlsConfig.initUrls时生成, 之前都为null.
 */
public class OTCUrls {

    /**
     * Finance endpoints, covering product lists and details, purchase and redeem, and asset and
     * record queries.
     */
    public static String FINANCE_ASSET_LIST;
    public static String FINANCE_ORDER_LIST;
    public static String FINANCE_LIST;
    public static String FINANCE_DETAIL;
    public static String FINANCE_ASSET_DETAIL;
    public static String FINANCE_PURCHASE;
    public static String FINANCE_REDEEM;
    public static String FINANCE_RECORD_GET;

    /**
     * OTC endpoints, covering config, items, orders and their proofs, messages, image upload, the
     * user nickname and payment methods.
     */
    public static String OTC_CONFIG;
    public static String OTC_ITEM_LIST;
    public static String OTC_ITEM_GET;
    public static String OTC_USER_INFO;
    public static String OTC_ORDER_CREATE;
    public static String OTC_ORDER_GET;
    public static String OTC_ORDER_PAY;
    public static String OTC_ORDER_FINISH;
    public static String OTC_ORDER_CANCEL;
    public static String OTC_ORDER_APPEAL;
    public static String OTC_ORDER_PROOF_SUBMIT;
    public static String OTC_ORDER_PROOF_LIST;
    public static String OTC_ORDER_LIST;
    public static String OTC_MESSAGE_LIST;
    public static String OTC_MESSAGE_SEND;
    /**
     * Image upload also uses the OTC base, not the main site.
     */
    public static String OTC_UPLOAD_IMAGE;
    public static String OTC_ITEM_MY_LIST;
    public static String OTC_ITEM_CREATE;
    public static String OTC_ITEM_OFFLINE;
    public static String OTC_LAST_PRICE;
    public static String OTC_USER_NICKNAME;
    public static String OTC_PAYMENT_LIST;
    public static String OTC_PAYMENT_CREATE;
    public static String OTC_PAYMENT_UPDATE;
    public static String OTC_PAYMENT_DELETE;
    public static String OTC_PAYMENT_VISIBLE;

    public static void initOTCUrls() {
        FINANCE_ASSET_LIST = UrlsConfig.API_SERVER_URL + "mapi/finance/asset/list";
        FINANCE_ORDER_LIST = UrlsConfig.API_SERVER_URL + "mapi/finance/record/list";
        FINANCE_LIST = UrlsConfig.API_SERVER_URL + "mapi/finance/list";
        FINANCE_DETAIL = UrlsConfig.API_SERVER_URL + "mapi/finance/get";
        FINANCE_ASSET_DETAIL = UrlsConfig.API_SERVER_URL + "mapi/finance/asset/get";
        FINANCE_PURCHASE = UrlsConfig.API_SERVER_URL + "mapi/finance/purchase";
        FINANCE_REDEEM = UrlsConfig.API_SERVER_URL + "mapi/finance/redeem";
        FINANCE_RECORD_GET = UrlsConfig.API_SERVER_URL + "mapi/finance/record/get";

        // OTC paths start with api/otc/ and finance paths with mapi/, so each group depends only
        // on its own base URL.
        OTC_CONFIG = UrlsConfig.API_OTC_URL + "api/otc/config";
        OTC_ITEM_LIST = UrlsConfig.API_OTC_URL + "api/otc/item/list";
        OTC_ITEM_GET = UrlsConfig.API_OTC_URL + "api/otc/item/get";
        OTC_USER_INFO = UrlsConfig.API_OTC_URL + "api/otc/user/info";
        OTC_ORDER_CREATE = UrlsConfig.API_OTC_URL + "api/otc/order/create";
        OTC_ORDER_GET = UrlsConfig.API_OTC_URL + "api/otc/order/get";
        OTC_ORDER_PAY = UrlsConfig.API_OTC_URL + "api/otc/order/pay";
        OTC_ORDER_FINISH = UrlsConfig.API_OTC_URL + "api/otc/order/finish";
        OTC_ORDER_CANCEL = UrlsConfig.API_OTC_URL + "api/otc/order/cancel";
        OTC_ORDER_APPEAL = UrlsConfig.API_OTC_URL + "api/otc/order/appeal";
        OTC_ORDER_PROOF_SUBMIT = UrlsConfig.API_OTC_URL + "api/otc/order/proof/submit";
        OTC_ORDER_PROOF_LIST = UrlsConfig.API_OTC_URL + "api/otc/order/proof/list";
        OTC_ORDER_LIST = UrlsConfig.API_OTC_URL + "api/otc/order/list";
        OTC_MESSAGE_LIST = UrlsConfig.API_OTC_URL + "api/otc/msg/list";
        OTC_MESSAGE_SEND = UrlsConfig.API_OTC_URL + "api/otc/msg/send";
        OTC_UPLOAD_IMAGE = UrlsConfig.API_OTC_URL + "api/otc/image/upload";
        OTC_ITEM_MY_LIST = UrlsConfig.API_OTC_URL + "api/otc/item/mine";
        OTC_ITEM_CREATE = UrlsConfig.API_OTC_URL + "api/otc/item/create";
        OTC_ITEM_OFFLINE = UrlsConfig.API_OTC_URL + "api/otc/item/offline";
        OTC_LAST_PRICE = UrlsConfig.API_OTC_URL + "api/otc/last_price";
        OTC_USER_NICKNAME = UrlsConfig.API_OTC_URL + "api/otc/user/nickname/set";
        OTC_PAYMENT_LIST = UrlsConfig.API_OTC_URL + "api/otc/payment/list";
        OTC_PAYMENT_CREATE = UrlsConfig.API_OTC_URL + "api/otc/payment/create";
        OTC_PAYMENT_UPDATE = UrlsConfig.API_OTC_URL + "api/otc/payment/update";
        OTC_PAYMENT_DELETE = UrlsConfig.API_OTC_URL + "api/otc/payment/delete";
        OTC_PAYMENT_VISIBLE = UrlsConfig.API_OTC_URL + "api/otc/payment/visible";
    }
}
