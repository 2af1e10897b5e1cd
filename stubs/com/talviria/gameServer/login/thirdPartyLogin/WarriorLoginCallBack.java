// Stand-in for the maker's sign-in module: the login answer.
package com.talviria.gameServer.login.thirdPartyLogin;

public interface WarriorLoginCallBack<T> {
    void onSuccess(T result);

    void onFailed(String code);
}
