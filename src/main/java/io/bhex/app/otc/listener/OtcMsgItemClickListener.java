package io.bhex.app.otc.listener;

/**
 * 订单消息列表的宿主页面; 消息行的子控件点击(如上传凭证)经适配器的OnItemChildClickListener交给它
 */
public interface OtcMsgItemClickListener {
}
