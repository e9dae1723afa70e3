package com.dalravik.aefiia.editor.ad;

//视频广告关闭事件，由 adClose 方法接收
public class ADCloseEvent {
}
