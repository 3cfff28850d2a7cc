package io.bhex.app.event;

/**
 * 撤销全部当前委托, 经EventBus发给当前委托列表.
 */
public class RevokeOrderEvent {
}
