/*
 * Sends a pack to WhatsApp as an explicit enable-pack intent and reports WhatsApp's refusal. A
 * subclass calls addStickerToWhatsApp with the pack's identifier and name. The chosen WhatsApp app
 * answers through onActivityResult under the ADD_PACK request code, where a cancelled result that
 * carries an error is logged and shown.
 */
package com.garrovel.sticker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that add a pack to WhatsApp: the consumer app when it is installed, else
 * the business app.
 */
public abstract class AddStickerPackActivity extends AppCompatActivity {
    /**
     * Request code of the enable-pack intent; onActivityResult acts only on results that carry
     * this code.
     */
    static final int ADD_PACK = 200;
    private static final String TAG = "AddStickerPackActivity";

    protected void addStickerToWhatsApp(String identifier, String stickerPackName) {
        String whatsAppPackage;
        // The consumer app is checked first, so with both apps installed the pack goes to the
        // consumer one.
        if (StickerFileLoader.isPackageInstalled(StickerFileLoader.CONSUMER_WHATSAPP_PACKAGE_NAME, getPackageManager())) {
            whatsAppPackage = StickerFileLoader.CONSUMER_WHATSAPP_PACKAGE_NAME;
        } else if (StickerFileLoader.isPackageInstalled(StickerFileLoader.BUSINESS_WHATSAPP_PACKAGE_NAME, getPackageManager())) {
            whatsAppPackage = StickerFileLoader.BUSINESS_WHATSAPP_PACKAGE_NAME;
        } else {
            // Neither app is installed and enabled, so a toast is shown and no intent is sent.
            Toast.makeText(this, R.string.add_pack_fail_no_whatsapp, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.setPackage(whatsAppPackage);
        intent.putExtra("sticker_pack_id", identifier);
        // WhatsApp uses this authority to query StickerContentProvider for the pack's data and
        // files.
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", stickerPackName);
        try {
            // A package that is installed but has no activity for this action throws here, and the
            // same no-WhatsApp toast is shown.
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.add_pack_fail_no_whatsapp, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * WhatsApp answers RESULT_CANCELED with a validation_error when it refuses the pack.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, successful results and cancels without data pass through silently.
        if (requestCode == ADD_PACK && resultCode == RESULT_CANCELED && data != null) {
            String validationError = data.getStringExtra("validation_error");
            if (validationError != null) {
                Log.e(TAG, "Validation failed: " + validationError);
                Toast.makeText(this, getString(R.string.add_pack_fail_prompt, validationError), Toast.LENGTH_LONG).show();
            }
        }
    }
}
