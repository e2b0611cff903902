// Stand-in for the support library's activity base (obfuscated as a.e.a.j): hands on to the
// platform's android.app.Activity and its fragment manager.
package a.e.a;

import android.app.Activity;

public class j extends Activity {

    /** The fragment manager. */
    public n e() {
        return new n(getFragmentManager());
    }
}
