/*
 * Connection step that connects the chat client with a token. The connect call is submitted to the
 * executor inherited from State. On success it sets RYInitialization's current user and reports
 * success with the string the client returns; otherwise it records an error message and reports
 * failure.
 */
package com.calbedor.plugin.live.core.interactor.connect;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.live.entity.ChatMessageModel;
import com.calbedor.plugin.live.message.MsgProviderHelper;
import com.calbedor.plugin.live.message.RYInitialization;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class ConnectRYState extends State {

    private String token;

    public ConnectRYState(String token) {
        this.token = token;
        setState(2);
    }

    @Override
    public void handle(final Connect connect, final IConnectListener connectListener) {
        // The connect call is made from the executor task, not from the calling thread.
        SINGLETHREADEXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                RYInitialization.getInstance().connect(token, new RongIMClient.ConnectCallback() {
                    /**
                     * 当前token不正确
                     */
                    @Override
                    public void onTokenIncorrect() {
                        // The error message is set only when a listener exists, so with no
                        // listener a failure records nothing.
                        if (connectListener != null) {
                            setErrorMsg("onTokenIncorrect");
                            connectListener.connectFail(ConnectRYState.this);
                        }
                    }

                    @Override
                    public void onSuccess(String s1) {
                        // Before success is reported, the client's user is set from the logged-in
                        // account, or from a random user when nobody is logged in. An empty
                        // portrait URL becomes a null Uri instead of being parsed.
                        ChatMessageModel.UserInfo userInfo = getCurrentUser();
                        UserInfo rUser = new UserInfo(userInfo.getId(), userInfo.getName(), TextUtils.isEmpty(userInfo.getPortraitUri()) ? null : Uri.parse(userInfo.getPortraitUri()));
                        RYInitialization.getInstance().setCurrentUser(rUser);
                        if (connectListener != null) {
                            connectListener.connectSuccess(ConnectRYState.this, s1);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (connectListener != null) {
                            setErrorMsg(errorCode != null ? errorCode.getMessage() : "");
                            connectListener.connectFail(ConnectRYState.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * A logged-in user's id is turned into a string, and a missing picture becomes an empty
     * string. Otherwise the user falls back to MsgProviderHelper's random user.
     */
    public ChatMessageModel.UserInfo getCurrentUser() {
        if (UserHelper.isLogin()) {
            User user = UserHelper.getUser();
            return new ChatMessageModel.UserInfo("" + user.getUserId(),
                    user.getUserName(), TextUtils.isEmpty(user.getUserPicUrl()) ? "" : user.getUserPicUrl());
        }
        return MsgProviderHelper.getRandomUser();
    }
}
