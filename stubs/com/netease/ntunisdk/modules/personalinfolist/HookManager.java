/*
 * Stand-in for the privacy-hook module (outside code), through which SDK code makes its
 * content-resolver queries: this one hands the query straight to the resolver.
 */
package com.netease.ntunisdk.modules.personalinfolist;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public class HookManager {
    public static Cursor queryContentResolver(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
