// Stand-in for the Gravity Engine SDK's OAID holder (cn.gravity.android.oaid.OaidHelper, not
// served here): keeps the OAID the app hands over for the SDK's reports.
package cn.gravity.android.oaid;

import android.content.Context;

public class OaidHelper {

    private static String oaid;

    public static void setOaid(Context context, String value) {
        oaid = value;
    }
}
