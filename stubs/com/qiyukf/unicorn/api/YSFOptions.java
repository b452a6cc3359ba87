// Stand-in for the Qiyu SDK options (com.qiyukf.unicorn.api.YSFOptions): the fields the app sets.
package com.qiyukf.unicorn.api;

import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.event.SDKEvents;

public class YSFOptions {

    public StatusBarNotificationConfig statusBarNotificationConfig;

    public SDKEvents sdkEvents;
}
