// Stand-in for Umeng's OAID callback interface (com.umeng.commonsdk.listener.OnGetOaidListener,
// Umeng common SDK, not served here).
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
