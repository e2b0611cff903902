// Stand-in for the support library's fragment manager (obfuscated as a.e.a.n): hands on to the
// platform's android.app.FragmentManager.
package a.e.a;

import android.app.FragmentManager;

public class n {
    final FragmentManager manager;

    n(FragmentManager manager) {
        this.manager = manager;
    }

    /** Begins a transaction. */
    public A a() {
        return new A(manager.beginTransaction());
    }
}
