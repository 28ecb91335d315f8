/*
 * Lets around advice run RechargeFragment's view inflation later: the constructor stores the
 * argument array, and run unpacks it to call onCreateView_aroundBody0.
 */
package com.calbedor.plugin.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RechargeFragment$AjcClosure1 extends AroundClosure {
	public RechargeFragment$AjcClosure1(Object[] args) {
		super(args);
	}
	
	 public Object run(Object[] args) {
		Object[] state = super.state;
		// Each slot is cast by position, so the order must match the array built in
		// RechargeFragment.onCreateView.
		return RechargeFragment.onCreateView_aroundBody0((RechargeFragment)state[0],(LayoutInflater)state[1],(ViewGroup)state[2],(Bundle)state[3],(JoinPoint)state[4]);
	}
}
