/*
 * Stand-in (not rebuilt) for the app store's game-resource content provider (authority
 * com.huawei.appgallery.game.CONTENT_URI): answers the game's resource update with the files of the
 * folder <external storage>/Download/gameresource/<game package> (their file URIs, names and
 * lengths), and keeps the resource actions (BEGIN/END) and the update result it is sent. It runs in
 * the game's process, so the game's package is its own.
 */
package com.huawei.appgallery.game;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GameResourceProvider extends ContentProvider {
    public static final String AUTHORITY = "com.huawei.appgallery.game.CONTENT_URI";

    /** The actions and update results sent, in order ("BEGIN", "END", "result=0", ...). */
    public final List<String> received = new ArrayList<>();

    private File folder() {
        return new File(Environment.getExternalStorageDirectory(), "Download/gameresource/" + getContext().getPackageName());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        if ("queryDetail".equals(method)) {
            File[] files = folder().listFiles();
            if (files != null) {
                String[] uris = new String[files.length];
                String[] names = new String[files.length];
                long[] lengths = new long[files.length];
                for (int i = 0; i < files.length; i++) {
                    names[i] = files[i].getName();
                    uris[i] = Uri.fromFile(files[i]).toString();
                    lengths[i] = files[i].length();
                }
                reply.putStringArray("fileUris", uris);
                reply.putStringArray("fileNames", names);
                reply.putLongArray("fileLengths", lengths);
            }
        } else if ("submitResAction".equals(method)) {
            received.add(extras.getString("action"));
        } else if ("submitUpdateResult".equals(method)) {
            received.add("result=" + extras.getInt("result"));
        } else {
            throw new IllegalArgumentException("unknown method " + method);
        }
        reply.putInt("returnCode", 0);
        return reply;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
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
