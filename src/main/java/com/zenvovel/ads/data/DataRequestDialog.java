/*
 * Collects age, gender and phone number from the user in a MaterialDialog built from a custom
 * layout. show creates the dialog with auto-dismiss off and wires the OK button to submit. submit
 * validates phone, then age, then gender, and keeps the dialog open with a toast for the first
 * problem it finds. On success it saves the three values through DataManager, sets the preference
 * flag that isShown reads, and dismisses. Every dismissal reaches onDismiss, which notifies the
 * listener.
 */
package com.zenvovel.ads.data;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.annotation.Keep;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvovel.ads.R;
import com.zenvovel.ads.RequestParameters;
import com.zenvovel.ads.preferences.Preferences;
import com.zenvovel.ads.utils.PhoneValidator;
import com.zenvovel.ads.utils.ResultGuard;

import java.util.Arrays;
import java.util.List;

/**
 * Dialog responsible for interactively requesting
 * age, gender and phone number from the user.
 */
@Keep
public class DataRequestDialog extends ContextWrapper implements DialogInterface.OnDismissListener {

    /* constants */

    private static final String KEY_PREFERENCE = "dataRequestShown";

    /* instance - state */

    private MaterialDialog mDialog;
    /**
     * Filled in by show from the custom view; while they are still null, the getters report
     * missing input.
     */
    private EditText mEditAge, mEditPhone;
    private Listener mListener;
    private Spinner mSpinnerGender;

    /* instance - overrides */

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Fires on every dismissal (a valid submit, Cancel, or a missing custom view), so the
        // listener cannot tell these cases apart.
        if (mListener != null) mListener.onDataRequestFinished();
    }

    /* constructor */

    public DataRequestDialog(Context base) {
        super(base);
    }

    /* private methods */

    private ArrayAdapter<GenderOption> createGenderAdapter() {
        // List order sets the spinner order, and a spinner selects its first item by default, so
        // male is preselected.
        List<GenderOption> options = Arrays.asList(
                new GenderOption(RequestParameters.Gender.MALE, getString(R.string.zenvovel_male)),
                new GenderOption(RequestParameters.Gender.FEMALE, getString(R.string.zenvovel_female))
        );
        ArrayAdapter<GenderOption> adapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        return adapter;
    }

    private static Integer parseAge(String text) {
        return Integer.parseInt(text);
    }

    /**
     * Returns -1 as a "no age" value; submit rejects anything up to 0, so "abc" gives -1 and "0"
     * gives 0, both rejected, while "25" is accepted.
     */
    private int getAge() {
        if (mEditAge == null) return -1;
        String text = mEditAge.getText().toString();
        // falls back to -1 when the text is not a number
        return ResultGuard.tryGet(() -> parseAge(text), -1);
    }

    private RequestParameters.Gender getGender() {
        if (mSpinnerGender == null) return null;
        // Every item comes from createGenderAdapter, so the cast holds; null results only when the
        // spinner is missing.
        return ((GenderOption) mSpinnerGender.getSelectedItem()).gender;
    }

    private String getPhone() {
        if (mEditPhone == null) return null;
        return mEditPhone.getText().toString();
    }

    private void submit(MaterialDialog dialog, DialogAction which) {
        int age = getAge();
        RequestParameters.Gender gender = getGender();
        String phone = getPhone();

        // Checks run phone, age, then gender, so if phone and age are both bad, only the phone
        // toast appears; each early return leaves the dialog open because autoDismiss is off.
        if (!PhoneValidator.isValid(phone)) {
            toast(R.string.zenvovel_invalid_phone);
            return;
        }

        if (age <= 0) {
            toast(R.string.zenvovel_invalid_age);
            return;
        }

        if (gender == null) {
            toast(R.string.zenvovel_invalid_gender);
            return;
        }

        // Values are stored only once all three checks have passed.
        DataManager.setAge(this, age);
        DataManager.setGender(this, gender);
        DataManager.setPhoneNumber(this, phone);

        // set this dialog as shown
        Preferences.get(this).edit()
                .putBoolean(KEY_PREFERENCE, true)
                .apply();

        // Dismissing here triggers onDismiss and so the listener.
        dialog.dismiss();
    }

    private void toast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_LONG).show();
    }

    /* public methods */

    public static boolean isShown(Context context) {
        // Defaults to false and is set only by a successful submit, so cancelling leaves it false
        // and DataRequestActivity.start will show the dialog again unless forced otherwise.
        return Preferences.get(context).getBoolean(KEY_PREFERENCE, false);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void show() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        // With autoDismiss off, a button press does not close the dialog, so each callback must
        // call dismiss itself; this is what lets submit reject input.
        builder.autoDismiss(false);
        builder.customView(R.layout.zenvovel_dialog_data_request, true);
        builder.dismissListener(this);
        builder.negativeText(R.string.zenvovel_cancel);
        builder.positiveText(R.string.zenvovel_ok);
        builder.onNegative(mNegativeCallback);
        builder.onPositive(mPositiveCallback);

        MaterialDialog dialog = builder.show();
        View view = dialog.getCustomView();
        // Without a custom view nothing can be read, so the dialog closes at once, which still
        // notifies the listener.
        if (view == null) {
            dialog.dismiss();
            return;
        }

        mEditAge = (EditText) view.findViewById(R.id.editAge);
        mEditPhone = (EditText) view.findViewById(R.id.editPhone);
        mSpinnerGender = (Spinner) view.findViewById(R.id.spinnerGender);
        mSpinnerGender.setAdapter(createGenderAdapter());
    }

    /* interface implementations */

    private final MaterialDialog.SingleButtonCallback mNegativeCallback =
            (dialog, which) -> dismissDialog(dialog, which);

    /**
     * Field initializers run during construction, so both callbacks exist before show hands them
     * to the builder.
     */
    private final MaterialDialog.SingleButtonCallback mPositiveCallback =
            (dialog, which) -> submit(dialog, which);

    /* interfaces */

    @Keep
    public interface Listener {
        void onDataRequestFinished();
    }

    /* classes */

    private class GenderOption {

        RequestParameters.Gender gender;
        String label;

        GenderOption(RequestParameters.Gender gender, String label) {
            this.gender = gender;
            this.label = label;
        }

        @Override
        public String toString() {
            // ArrayAdapter shows each item's toString, so this supplies the spinner's visible
            // text.
            return label;
        }

    }

    /* static methods */

    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        // The button that was pressed is ignored; Cancel always simply dismisses.
        dialog.dismiss();
    }

}
