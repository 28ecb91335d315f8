// Stand-in for the host's image loader FailReason: why a load failed.
package com.cubic.autohome.common.view.image.core.assist;

public class FailReason {

    private final Throwable mCause;

    public FailReason(Throwable cause) {
        mCause = cause;
    }

    public Throwable getCause() {
        return mCause;
    }
}
