// Stand-in for the maker's store billing module: the unconsumed purchases answer.
package com.talviria.paychannel;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface WarriorPayQueryCallback {
    void onSuccess(List<Purchase> purchaseList);

    void onFailed(String code);
}
