// Stand-in for mobile-ffmpeg's statistics callback: receives each progress update of a run.
package com.arthenica.mobileffmpeg;

public interface u7105u8a16u9185u5d7fu7be7u501cu79ae {
    void 鼾觛项塘灅荩钭蘸烞愯堣(u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e statistics);
}
