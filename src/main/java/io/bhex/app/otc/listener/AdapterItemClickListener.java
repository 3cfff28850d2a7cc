package io.bhex.app.otc.listener;

/**
 * 收款方式列表行的点击监听. 行内的点击由适配器的OnItemChildClickListener交给页面处理.
 */
public interface AdapterItemClickListener {
}
