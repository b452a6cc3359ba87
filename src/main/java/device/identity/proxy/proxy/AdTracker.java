/*
 * Supplies replacement return values for intercepted method calls, keyed by the called class and
 * method names joined with a dot. handleInvoke picks a branch for each key: some keys give an
 * empty string and some give null. The MEID, android_id and MAC branches read values through
 * readProperty only when AgreementConfig.agreed is true. readProperty caches each telephony or
 * Wi-Fi value in a static AgreementConfig field, so the system service is queried again only while
 * that field is null.
 */
package device.identity.proxy.proxy;

import android.annotation.SuppressLint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.my.peiyin.MyApplication;
import com.my.peiyin.audio.storage.AgreementConfig;

public class AdTracker {
  // Answers intercepted identifier lookups; device identifiers are only read once the agreement flag is set.
  public static Object handleInvoke(String className, String methodName, Object proxy, Class[] parameterTypes, Object[] args) {
    // The empty string is the result for the ignored keys, and in the MEID and android_id branches
    // whenever the agreement flag is false.
    Object obj = "";
    // Example: class "a.B" and method "c" give the key "a.B.c".
    String strProxyAction = className + "." + methodName;
    try {
      if (strProxyAction.equals(IdKeys.IGNORED_KEY_1) || strProxyAction.equals(IdKeys.IGNORED_KEY_2) ||
          strProxyAction.equals(IdKeys.IGNORED_KEY_3) || strProxyAction.equals(IdKeys.IGNORED_KEY_4) ||
          strProxyAction.equals(IdKeys.IGNORED_KEY_5)) {

          } else if (strProxyAction.equals(IdKeys.MEID_KEY)) {
        try {
          if (AgreementConfig.agreed)
            obj = readProperty("meid");
        } catch (Exception exception) {
          exception.printStackTrace();
        }
      } else if (strProxyAction.equals(IdKeys.ID_KEY_1) || strProxyAction.equals(IdKeys.ID_KEY_2)) {
        // Only a two-argument call whose second argument is "android_id" is answered here; a null
        // args[1] throws, and the outer catch then returns null.
        if (args != null && args.length == 2 && args[1].equals("android_id")) {
          try {
            if (AgreementConfig.agreed)
              obj = readProperty("android_id");
          } catch (Exception exception) {
            exception.printStackTrace();
          }
        } else {
          // Any other lookup is passed on to the original method.
          obj = MethodInvoker.invokeOriginal(className, methodName, parameterTypes, args);
        }
      } else if (strProxyAction.equals(IdKeys.MAC_KEY)) {
        // Default result when agreement is absent or readProperty gives null.
        obj = "01:01:00:00:00:00";
        try {
          if (AgreementConfig.agreed) {
            String mac = readProperty("mac_address");
            if (mac != null)
              obj = mac;
          }
        } catch (Exception exception) {
          exception.printStackTrace();
        }
      } else if (strProxyAction.equals(IdKeys.NULL_KEY)) {
        obj = null;
      } else if (strProxyAction.equals(IdKeys.PROPERTY_KEY)) {
        obj = "";
      } else {
        // Keys matching no branch return null.
        obj = null;
      } 
    } catch (Exception e) {
      // Any exception escaping a branch, including one from invokeOriginal, turns the result into
      // null.
      obj = null;
      e.printStackTrace();
    } 
    return obj;
  }
  
  public static Object getUnknownFallback(String methodName) {
    Object obj = null;
    try {
      // Returns "unknown" only for UNKNOWN_KEY; any other name gives null, and so does a null
      // name, whose exception is caught.
      if (methodName.equals(IdKeys.UNKNOWN_KEY)) {
        obj = "unknown";
      } 
    } catch (Exception e) {
      e.printStackTrace();
    } 
    return obj;
  }
  
  @SuppressLint({"MissingPermission"})
  private static String readProperty(String propName) {
    if (propName.equals("subscriberId")) {
      // Null means not yet read, and an empty string marks a read that found nothing, so later
      // calls skip the lookup. Below SDK 26 the field stays null, and null is returned.
      if (AgreementConfig.updateDeviceIdFromOaid == null) {
        TelephonyManager telephonyManager = (TelephonyManager)MyApplication.getInstance().getSystemService("phone");
        if (Build.VERSION.SDK_INT >= 26) {
          AgreementConfig.updateDeviceIdFromOaid = telephonyManager.getSubscriberId();
          if (AgreementConfig.updateDeviceIdFromOaid == null)
            AgreementConfig.updateDeviceIdFromOaid = ""; 
        } 
      } 
      return AgreementConfig.updateDeviceIdFromOaid;
    } 
    if (propName.equals("deviceId")) {
      if (AgreementConfig.DEVICE_ID == null) {
        TelephonyManager telephonyManager = (TelephonyManager)MyApplication.getInstance().getSystemService("phone");
        // Unlike the subscriberId branch, the empty-string fallback below applies on every SDK
        // level.
        if (Build.VERSION.SDK_INT >= 26)
          AgreementConfig.DEVICE_ID = telephonyManager.getDeviceId();
        if (AgreementConfig.DEVICE_ID == null)
          AgreementConfig.DEVICE_ID = ""; 
      } 
      return AgreementConfig.DEVICE_ID;
    } 
    if (propName.equals("meid")) {
      if (AgreementConfig.MEID == null) {
        TelephonyManager telephonyManager = (TelephonyManager)MyApplication.getInstance().getSystemService("phone");
        if (Build.VERSION.SDK_INT >= 26)
          AgreementConfig.MEID = telephonyManager.getMeid();
        if (AgreementConfig.MEID == null)
          AgreementConfig.MEID = ""; 
      } 
      return AgreementConfig.MEID;
    } 
    // android_id always yields an empty string, even after agreement.
    if (propName.equals("android_id"))
      return ""; 
    if (propName.equals("mac_address")) {
      if (AgreementConfig.MAC_ADDRESS == null) {
        WifiManager wifiManager = (WifiManager)MyApplication.getInstance().getApplicationContext().getSystemService("wifi");
        // If the Wi-Fi service is missing, the field stays null and null is returned, so
        // handleInvoke keeps its default address.
        if (wifiManager != null) {
          WifiInfo wifiInfo = wifiManager.getConnectionInfo();
          if (wifiInfo != null) {
            AgreementConfig.MAC_ADDRESS = wifiInfo.getMacAddress();
          } else {
            AgreementConfig.MAC_ADDRESS = "01:01:00:00:00:00";
          } 
        } 
      } 
      return AgreementConfig.MAC_ADDRESS;
    } 
    // Unrecognised property names give an empty string.
    return "";
  }
  
  /**
   * The body is empty, so calls have no effect.
   */
  public static void setTracking(boolean enabled, String adId) {}
}
