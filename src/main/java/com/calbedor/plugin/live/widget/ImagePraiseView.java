/*
 * Image button that likes a comment. If no user is logged in, a tap asks the host to log in and
 * stops. Otherwise, if the bound comment is not yet liked, it marks it liked, plays a short scale
 * pulse, sends the like request, and when the animation ends raises the count, selects itself and
 * updates the bound text view. setData must be called first for a tap to do more than the login
 * prompt.
 */
package com.calbedor.plugin.live.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.live.entity.CommentModel;
import com.calbedor.plugin.live.servant.LiveCommentPraiseServant;

public class ImagePraiseView extends ImageView implements View.OnClickListener{

	private CommentModel commentModel;
	private TextView textView;// 赞的文字
	private LoginCallbackListener callbackListener;
	/**
	 * Animation length in milliseconds.
	 */
	final int DURATION = 300;

	public ImagePraiseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(this);
	}
	public ImagePraiseView(Context context) {
		this(context, null);
	}
	public ImagePraiseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public void setData(CommentModel commentModel, TextView textView,LoginCallbackListener callbackListener) {
		this.commentModel = commentModel;
		this.textView = textView;
		this.callbackListener = callbackListener;
	}
	
	@Override
	public void onClick(View v) {
		if(!UserHelper.isLogin()){
			if(callbackListener != null){
				callbackListener.onDoLogin();
			}
			
			return;
		}else if(commentModel != null && !commentModel.isPraise()){
			// The comment is marked liked before the animation so a second tap during it is
			// ignored; the count only goes up in onAnimationEnd.
			commentModel.setPraise(true);

		   //缩放动画
		    PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("scaleX", 1f,1.4f,1f);
		    PropertyValuesHolder sy = PropertyValuesHolder.ofFloat("scaleY", 1f,1.4f,1f);

		    // Scales both axes from 1 to 1.4 and back to 1, so the view ends at its normal size.
		    ObjectAnimator anim =  ObjectAnimator.ofPropertyValuesHolder(this, sx,sy);
		    anim.setDuration(DURATION);
		    anim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Example: an upcount of 7 becomes 8 and the text view shows "8".
					commentModel.setUpcount(commentModel.getUpcount()+1);
					commentModel.setPraise(true);
					setSelected(true);
					if(textView!=null){
						textView.setText(commentModel.getUpcount()+"");
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
		    anim.start();

		  // The request is sent at the time of the tap, while the animation runs.
		  new LiveCommentPraiseServant().praise(commentModel.getId());
		}
	}

	/**
	 * Callback when login is required
	 */
	public interface LoginCallbackListener {
		void onDoLogin();
	}
}
