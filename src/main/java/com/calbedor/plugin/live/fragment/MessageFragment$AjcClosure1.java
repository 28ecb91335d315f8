/*
 * Carries the arguments of MessageFragment.onCreateView to an AspectJ around advice; when the
 * advice proceeds, run unpacks them and returns whatever the static onCreateView_aroundBody0
 * returns.
 */
package com.calbedor.plugin.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MessageFragment$AjcClosure1 extends AroundClosure {
	public MessageFragment$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// The array is fixed when the closure is constructed; each index must hold the type cast
		// below, or run throws ClassCastException.
		Object[] state = (Object[]) this.state;
		MessageFragment ajc$this = (MessageFragment) state[0];
		LayoutInflater inflater = (LayoutInflater) state[1];
		ViewGroup container = (ViewGroup) state[2];
		Bundle savedInstanceState = (Bundle) state[3];
		return MessageFragment.onCreateView_aroundBody0(ajc$this, inflater, container, savedInstanceState, (JoinPoint) state[4]);
	}
}
