package com.zaltevik.puzzleKidsAlphabet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Settings dialog built from an inflated layout with three image buttons for ad removal, rating
 * and OurAppClickListener. Each button gets its own listener, which holds this dialog, and a
 * cancel button dismisses it. When PurchaseManager already reports ad-free, the row holding the
 * ad-free button is hidden.
 */
public class SettingsDialog extends DialogFragment {

    private ImageButton adFreeButton;
    private ImageButton rateButton;
    private ImageButton ourAppButton;
    PurchaseManager purchaseManager;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fetched here so PurchaseClickListener can read the product id through this dialog; it
        // stays null until onCreateDialog runs.
        purchaseManager = PurchaseManager.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.dialogsetting, null);
        adFreeButton = view.findViewById(R.id.btnAdFree);
        rateButton = view.findViewById(R.id.btnRateMe);
        ourAppButton = view.findViewById(R.id.btnOurApp);
        LinearLayout freeLayout = view.findViewById(R.id.linearlayout_adfree);

        adFreeButton.setOnClickListener(new PurchaseClickListener(this));
        rateButton.setOnClickListener(new RateClickListener(this));
        ourAppButton.setOnClickListener(new OurAppClickListener(this));

        builder.setView(view)
                .setTitle(R.string.title_settings)
                .setNegativeButton(R.string.cancel_dialog, new CancelClickListener(this));

        // Checked only when the dialog is built, so after a purchase the row disappears the next
        // time the dialog opens, not while it is showing.
        if(purchaseManager.isAdFree())
            freeLayout.setVisibility(View.GONE);

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
