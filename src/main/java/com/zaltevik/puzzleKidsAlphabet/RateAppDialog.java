package com.zaltevik.puzzleKidsAlphabet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

public class RateAppDialog extends a.e.a.d implements DialogInterface.OnClickListener {
    private final String logTag = "skpzgmtt";

    /* The activity that creates an instance of this dialog fragment must
 * implement this interface in order to receive event callbacks.
 * Each method passes the DialogFragment in case the host needs to query it. */
    public interface RateAppDialogListener {
        void onRateYes(a.e.a.d dialog);
        void onRateNo(a.e.a.d dialog);
        void onRateLater(a.e.a.d dialog);
    }
    // Use this instance of the interface to deliver action events
    RateAppDialogListener listener;
    @Override
    public void a(Context context) {
        super.a(context);
        // Verify that the host activity implements the callback interface
        // Instantiate the RateAppDialogListener so we can send events to the host
        a.e.a.j activity = d();
        try {
            listener = (RateAppDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }


    @Override
    public Dialog n(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.d());

        builder.setTitle(R.string.dialog_rate_app);
        builder.setNeutralButton(R.string.maybe, this);
        builder.setNegativeButton(R.string.no_rate, this);
        builder.setPositiveButton(R.string.yes_rate, this);
        builder.setMessage(R.string.message_text);
        AlertDialog theAlertDialog = builder.create();
        return theAlertDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        String s = "Dialog Rate App: onCancel";
        Log.d(logTag, s);
    }
    @Override
    public void onClick (DialogInterface dialog, int which) {
        switch(which) {
            case DialogInterface.BUTTON_NEGATIVE:
                which = R.string.no_rate;
                listener.onRateNo(RateAppDialog.this);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                which = R.string.maybe;
                listener.onRateLater(RateAppDialog.this);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                which = R.string.yes_rate;
                listener.onRateYes(RateAppDialog.this);
                break;
            default:
                which = 0;
        }
        if (which > 0) {
            String s = "Dialog Rate App: " + t().getString(which);
            Log.d(logTag, s);
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        String s = "Dialog Rate App: onDismiss";
        Log.d(logTag, s);
    }

}
