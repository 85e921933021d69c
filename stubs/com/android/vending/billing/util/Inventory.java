package com.android.vending.billing.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Part of the in-app billing stand-in (see IabHelper): the products the user owns.
 * Called by letters: a(productId) tells whether it is owned.
 */
public class Inventory {

    private final Set<String> ownedProductIds;

    Inventory(Set<String> ownedProductIds) {
        this.ownedProductIds = new HashSet<>(ownedProductIds);
    }

    public boolean a(String productId) {
        return ownedProductIds.contains(productId);
    }
}
