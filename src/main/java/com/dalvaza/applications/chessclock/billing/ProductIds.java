/*
 * Supplies the billing product identifiers as a single-entry list, created once and returned by
 * one static getter.
 */
package com.dalvaza.applications.chessclock.billing;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ProductIds {
    private static final List<String> productIds = CollectionsKt.listOf("get_deluxe_00");

    public static final List<String> getProductIds() {
        return productIds;
    }
}
