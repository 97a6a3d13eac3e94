// Stand-in for androidx.fragment.app.FragmentTransaction: hands on to the framework fragment transaction.
package androidx.fragment.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** replace */
    public FragmentTransaction o(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** commit */
    public int g() {
        return transaction.commit();
    }
}
