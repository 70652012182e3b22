package com.netease.androidcrashhandler.callback;

/**
 * 用户注册的事件回调：SDK 发生事件时以事件类型和 JSON 数据通知用户。
 */
public interface NTEventOccurCallBack {
  void onNTEventOccurCallBack(int type, String data);
}
