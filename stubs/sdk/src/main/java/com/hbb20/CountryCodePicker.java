// Stand-in for the country code picker library (com.hbb20:ccp), which no registry here serves:
// a text view showing the selected code that opens a plain list dialog of country codes.
package com.hbb20;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountryCodePicker extends TextView {
    /**
     * The library's picker lists every country with its name and flag; this stub offers only these
     * ten codes, with no names, and starts on the first one.
     */
    private static final String[] CODES = {"86", "852", "853", "886", "1", "44", "81", "82", "65", "61"};

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }

    public interface DialogEventsListener {
        void onCcpDialogOpen(Dialog dialog);

        void onCcpDialogDismiss(DialogInterface dialogInterface);

        void onCcpDialogCancel(DialogInterface dialogInterface);
    }

    private String selectedCode = CODES[0];
    private OnCountryChangeListener countryChangeListener;
    private DialogEventsListener dialogEventsListener;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(getSelectedCountryCodeWithPlus());
        setOnClickListener(v -> showDialog());
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + selectedCode;
    }

    public int getSelectedCountryCodeAsInt() {
        return Integer.parseInt(selectedCode);
    }

    public void setCountryForPhoneCode(int code) {
        selectedCode = String.valueOf(code);
        setText(getSelectedCountryCodeWithPlus());
        if (countryChangeListener != null) {
            countryChangeListener.onCountrySelected();
        }
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        countryChangeListener = listener;
    }

    public void setDialogEventsListener(DialogEventsListener listener) {
        dialogEventsListener = listener;
    }

    /**
     * The library applies this typeface to the picker's dialog; this stub sets it on the picker's
     * own text instead.
     */
    public void setDialogTypeFace(Typeface typeface) {
        setTypeface(typeface);
    }

    private void showDialog() {
        String[] items = new String[CODES.length];
        for (int i = 0; i < CODES.length; i++) {
            items[i] = "+" + CODES[i];
        }
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setItems(items, (d, which) -> setCountryForPhoneCode(Integer.parseInt(CODES[which])))
                .create();
        if (dialogEventsListener != null) {
            DialogEventsListener listener = dialogEventsListener;
            dialog.setOnDismissListener(listener::onCcpDialogDismiss);
            dialog.setOnCancelListener(listener::onCcpDialogCancel);
            dialog.show();
            listener.onCcpDialogOpen(dialog);
        } else {
            dialog.show();
        }
    }
}
