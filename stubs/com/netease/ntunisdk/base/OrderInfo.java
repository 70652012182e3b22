/*
 * Stand-in for the UniSDK framework's order type, which the plug-ins here only pass through.
 */
package com.netease.ntunisdk.base;

public class OrderInfo {
}
