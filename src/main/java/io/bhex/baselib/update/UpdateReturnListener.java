/*
 * Callbacks for the four outcomes of a version check; two carry the response.
 */
package io.bhex.baselib.update;

/**
 * 版本检查的结果通知(UpdateAgent.setOnUpdateReturnListener)
 */
public interface UpdateReturnListener {

    void onNoWifi();

    void onNoUpdate(UpdateResponseIntf data);

    void onHasUpdate(UpdateResponseIntf data);

    void onError();
}
