/*
 * Wraps the arguments of a CommentFragment.onCreateView call so that around advice can run the
 * original body later; run casts the state array by position and calls onCreateView_aroundBody0.
 */
package com.calbedor.plugin.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CommentFragment$AjcClosure1 extends AroundClosure {
   public CommentFragment$AjcClosure1(Object[] args) {
       super(args);
   }
   public Object run(Object[] args) {
       Object[] state = this.state;
       return CommentFragment.onCreateView_aroundBody0((CommentFragment)state[0], (LayoutInflater)state[1], (ViewGroup)state[2], (Bundle)state[3], (JoinPoint)state[4]);
   }
}
