package com.calbedor.plugin.live.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.live.entity.ChatMessageModel;

/**
 * Chat helpers: the signed-in user as a chat sender, and the comment box keyboard.
 */
public class Utils {

    /**
     * The signed-in user as a chat sender (id, name, avatar url). Signed out, a sender with empty
     * fields, which matches no one's id.
     */
    public static ChatMessageModel.UserInfo getCurrentUser() {
        User user = UserHelper.getUser();
        if (user == null) {
            return new ChatMessageModel.UserInfo("", "", "");
        }
        // The numeric user id is sent as its decimal string.
        return new ChatMessageModel.UserInfo(String.valueOf(user.getUserId()), user.getUserName(), user.getUserPicUrl());
    }

    /** Focuses the edit box and shows the keyboard for it. */
    public static void showKeyBoard(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        // Focus first: showSoftInput only opens the keyboard for the view that has focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, EditText editText) {
        // Same as InputMethodUtil.hideSoftInput with the edit box's window token.
        InputMethodUtil.hideSoftInput(context, editText);
    }
}
