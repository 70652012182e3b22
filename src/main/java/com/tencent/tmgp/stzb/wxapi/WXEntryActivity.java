/*
 * Reuses WXEntry unchanged as an activity under this package's wxapi path.
 */
package com.tencent.tmgp.stzb.wxapi;

import com.netease.ntsharesdk.platform.WXEntry;

public class WXEntryActivity extends WXEntry {

}
