package com.xcloudplay.messagesdk;

/**
 * Stand-in for the cloud-game message SDK's CallbackListener, which no registry serves: told
 * whether MessageSdkHelper.init worked.
 */
public interface CallbackListener {
    void onError(String errorMsg);

    void onSuccess(String msg);
}
