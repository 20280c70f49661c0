package com.daldara.game.sdk.platform;

/**
 * Answers of a platform SDK: 1 init done, 3 login (msg = platform uid), 4 cancel, 10 identify ok,
 * -10 identify closed, 11 age result; other codes are failures.
 */
public interface PlatformCallBackListener {
    void callBack(int resultCode, String msg, boolean isShowBrProgress);
}
