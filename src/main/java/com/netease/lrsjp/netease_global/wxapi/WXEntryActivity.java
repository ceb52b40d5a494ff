/*
 * Subclasses the imported entry activity unchanged, reusing all of its behavior.
 */
package com.netease.lrsjp.netease_global.wxapi;

import com.netease.mpay.oversea.thirdapi.WeChatEntryActivity;

public class WXEntryActivity extends WeChatEntryActivity {

}
