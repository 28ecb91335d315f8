/*
 * Subclasses UmsParams without adding members, inheriting all its behaviour.
 */
package com.calbedor.plugin.live.constant;

import com.calbedor.mainlib.business.analysis.UmsParams;

public class LiveUmsParam extends UmsParams {
}
