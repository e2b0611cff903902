// Stand-in for the support library's dialog fragment (obfuscated as a.e.a.d): the platform's
// android.app.DialogFragment, whose lifecycle calls the overridable members under their short names.
package a.e.a;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

public class d extends DialogFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return n(savedInstanceState);
    }

    /** Attached to the context. */
    public void a(Context context) {
    }

    /** Creates the dialog. */
    public Dialog n(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /** The hosting activity. */
    public j d() {
        return (j) getActivity();
    }

    public Resources t() {
        return getResources();
    }

    /** Shows the dialog with the tag. */
    public void a(n manager, String tag) {
        show(manager.manager, tag);
    }

    /** Is added to its activity. */
    public boolean B() {
        return isAdded();
    }

    /** Dismisses the dialog. */
    public void ba() {
        dismiss();
    }
}
