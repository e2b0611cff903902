// Stand-in for the support library's fragment transaction (obfuscated as a.e.a.A): hands on to the
// platform's android.app.FragmentTransaction.
package a.e.a;

import android.app.FragmentTransaction;

public class A {
    private final FragmentTransaction transaction;

    A(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds the fragment to the container view. */
    public A a(int containerViewId, h fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    /** Runs the runnable once the transaction has been committed. */
    public A a(Runnable runnable) {
        transaction.runOnCommit(runnable);
        return this;
    }

    /** Commits. */
    public int a() {
        return transaction.commit();
    }
}
