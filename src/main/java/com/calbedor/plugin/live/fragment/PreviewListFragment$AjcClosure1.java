/*
 * Carries the arguments of PreviewListFragment.onCreateView to an AspectJ around advice; when the
 * advice proceeds, run unpacks them and returns the view inflated by onCreateView_aroundBody0.
 */
package com.calbedor.plugin.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PreviewListFragment$AjcClosure1 extends AroundClosure {
	public PreviewListFragment$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// Index order must match the array built in PreviewListFragment.onCreateView: receiver,
		// inflater, container, bundle, join point.
		Object[] state = this.state;
		PreviewListFragment ajc$this = (PreviewListFragment) state[0];
		LayoutInflater inflater = (LayoutInflater) state[1];
		ViewGroup container = (ViewGroup) state[2];
		Bundle savedInstanceState = (Bundle) state[3];
		return PreviewListFragment.onCreateView_aroundBody0(ajc$this, inflater, container, savedInstanceState, (JoinPoint) state[4]);
	}
}
