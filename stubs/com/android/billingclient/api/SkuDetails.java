// Stand-in for Google Play Billing Library (com.android.billingclient:billing).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
  final String sku;
  private final JSONObject json;

  public SkuDetails(String jsonSkuDetails) throws JSONException {
    this.json = new JSONObject(jsonSkuDetails);
    // An empty productId is kept, whereas the library throws.
    this.sku = json.optString("productId");
  }

  public String getPrice() {
    return json.optString("price");
  }

  public String getTitle() {
    return json.optString("title");
  }
}
