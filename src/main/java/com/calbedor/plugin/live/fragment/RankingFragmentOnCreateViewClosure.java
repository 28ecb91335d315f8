/*
 * Carries onCreateView's arguments through the AspectJ around advice. run ignores its parameter,
 * unpacks the stored state array by index, and calls RankingFragment.onCreateViewBody, so the
 * array order must match.
 */
package com.calbedor.plugin.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RankingFragmentOnCreateViewClosure extends AroundClosure {
    public RankingFragmentOnCreateViewClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RankingFragment rankingFragment = (RankingFragment) state[0];
        LayoutInflater layoutInflater = (LayoutInflater) state[1];
        ViewGroup viewGroup = (ViewGroup) state[2];
        Bundle bundle = (Bundle) state[3];
        JoinPoint joinPoint = (JoinPoint) state[4];
        return RankingFragment.onCreateViewBody(rankingFragment, layoutInflater, viewGroup, bundle, joinPoint);
    }
}
