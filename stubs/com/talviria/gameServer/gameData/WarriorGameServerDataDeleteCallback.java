// Stand-in for the maker's save-server module: the delete answer.
package com.talviria.gameServer.gameData;

public interface WarriorGameServerDataDeleteCallback {
    void onSuccess();

    void onFailed(String code);
}
