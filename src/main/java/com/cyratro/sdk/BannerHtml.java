package com.cyratro.sdk;

import android.content.Context;

/**
 * The pages of the border and close views. The layout page's script sizes and places the banner
 * and the close button through the Border, Banner and Close bridges, in dp.
 */
public class BannerHtml {

    public static final int CLOSE_SIZE = 40;

    public static String getLayoutHtml(Context context, int decoratorId) {
        return "<html><body style=\"margin:0\"><script>"
                + "var info = JSON.parse(Border.getInfo());"
                + "Border.setSize(info.bannerWidth, info.bannerHeight);"
                + "Border.setPosition(info.left, info.top);"
                + "Banner.setSize(info.bannerWidth, info.bannerHeight);"
                + "Banner.setPosition(info.left, info.top);"
                + "Close.setSize(" + CLOSE_SIZE + ", " + CLOSE_SIZE + ");"
                + "Close.setPosition(info.left + info.bannerWidth - " + CLOSE_SIZE + ", info.top);"
                + "</script></body></html>";
    }

    public static String getBorderHtml(Context context, int decoratorId) {
        return "<html><body style=\"margin:0\"><div style=\"width:" + CLOSE_SIZE + "px;height:" + CLOSE_SIZE
                + "px;line-height:" + CLOSE_SIZE + "px;text-align:center;font:bold 24px sans-serif;"
                + "color:#fff;background:#333;border-radius:50%\">&#x2715;</div></body></html>";
    }
}
