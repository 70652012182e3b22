/*
 * Stand-in for the partner app's share SDK (outside code): receives what handleIntent reads.
 */
package com.netease.godlikeshare;

public interface IGLAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
