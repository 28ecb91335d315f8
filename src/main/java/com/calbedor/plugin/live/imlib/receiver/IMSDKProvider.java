/*
 * Stores nothing: query and insert return null, while delete and update return 0; getType is the
 * only method with an effect, and it returns null after it may send the broadcast.
 */
package com.calbedor.plugin.live.imlib.receiver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * 调试用的 imsdk provider：content://imsdk/connect 与 content://imsdk/disconnect
 * 转成 TestConnectIMSDK 的测试广播（type 1 连接，type 2 断开）
 */
public class IMSDKProvider extends ContentProvider {

    public static final String AUTHORITY = "imsdk";

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded; there is nothing to prepare.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String action = uri.getLastPathSegment();
        // Any other last segment, including a null one from a URI with no path, maps to 0, and no
        // broadcast is sent.
        int type = "connect".equals(action) ? 1 : "disconnect".equals(action) ? 2 : 0;
        if (type != 0 && getContext() != null) {
            Intent intent = new Intent(TestConnectIMSDK.ACTION);
            // Setting the package limits delivery of the broadcast to receivers in this app's own
            // package.
            intent.setPackage(getContext().getPackageName());
            intent.putExtra("type", type);
            getContext().sendBroadcast(intent);
        }
        // Returns null for every URI, so callers never get a MIME type.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
