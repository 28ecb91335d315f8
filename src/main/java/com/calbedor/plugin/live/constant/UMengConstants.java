/*
 * Empty constants holder class; it declares no fields or methods.
 */
package com.calbedor.plugin.live.constant;

public class UMengConstants {

}
