// Stand-in for the maker's store billing module: the payment answer.
package com.talviria.paychannel;

import com.android.billingclient.api.Purchase;

public interface WarriorPayPurchaseCallback {
    void onSuccess(Purchase purchase);

    void onFailed(String code);

    void onQueryOrder();

    void onCancel();
}
