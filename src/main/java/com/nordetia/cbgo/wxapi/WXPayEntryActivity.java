package com.nordetia.cbgo.wxapi;

/**
 * WeChat opens this activity with its answer to a payment; it hands the answer on like
 * WXEntryActivity.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
