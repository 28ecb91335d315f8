// Stand-in for the host crash-analysis aspect VisitPathTracer: before-advice on activity/fragment life-cycle methods that
// the host uses to record the visit path for crash reports; there is no crash report here, so nothing is recorded.
package com.calbedor.ahcrashanalysis.tracer;

import org.aspectj.lang.JoinPoint;

public class VisitPathTracer {

    private static final VisitPathTracer INSTANCE = new VisitPathTracer();

    public static VisitPathTracer aspectOf() {
        return INSTANCE;
    }

    public void onActivityCreateBefore(JoinPoint joinPoint) {
    }

    public void onActivityResumeBefore(JoinPoint joinPoint) {
    }

    public void onActivityDestroyBefore(JoinPoint joinPoint) {
    }

    public void onFragmentCreateBefore(JoinPoint joinPoint) {
    }

    public void onFragmentResumeBefore(JoinPoint joinPoint) {
    }
}
