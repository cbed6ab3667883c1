/*
 * Stand-in for the Weibo SDK's exception (com.weibo.sdk.android), compiled with the app in place of
 * the SDK's jar; not the SDK. The stand-in's sign-in raises none.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
