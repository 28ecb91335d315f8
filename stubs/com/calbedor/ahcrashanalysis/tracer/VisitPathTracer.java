// Stand-in for the host crash-analysis aspect VisitPathTracer: before-advice on activity/fragment life-cycle methods that
// records the visit path (kept in memory here; nothing is uploaded).
package com.calbedor.ahcrashanalysis.tracer;

import org.aspectj.lang.JoinPoint;

import java.util.LinkedList;

public class VisitPathTracer {

    private static final int MAX_PATH = 50;
    private static final VisitPathTracer INSTANCE = new VisitPathTracer();

    private final LinkedList<String> mPath = new LinkedList<String>();

    public static VisitPathTracer aspectOf() {
        return INSTANCE;
    }

    public static boolean hasAspect() {
        return true;
    }

    public void onActivityCreateBefore(JoinPoint joinPoint) {
        record("activity create", joinPoint);
    }

    public void onActivityResumeBefore(JoinPoint joinPoint) {
        record("activity resume", joinPoint);
    }

    public void onActivityDestroyBefore(JoinPoint joinPoint) {
        record("activity destroy", joinPoint);
    }

    public void onFragmentCreateBefore(JoinPoint joinPoint) {
        record("fragment create", joinPoint);
    }

    public void onFragmentResumeBefore(JoinPoint joinPoint) {
        record("fragment resume", joinPoint);
    }

    /** The recorded steps, oldest first. */
    public synchronized String[] getVisitPath() {
        return mPath.toArray(new String[mPath.size()]);
    }

    private synchronized void record(String step, JoinPoint joinPoint) {
        Object target = joinPoint == null ? null : joinPoint.getTarget();
        mPath.add(step + ": " + (target == null ? "?" : target.getClass().getName()));
        while (mPath.size() > MAX_PATH) {
            mPath.removeFirst();
        }
    }
}
