// Stand-in for the host UI-analysis aspect AHUIInjector: around-advice on Fragment.onCreateView that proceeds with the
// real body and returns its view.
package com.calbedor.uianalysis;

import android.view.View;

import org.aspectj.lang.ProceedingJoinPoint;

public class AHUIInjector {

    private static final AHUIInjector INSTANCE = new AHUIInjector();

    public static AHUIInjector aspectOf() {
        return INSTANCE;
    }

    public View aroundAllFragmentCreateView(ProceedingJoinPoint joinPoint) {
        try {
            return (View) joinPoint.proceed();
        } catch (RuntimeException e) {
            throw e;
        } catch (Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
