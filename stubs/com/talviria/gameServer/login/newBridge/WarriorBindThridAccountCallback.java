// Stand-in for the maker's sign-in module: the account binding answer.
package com.talviria.gameServer.login.newBridge;

public interface WarriorBindThridAccountCallback<T> {
    void onSuccess(T result);

    void onFailed(String code);
}
