package com.zaltevik.puzzleKidsAlphabet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

public class RateAppDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private final String logTag = "skpzgmtt";

    /* The activity that creates an instance of this dialog fragment must
 * implement this interface in order to receive event callbacks.
 * Each method passes the DialogFragment in case the host needs to query it. */
    public interface RateAppDialogListener {
        void onRateYes(DialogFragment dialog);
        void onRateNo(DialogFragment dialog);
        void onRateLater(DialogFragment dialog);
    }
    // Use this instance of the interface to deliver action events
    RateAppDialogListener listener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        // Instantiate the RateAppDialogListener so we can send events to the host
        Activity activity = getActivity();
        try {
            listener = (RateAppDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        builder.setTitle(R.string.dialog_rate_app);
        builder.setNeutralButton(R.string.maybe, this);
        builder.setNegativeButton(R.string.no_rate, this);
        builder.setPositiveButton(R.string.yes_rate, this);
        builder.setMessage(R.string.message_text);
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d(logTag, "Dialog Rate App: onCancel");
    }
    @Override
    public void onClick (DialogInterface dialog, int which) {
        switch(which) {
            case DialogInterface.BUTTON_NEGATIVE:
                which = R.string.no_rate;
                listener.onRateNo(this);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                which = R.string.maybe;
                listener.onRateLater(this);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                which = R.string.yes_rate;
                listener.onRateYes(this);
                break;
            default:
                which = 0;
        }
        if (which > 0) {
            Log.d(logTag, "Dialog Rate App: " + getResources().getString(which));
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(logTag, "Dialog Rate App: onDismiss");
    }

}
