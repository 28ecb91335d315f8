/*
 * Lets around advice run VideoFragment's view-creation body later: the constructor stores the
 * argument array, and run unpacks it to call onCreateView_aroundBody0.
 */
package com.calbedor.plugin.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VideoFragment$AjcClosure1 extends AroundClosure {
	public VideoFragment$AjcClosure1(Object[] args) {
		super(args);
	}
	
	 public Object run(Object[] args) {
		Object[] state = super.state;
		// Each slot is cast by position, so the array must hold fragment, inflater, container,
		// bundle and join point in that order.
		return VideoFragment.onCreateView_aroundBody0((VideoFragment)state[0],(LayoutInflater)state[1],(ViewGroup)state[2],(Bundle)state[3],(JoinPoint)state[4]);
	}
}
