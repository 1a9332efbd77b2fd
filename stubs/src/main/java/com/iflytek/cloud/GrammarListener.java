// Stand-in for the iFlytek MSC SDK (closed): grammar build callback.
package com.iflytek.cloud;

public interface GrammarListener {
    void onBuildFinish(String grammarId, SpeechError error);
}
