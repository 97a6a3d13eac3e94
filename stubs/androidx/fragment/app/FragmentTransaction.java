// Stand-in for androidx.fragment.app.FragmentTransaction: hands on to the framework fragment transaction.
package androidx.fragment.app;

/**
 * Only replace and commit exist here, unlike AndroidX's transaction, which also offers add, remove
 * and the back stack.
 */
public class FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
