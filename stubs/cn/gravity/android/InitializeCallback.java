// Stand-in for the Gravity Engine SDK's initialize callback (cn.gravity.android.InitializeCallback).
package cn.gravity.android;

import org.json.JSONObject;

public interface InitializeCallback {

    void onSuccess(JSONObject initData, JSONObject otherData);

    void onFailed(String errorMessage, JSONObject otherData);
}
