/*
 * Stand-in for WhatsApp (the host that receives sticker packs): its whitelist provider, which
 * answers is_whitelisted?authority=..&identifier=.. with a "result" column, 1 for a pack that
 * AddStickerPackActivity recorded for this app package. Set up by tests and the start program
 * under <package>.provider.sticker_whitelist_check, never by the app.
 */
package com.whatsapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StickerWhitelistProvider extends ContentProvider {
    /** Packs added, by WhatsApp package, as "authority/identifier". */
    static final Map<String, Set<String>> ADDED = new HashMap<>();
    private String packageName;

    public static Set<String> addedPacks(String whatsAppPackage) {
        Set<String> packs = ADDED.get(whatsAppPackage);
        if (packs == null) {
            packs = new HashSet<>();
            ADDED.put(whatsAppPackage, packs);
        }
        return packs;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        packageName = info.authority.replace(".provider.sticker_whitelist_check", "");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
        String pack = uri.getQueryParameter("authority") + "/" + uri.getQueryParameter("identifier");
        cursor.addRow(new Object[]{addedPacks(packageName).contains(pack) ? 1 : 0});
        return cursor;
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
