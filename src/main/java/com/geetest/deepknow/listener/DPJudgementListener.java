package com.geetest.deepknow.listener;

/**
 * Listener handed to DPAPI.emitSenseData together with a DPJudgementBean.
 *
 * DPAPI only passes it on: the code that calls back into it sits behind JniLib1542801658 and is
 * not visible, so no callback methods are declared here.
 */
public interface DPJudgementListener {
}
