package com.calbedor.plugin.live.storage.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.calbedor.plugin.live.entity.DisposerResult;
import com.calbedor.plugin.live.entity.HistoryDBModel;
import com.calbedor.plugin.live.storage.db.HistoryDao;

public class HistoryProvider extends ContentProvider {
    public static final String AUTHORITY = "com.calbedor.plugin.live.data.histories";
    public static final Uri CONTENT_URI_HISTORIES = Uri.parse("content://" + AUTHORITY + "/" + "live");
    private HistoryDao mHistoryDao;
    private static final int CODE_NOPARAM = 1;
    private static final int CODE_PARAM = 2;
    /**
     * Only the "live" path is registered, so match() gives CODE_NOPARAM for the histories URI and
     * NO_MATCH for anything else, including that URI with an id appended.
     */
    public static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        mUriMatcher.addURI(AUTHORITY, "live", CODE_NOPARAM);//int code:直播历史搜索获取
    }

    public HistoryProvider() {
    }

    @Override
    public boolean onCreate() {
        // Caches the DAO singleton; returning true tells the system the provider loaded.
        mHistoryDao = HistoryDao.getInstance();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        switch (mUriMatcher.match(uri)) {
            default:
                return null;
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {

        switch (mUriMatcher.match(uri)) {
            case CODE_NOPARAM:
                // The ContentValues keys "typeid", "contentid", "timestamp", "content" and
                // "is_hide" map one-to-one onto the model's setters.
                HistoryDBModel historyDBModel = new HistoryDBModel();
                historyDBModel.setTypeId(values.getAsInteger("typeid"));
                historyDBModel.setContentId(values.getAsInteger("contentid"));
                historyDBModel.setTimestamp(values.getAsString("timestamp"));
                historyDBModel.setContent(values.getAsString("content"));
                historyDBModel.setIsHide(values.getAsInteger("is_hide"));
                long id_in = HistoryDao.getInstance().add(historyDBModel);
                return ContentUris.withAppendedId(uri, id_in);
            default:
                return null;
        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        switch (mUriMatcher.match(uri)) {
            case CODE_NOPARAM:
                // A caller passing the histories URI to ContentResolver.getType gets back the
                // DAO's string for argument 20.
                return HistoryDao.getInstance().getLiveHistoryData(20);
            default:
                // Unmatched URIs get a formatted DisposerResult with code -1 and an error message
                // instead of null.
                return new DisposerResult(-1, "操作失败,请检查传入uri是否合法")  .format();
        }
    }
}
