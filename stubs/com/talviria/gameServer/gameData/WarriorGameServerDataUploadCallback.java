// Stand-in for the maker's save-server module: the upload answer.
package com.talviria.gameServer.gameData;

public interface WarriorGameServerDataUploadCallback {
    void onSuccess();

    void onFailed(String code);
}
