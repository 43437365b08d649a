/*
 * Stand-in for WhatsApp (the host that receives sticker packs): the activity behind
 * com.whatsapp.intent.action.ENABLE_STICKER_PACK. It records the pack for the WhatsApp package
 * the intent went to and answers RESULT_OK. Started by tests and the start program with the
 * app's intent.
 */
package com.whatsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AddStickerPackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        StickerWhitelistProvider.addedPacks(intent.getPackage()).add(
                intent.getStringExtra("sticker_pack_authority") + "/" + intent.getStringExtra("sticker_pack_id"));
        setResult(RESULT_OK);
        finish();
    }
}
