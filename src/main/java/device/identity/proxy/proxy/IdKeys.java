/*
 * Holds only string constants that key intercepted identifier lookups; each key is a fully
 * qualified class name and a method name joined by a dot, so a lookup is matched by building the
 * same string from the call.
 */
package device.identity.proxy.proxy;

/**
 * The intercepted identifier lookups, as "class.method" (UNKNOWN_KEY is a method name alone).
 */
public class IdKeys {
  // Answered with "" whatever the agreement state.
  public static final String IGNORED_KEY_1 = "android.telephony.TelephonyManager.getDeviceId";
  public static final String IGNORED_KEY_2 = "android.telephony.TelephonyManager.getSubscriberId";
  public static final String IGNORED_KEY_3 = "android.telephony.TelephonyManager.getImei";
  public static final String IGNORED_KEY_4 = "android.telephony.TelephonyManager.getSimSerialNumber";
  public static final String IGNORED_KEY_5 = "android.telephony.TelephonyManager.getLine1Number";
  public static final String MEID_KEY = "android.telephony.TelephonyManager.getMeid";
  /**
   * The nested class is written with $, the binary name that Class.forName accepts, so the class
   * part can be loaded as written.
   */
  public static final String ID_KEY_1 = "android.provider.Settings$Secure.getString";
  public static final String ID_KEY_2 = "android.provider.Settings$System.getString";
  public static final String MAC_KEY = "android.net.wifi.WifiInfo.getMacAddress";
  public static final String NULL_KEY = "java.net.NetworkInterface.getHardwareAddress";
  public static final String PROPERTY_KEY = "android.os.SystemProperties.get";
  public static final String UNKNOWN_KEY = "getSerial";
}
