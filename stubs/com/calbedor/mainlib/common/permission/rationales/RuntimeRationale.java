// Stand-in for the host app's mainlib RuntimeRationale: the rationale step of a permission request; it lets the request go on.
package com.calbedor.mainlib.common.permission.rationales;

public class RuntimeRationale {
}
