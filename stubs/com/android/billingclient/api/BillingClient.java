// Stand-in for Google Play Billing Library (com.android.billingclient:billing): a plain in-process store that answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

  public @interface BillingResponseCode {
    int SERVICE_TIMEOUT = -3;
    int SERVICE_DISCONNECTED = -1;
    int OK = 0;
    int USER_CANCELED = 1;
    int SERVICE_UNAVAILABLE = 2;
    int BILLING_UNAVAILABLE = 3;
    int ERROR = 6;
  }

  public @interface SkuType {
    String INAPP = "inapp";
  }

  private static final List<SkuDetails> testProducts = new ArrayList<>();
  private static final List<Purchase> testPurchases = new ArrayList<>();

  /** For tests only: the store offers this product from now on. */
  public static void addTestProduct(SkuDetails product) {
    testProducts.add(product);
  }

  /** For tests only: the store holds this purchase from now on. */
  public static void addTestPurchase(Purchase purchase) {
    testPurchases.add(purchase);
  }

  /** For tests only: forget every test product and purchase. */
  public static void clearTestItems() {
    testProducts.clear();
    testPurchases.clear();
  }

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final PurchasesUpdatedListener purchasesListener;
  private boolean ready;
  private boolean ended;

  private BillingClient(PurchasesUpdatedListener purchasesListener) {
    this.purchasesListener = purchasesListener;
  }

  /**
   * The context is ignored.
   */
  public static Builder newBuilder(Context context) {
    return new Builder();
  }

  public boolean isReady() {
    return ready;
  }

  public void startConnection(BillingClientStateListener listener) {
    mainHandler.post(() -> {
      // After endConnection the listener is never called, whereas the library reports
      // SERVICE_DISCONNECTED at once.
      if (ended) return;
      ready = true;
      listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    });
  }

  public void endConnection() {
    ready = false;
    ended = true;
  }

  private int code() {
    return ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
  }

  public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
    final BillingResult result = new BillingResult(code());
    final List<SkuDetails> found = new ArrayList<>();
    // The product type in params is ignored, so every test product with a listed sku is returned.
    if (ready) {
      for (SkuDetails product : testProducts) {
        if (params.skus.contains(product.sku)) found.add(product);
      }
    }
    mainHandler.post(() -> listener.onSkuDetailsResponse(result, found));
  }

  public Purchase.PurchasesResult queryPurchases(String skuType) {
    return new Purchase.PurchasesResult(new BillingResult(code()),
        ready ? new ArrayList<>(testPurchases) : null);
  }

  public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
    // The params are ignored and no stored purchase changes, so isAcknowledged still reads its
    // JSON, whereas the library acknowledges the token with the store.
    final BillingResult result = new BillingResult(code());
    mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
  }

  /** No payment can be made here: a launched flow always ends with the user cancelling it. */
  public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
    if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
    mainHandler.post(() -> purchasesListener.onPurchasesUpdated(
        new BillingResult(BillingResponseCode.USER_CANCELED), null));
    return new BillingResult(BillingResponseCode.OK);
  }

  public static class Builder {
    private PurchasesUpdatedListener listener;
    private boolean pendingPurchases;

    private Builder() {
    }

    public Builder enablePendingPurchases() {
      pendingPurchases = true;
      return this;
    }

    public Builder setListener(PurchasesUpdatedListener listener) {
      this.listener = listener;
      return this;
    }

    public BillingClient build() {
      if (listener == null) {
        throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
      }
      if (!pendingPurchases) {
        throw new IllegalArgumentException("Support for pending purchases must be enabled. Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
      }
      return new BillingClient(listener);
    }
  }
}
