package com.dalvaza.applications.chessclock.billing;

import e.l.g;

import java.util.List;

/**
 * Returns the same list instance on every call, since it is built once when the class loads.
 */
public final class ProductIds {
    private static final List<String> productIds = g.a("get_deluxe_00");

    public static final List<String> getProductIds() {
        return productIds;
    }
}
