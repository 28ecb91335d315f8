// Stand-in for the host app's mainlib PluginDataHelper: cross-plug-in data by content Uri. The host's user provider is not
// here, so its "userlogout" request is carried out directly (the session is signed out); any other Uri is queried from the
// content resolver (null when no provider answers).
package com.calbedor.mainlib.common.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.user.UserHelper;

public class PluginDataHelper {

    private static final String PATH_USER_LOGOUT = "userlogout";

    public static Object getData(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (PATH_USER_LOGOUT.equals(uri.getLastPathSegment())) {
            UserHelper.signOut();
            return Boolean.TRUE;
        }
        Context context = PluginContext.getInstance().getContext();
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() > 0) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // No provider for this authority.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
