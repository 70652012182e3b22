/*
 * Stand-in for the partner app's share SDK (outside code): a request that the partner app sent.
 */
package com.netease.godlikeshare;

public class BaseReq {
}
