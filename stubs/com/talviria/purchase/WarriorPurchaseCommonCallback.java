// Stand-in for the maker's purchase-server module: its answer to each call.
package com.talviria.purchase;

public interface WarriorPurchaseCommonCallback {
    void onSuccess(String... data);

    void onFailed(int code, String msg);

    void onThrow(String errMsg);
}
