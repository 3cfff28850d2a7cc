package io.bhex.sdk.account;

/**
 * 登录成功后经EventBus发出, 页面据此刷新登录后才有的内容.
 */
public class EventLogin {
}
