package com.dalravik.aefiia.editor.ad;

/**
 * Empty marker type; subscribers react only to its arrival.
 */
public class ADDialogCloseEvent {
    //插屏广告关闭事件，由 adDialogClose 方法接收
}
