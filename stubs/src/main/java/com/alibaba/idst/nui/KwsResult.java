// Stand-in for the Alibaba NUI speech SDK (closed AAR with native engine, not served by any registry): a keyword-spotting result.
package com.alibaba.idst.nui;

public class KwsResult {
    public String kws;
}
