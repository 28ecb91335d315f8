/*
 * Around-advice closure for PlayerFragment.onCreateView. The AspectJ runtime keeps the fragment,
 * inflater, container, saved state and join point in its state array, and run unpacks them and
 * calls onCreateView_aroundBody0 to execute the wrapped body.
 */
package com.calbedor.plugin.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayerFragment$AjcClosure1 extends AroundClosure {
  public PlayerFragment$AjcClosure1(Object[] args) {
    super(args);
  }
  public Object run(Object[] args) {
    // Reads the stored state, not the args parameter; indices 0 to 4 must match the order in which
    // that array was filled.
    Object[] state = (Object[])this.state;
    PlayerFragment fragment = (PlayerFragment)state[0];
        android.view.LayoutInflater inflater = (android.view.LayoutInflater)state[1];
        android.view.ViewGroup container = (android.view.ViewGroup)state[2];
        android.os.Bundle savedInstanceState = (android.os.Bundle)state[3];
    JoinPoint thisJP = (JoinPoint)state[4];
    return PlayerFragment.onCreateView_aroundBody0(fragment,inflater,container,savedInstanceState,thisJP);
  }
}
