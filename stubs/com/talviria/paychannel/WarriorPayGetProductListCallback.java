// Stand-in for the maker's store billing module: the product list answer.
package com.talviria.paychannel;

import java.util.List;
import java.util.Map;

public interface WarriorPayGetProductListCallback {
    void onSuccess(List<Map<String, String>> productList);

    void onFailed(String code);
}
