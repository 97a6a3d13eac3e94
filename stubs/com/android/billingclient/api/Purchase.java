// Stand-in for Google Play Billing Library (com.android.billingclient:billing).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

  public @interface PurchaseState {
    int PURCHASED = 1;
    int PENDING = 2;
  }

  private final String originalJson;
  private final String signature;
  private final JSONObject json;

  public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
    this.originalJson = jsonPurchaseInfo;
    this.signature = signature;
    this.json = new JSONObject(jsonPurchaseInfo);
  }

  public int getPurchaseState() {
    // the store writes 4 for a pending purchase
    return json.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
  }

  public String getSku() {
    return json.optString("productId");
  }

  public String getOriginalJson() {
    return originalJson;
  }

  public String getSignature() {
    return signature;
  }

  public boolean isAcknowledged() {
    return json.optBoolean("acknowledged", true);
  }

  public String getPurchaseToken() {
    return json.optString("token", json.optString("purchaseToken"));
  }

  /** The order id. */
  public String c() {
    return json.optString("orderId");
  }

  public String e() {
    return getOriginalJson();
  }

  @Override
  public String toString() {
    return "Purchase. Json: " + originalJson;
  }

  /**
   * Keeps the billing result but, unlike the library's class, has no getBillingResult or
   * getResponseCode to read it back.
   */
  public static class PurchasesResult {
    private final BillingResult billingResult;
    private final List<Purchase> purchasesList;

    public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
      this.billingResult = billingResult;
      this.purchasesList = purchasesList;
    }

    public List<Purchase> getPurchasesList() {
      return purchasesList;
    }
  }
}
