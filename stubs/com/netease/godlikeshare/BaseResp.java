/*
 * Stand-in for the partner app's share SDK (outside code): the result of a share, 0 for success.
 */
package com.netease.godlikeshare;

public class BaseResp {
    public int errorCode;
    public String errorMessage;
}
