// Stand-in for the Tencent TBS file reader SDK callback (com.tencent.tbs.reader), not served by any registry.
package com.tencent.tbs.reader;

public interface ITbsReaderCallback {
    void onCallBackAction(Integer actionType, Object args, Object result);
}
