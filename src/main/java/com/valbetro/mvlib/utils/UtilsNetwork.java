package com.valbetro.mvlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network state and local address lookups used before a connection is opened.
 */
public class UtilsNetwork {

    // 유선(이더넷) 연결 여부
    public static boolean IsLANConnected(Context context) {
        return isActiveNetwork(context, ConnectivityManager.TYPE_ETHERNET);
    }

    // Wi-Fi 연결 여부
    public static boolean IsWiFiConnected(Context context) {
        return isActiveNetwork(context, ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Looks only at the active network, so a second connected network of the requested type is not
     * reported.
     */
    private static boolean isActiveNetwork(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service is treated as no connection.
        if (manager == null)
            return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A matching type is not enough, because an active network may still be connecting;
        // isConnected must also hold.
        return info != null && info.getType() == type && info.isConnected();
    }

    /**
     * Returns the first address of an interface that is up, skipping loopback and link-local
     * ones: an IPv6 address (without its "%interface" suffix) when useIPv6 is true, else an IPv4
     * one. Returns "" when there is none.
     */
    public static String getIPAddress(boolean useIPv6) {
        try {
            // Interfaces are walked in the order the system lists them, so with several up the
            // result depends on that order.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp())
                    continue;
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress())
                        continue;
                    if (useIPv6 && address instanceof Inet6Address) {
                        String host = address.getHostAddress();
                        // The zone suffix is cut so the value works as a plain host, e.g.
                        // "2001:db8::1%wlan0" becomes "2001:db8::1".
                        int scope = host.indexOf('%');
                        return scope < 0 ? host : host.substring(0, scope);
                    }
                    if (!useIPv6 && address instanceof Inet4Address)
                        return address.getHostAddress();
                }
            }
        } catch (SocketException e) {
            // A failure to list interfaces is only printed, and the method then returns "".
            e.printStackTrace();
        }
        return "";
    }
}
