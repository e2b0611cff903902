// Stand-in for the support library's fragment (obfuscated as a.e.a.h): the platform's
// android.app.Fragment, whose lifecycle calls the overridable members under their short names.
package a.e.a;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class h extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        b(savedInstanceState);
    }

    /** Creates the fragment's view. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** The activity has been created. */
    public void b(Bundle savedInstanceState) {
    }

    /** The fragment is created. */
    public void c(Bundle savedInstanceState) {
    }

    public Resources t() {
        return getResources();
    }

    public View y() {
        return getView();
    }

    /** Retains the instance across configuration changes. */
    public void f(boolean retain) {
        setRetainInstance(retain);
    }
}
