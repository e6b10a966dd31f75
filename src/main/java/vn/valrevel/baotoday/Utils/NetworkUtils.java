/*
 * Static connectivity checks built on the active network reported by ConnectivityManager. Each
 * is-method fetches that network afresh and returns false when there is none. isConnectedFast also
 * classifies the network's type and subtype through isFastNetworkType.
 */
package vn.valrevel.baotoday.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    /**
     * Get the active network info
     */
    public static NetworkInfo getNetworkInfo(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no default network is active, which is why every
        // caller below checks for null first.
        return cm.getActiveNetworkInfo();
    }

    /**
     * Check if there is any connectivity
     */
    public static boolean isConnected(Context context){
        NetworkInfo info = getNetworkInfo(context);

        // Both a non-null info and isConnected are needed, because an active network may exist
        // while it is still connecting.
        return (info != null && info.isConnected());
    }

    /**
     * Check if there is a fast connection
     */
    public static boolean isConnectedFast(Context context){
        NetworkInfo info = getNetworkInfo(context);

        // Requires a connected active network whose type and subtype isFastNetworkType accepts.
        // For example, connected Wi-Fi always passes.
        return (info != null && info.isConnected() && isFastNetworkType(info.getType(),info.getSubtype()));
    }

    /**
     * Check if there is any connectivity to a mobile network
     */
    public static boolean isMobileConnected(Context context){
        NetworkInfo info = getNetworkInfo(context);

        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Check if there is any connectivity to a Wifi network
     */
    public static boolean isWifiConnected(Context context){
        NetworkInfo info = getNetworkInfo(context);

        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Check if the connection is fast
     */
    public static boolean isFastNetworkType(int type, int subType){
        // Wi-Fi counts as fast whatever the subtype. Mobile is judged by subtype, and any other
        // type, such as Ethernet or Bluetooth, is reported slow.
        if(type==ConnectivityManager.TYPE_WIFI){
            return true;

        }else if(type==ConnectivityManager.TYPE_MOBILE){
            // Subtypes 1xRTT, CDMA, EDGE, GPRS and IDEN are slow. EVDO 0/A/B, HSDPA, HSPA, HSUPA,
            // HSPAP, UMTS, EHRPD and LTE are fast. UNKNOWN and any subtype not listed, including
            // newer-generation constants, fall to default and are slow.
            switch(subType){
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return false;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return true;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return false;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return true;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return false;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    return false;
            }
        }else{
            return false;
        }
    }
}
