// Stand-in for the Qiyu/NIM status-bar notification settings
// (com.qiyukf.nimlib.sdk.StatusBarNotificationConfig); the app uses the defaults.
package com.qiyukf.nimlib.sdk;

public class StatusBarNotificationConfig {
}
