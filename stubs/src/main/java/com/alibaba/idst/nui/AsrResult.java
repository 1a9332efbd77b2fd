// Stand-in for the Alibaba NUI speech SDK (closed AAR with native engine, not served by any registry): a recognition result.
package com.alibaba.idst.nui;

public class AsrResult {
    public boolean finish;
    public int resultCode;
    public String asrResult;
    public String allResponse;
}
