package com.calbedor.plugin.live.util;

/**
 * Same methods as ScreenUtil (the float window code calls them under this name).
 */
public class ScreenUtils extends ScreenUtil {
}
