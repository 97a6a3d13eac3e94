// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads).
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
  final List<String> testDeviceIds;

  private RequestConfiguration(List<String> testDeviceIds) {
    this.testDeviceIds = testDeviceIds;
  }

  public static class Builder {
    private final List<String> testDeviceIds = new ArrayList<>();

    public Builder() {
    }

    /**
     * A null list throws NullPointerException here at addAll, whereas the SDK takes null and just
     * clears the ids.
     */
    public Builder setTestDeviceIds(List<String> testDeviceIds) {
      this.testDeviceIds.clear();
      this.testDeviceIds.addAll(testDeviceIds);
      return this;
    }

    public RequestConfiguration build() {
      return new RequestConfiguration(new ArrayList<>(testDeviceIds));
    }
  }
}
