/*
 * Holds the hosting WebviewPageActivity for the script object the page sees.
 */
package cn.draritro.sdk;

/**
 * 网页中 window.KKKSDK 对象
 */
class JsBridge {
    final WebviewPageActivity activity;

    JsBridge(WebviewPageActivity activity) {
        this.activity = activity;
    }
}
