/*
 * Runs the fragment's view-creation body inside an around advice. It unpacks the fragment,
 * inflater, container, saved state and join point from the closure state and returns the body's
 * view.
 */
package com.calbedor.plugin.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractLiveListFragment$AjcClosure1 extends AroundClosure {

    //构造方法
    public AbstractLiveListFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Reads this.state rather than the run argument, so the slot order must match the array
        // built in onCreateView.
        Object[] obj = this.state;
        AbstractLiveListFragment AbstractLiveListFragment = (AbstractLiveListFragment) obj[0];
        LayoutInflater inflater = (LayoutInflater) obj[1];
        ViewGroup container = (ViewGroup) obj[2];
        Bundle savedInstanceState = (Bundle) obj[3];
        JoinPoint joinPoint = (JoinPoint) obj[4];
        return AbstractLiveListFragment.onCreateViewBody(AbstractLiveListFragment, inflater, container, savedInstanceState, joinPoint);
    }
}
