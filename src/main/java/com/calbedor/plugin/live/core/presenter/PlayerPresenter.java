/*
 * Handles the non-playback work of the player fragment: subscribe and unsubscribe requests,
 * clearing a video surface to black, and the landscape comment dialog. Network results and dialog
 * events are reported back through LivePlayerView, and sent or abandoned comments go to the
 * fragment's LivingActivity. Every network callback first checks this presenter's destroyed flag
 * and the fragment's isFragmentDestroy, so results that arrive after teardown never reach the
 * view. The dialog's listeners work together so that sending, pressing Back or pressing an IME
 * action all end in the same dismiss handling.
 */
package com.calbedor.plugin.live.core.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.activity.LivingActivity;
import com.calbedor.plugin.live.core.BasePresenter;
import com.calbedor.plugin.live.core.view.LivePlayerView;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.fragment.PlayerFragment;
import com.calbedor.plugin.live.servant.SetSubscribeRoomStartServant;
import com.calbedor.plugin.live.widget.AHBottomDialog;
import com.calbedor.plugin.live.widget.SendMsgEditText;
import com.pili.pldroid.player.AVOptions;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class PlayerPresenter implements BasePresenter{

    private PlayerFragment mPlayerFragment;
    /**
     * Set by onDestroy and read together with the fragment's isFragmentDestroy in every response
     * callback, so late results are dropped instead of updating a torn-down view.
     */
    private boolean mDestroy;
    private LivePlayerView mLivePlayerView;

    public PlayerPresenter(PlayerFragment playerFragment,LivePlayerView livePlayerView) {
        this.mPlayerFragment = playerFragment;
        this.mLivePlayerView = livePlayerView;
    }


    /**
     * An empty or null channel id reports subscribeFail at once with no request; otherwise the
     * servant is built with 1, while requestCancelSubscribe builds it with 0.
     */
    public void requestSubscribe(String channelId) {

        if (TextUtils.isEmpty(channelId)) {
            mLivePlayerView.subscribeFail();
            return;
        }
        SetSubscribeRoomStartServant servant = new SetSubscribeRoomStartServant(channelId,1);
        servant.requestSubscribe(new ResponseListener<NetModel>() {
            @Override
            public void onReceiveData(NetModel netModel, EDataFrom eDataFrom, Object o) {
                if (mDestroy || mPlayerFragment.isFragmentDestroy()) {
                    return;
                }
                // A response that arrives but does not report success is treated the same as a
                // network failure.
                if (netModel.isSuccess()) {
                    mLivePlayerView.subscribeSuccess();
                } else {
                    mLivePlayerView.subscribeFail();
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                if (mDestroy || mPlayerFragment.isFragmentDestroy()) {
                    return;
                }
                mLivePlayerView.subscribeFail();
            }
        });
    }
    /**
     * Mirrors requestSubscribe: an empty id fails immediately, and otherwise the servant gets 0
     * and results go to the cancel callbacks on the view.
     */
    public void requestCancelSubscribe(String channelId) {

        if (TextUtils.isEmpty(channelId)) {
            mLivePlayerView.cancelSubscribeFail();
            return;
        }
        SetSubscribeRoomStartServant servant = new SetSubscribeRoomStartServant(channelId,0);
        servant.requestSubscribe(new ResponseListener<NetModel>() {
            @Override
            public void onReceiveData(NetModel netModel, EDataFrom eDataFrom, Object o) {
                if (mDestroy || mPlayerFragment.isFragmentDestroy()) {
                    return;
                }
                if (netModel.isSuccess()) {
                    mLivePlayerView.cancelSubscribeSuccess();
                } else {
                    mLivePlayerView.cancelSubscribeFail();
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                if (mDestroy || mPlayerFragment.isFragmentDestroy()) {
                    return;
                }
                mLivePlayerView.cancelSubscribeFail();
            }
        });
    }

    /**
     * Builds the same options as LiveVideoPresenter.getAVOptions: the live flag selects 1 or 0 for
     * mediacodec, live-streaming and delay-optimization, and the buffers are 2000 ms with a 4000
     * ms cap.
     */
    public AVOptions getAVOptions( boolean isLive) {
        AVOptions options = new AVOptions();
        // the unit of timeout is ms
        int codec = isLive ? 1 : 0;
        options.setInteger("mediacodec", codec);
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("get-av-frame-timeout", 10 * 1000);
        options.setInteger("live-streaming", isLive ? 1 : 0);
        options.setInteger("start-on-prepared", 0);

        int buffertime = 2000; //the unit of buffer time is ms
        options.setInteger("delay-optimization", isLive ? 1 : 0);
        options.setInteger("cache-buffer-duration", buffertime);
        options.setInteger("max-cache-buffer-duration", buffertime*2);

        return options;
    }

    /**
     * Paints the given surface opaque black by creating a temporary EGL display, context and
     * window surface, clearing and swapping once, then tearing everything down; a null texture is
     * skipped, and any exception is caught and ignored.
     */
    public void clearSurface(SurfaceTexture surfaceTexture) {
        if (surfaceTexture != null) {
            try {
                EGL10 egl10 = (EGL10) EGLContext.getEGL();
                EGLDisplay display = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                egl10.eglInitialize(display, null);
                // Asks for an 8-bit-per-channel RGBA config that can render OpenGL ES 2; with a
                // one-element array, only the first matching config is taken.
                int[] attributes = {EGL10.EGL_RED_SIZE, 8,
                        EGL10.EGL_GREEN_SIZE, 8,
                        EGL10.EGL_BLUE_SIZE, 8,
                        EGL10.EGL_ALPHA_SIZE, 8,
                        EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL10.EGL_NONE, 0, EGL10.EGL_NONE
                };
                EGLConfig[] configs = new EGLConfig[1];
                int[] configNum = new int[1];
                egl10.eglChooseConfig(display, attributes, configs, configs.length, configNum);
                EGLConfig config = configs[0];
                // Client version 2 matches the ES2 bit requested in the config, so the GLES20
                // clear calls below are valid on this context.
                EGLContext context = egl10.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, new int[]{
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                        EGL14.EGL_NONE
                });
                EGLSurface eglSurface = egl10.eglCreateWindowSurface(display, config, surfaceTexture, new int[]{
                        EGL14.EGL_NONE
                });
                // The context must be current on the window surface before glClear runs, and the
                // swap is what posts the black frame to the texture.
                egl10.eglMakeCurrent(display, eglSurface, eglSurface, context);
                GLES20.glClearColor(0, 0, 0, 1);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                egl10.eglSwapBuffers(display, eglSurface);
                // Teardown runs in this order: destroy the surface, unbind the context, destroy
                // the context, then terminate the display.
                egl10.eglDestroySurface(display, eglSurface);
                egl10.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                egl10.eglDestroyContext(display, context);
                egl10.eglTerminate(display);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 横屏输入评论
     */

    public AHBottomDialog showSendMessageView(String mInitString) {
        // Builds and shows the landscape comment dialog pre-filled with mInitString, wires the
        // send paths, and returns the shown dialog so the caller can keep or dismiss it.
        final TextView inputConut;
        final SendMsgEditText sendMessageEdt;
        final Button button ;
        // The content view comes from getContentViewResId, so the send button, counter and edit
        // text can be looked up right after construction.
        final AHBottomDialog mSendMessageDialog = new AHBottomDialog(mPlayerFragment.getActivity(), R.style.dialogWindowNoAnim) {

            @Override
            protected int getContentViewResId() {
                return R.layout.layout_live_comment_landscape;
            }
        };
        button = (Button) mSendMessageDialog.getContentView().findViewById(R.id.send_message_btn);
        inputConut  = (TextView) mSendMessageDialog.getContentView().findViewById(R.id.input_count);
        sendMessageEdt = (SendMsgEditText) mSendMessageDialog.getContentView().findViewById(R.id.send_message_edt);
        sendMessageEdt.reset(true);
        sendMessageEdt.setOnEditKeyPreImeListener(new SendMsgEditText.OnEditKeyPreImeListener() {
            @Override
            public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                // A released Back key, while the dialog is showing, dismisses the dialog and
                // consumes the event before the input method sees it; any other key is left to
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mSendMessageDialog != null && mSendMessageDialog.isShowing()) {
                    mSendMessageDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        sendMessageEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = sendMessageEdt.getText().toString();
                // The counter shows SendMsgEditText's remaining count and is disabled at 0. The
                // send button is enabled only when the trimmed text is non-empty, so text of three
                // spaces keeps it disabled.
                final int remainCount = sendMessageEdt.getRemainCount(text);
                inputConut.setText(remainCount + "");
                inputConut.setEnabled(remainCount != 0 ? true : false);
                button.setEnabled(!TextUtils.isEmpty(text.trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Set after the watcher is attached so the counter and button already reflect the initial
        // text; the cursor then moves to the end.
        sendMessageEdt.setText(mInitString);
        sendMessageEdt.setSelection(sendMessageEdt.getText().length());
        sendMessageEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done and Send both act like the button: trim, clear, send, dismiss; other
                // actions return false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                    String mainContent = sendMessageEdt.getText().toString().trim();
                    sendMessageEdt.clearComposingText();
                    // The field is cleared before dismiss, so onDismiss then reports an empty
                    // draft for a message that was just sent.
                    sendMessageEdt.setText("");
                    String msg = mainContent;
                    sendMessage(msg);
                    if (mSendMessageDialog != null && mSendMessageDialog.isShowing()) {
                        mSendMessageDialog.dismiss();
                    }
                    return true;
                }

                return false;

            }
        });
        button.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                String mainContent = sendMessageEdt.getText().toString().trim();
                sendMessageEdt.clearComposingText();
                sendMessageEdt.setText("");
                sendMessage(mainContent);
                if (mSendMessageDialog != null && mSendMessageDialog.isShowing()) {
                    mSendMessageDialog.dismiss();
                }
            }
        });

        // Notifies the view that the dialog is up, then posts the keyboard request on the edit
        // text 100 ms later, after the dialog has been shown.
        mSendMessageDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mLivePlayerView.showCommentDialog();
                sendMessageEdt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) mPlayerFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(sendMessageEdt, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 100);
            }
        });
        mSendMessageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mLivePlayerView.hideCommentDialog();
                // Whatever trimmed text is left in the field is passed to onMessageCancel with 1
                // when an activity is available, then the fragment resets its landscape send
                // button text.
                String mainContent = sendMessageEdt.getText().toString().trim();
                LivingActivity livingActivity = mPlayerFragment.getLivingActivity();
                if (livingActivity != null) {
                    livingActivity.onMessageCancel(1, mainContent);
                }
                mPlayerFragment.setSendButtonTextLandscape();
            }
        });
        mSendMessageDialog.show();
        return mSendMessageDialog;
    }

    /**
     * Empty content shows the comment_not_null toast and sends nothing; otherwise the text goes to
     * onMessageSend with 1, and it is dropped if getLivingActivity returns null.
     */
    private void sendMessage(String mainContent) {
        if (TextUtils.isEmpty(mainContent)) {
            AHCustomToast.makeTextShow(mPlayerFragment.getActivity(), 0, mPlayerFragment.getResources().getString(R.string.comment_not_null));
            return;
        }
        LivingActivity livingActivity = mPlayerFragment.getLivingActivity();
        if (livingActivity != null) {
            livingActivity.onMessageSend(1, mainContent);
        }
    }

    @Override
    public void onDestroy() {
        mDestroy = true;
    }
}
