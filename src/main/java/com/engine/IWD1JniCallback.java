/*
 * Callback contract: two methods each receive a type, byte data, link, title and content.
 */
package com.engine;

public interface IWD1JniCallback {
    void OnSetWD1Ad(int iType, byte[] bitmaplist, String firstLink, String title,
                    String content
    );
    void OnSetWD1AdIcon(int iType, byte[] icon, String firstLink, String title,
                    String content);
}
