package com.android.utilkit;

/**
 * IP地址转换
 */
public class IpUtil {

    /**
     * Converts an IPv4 address as WifiManager/DhcpInfo report it (first octet in the lowest byte)
     * to dotted form, e.g. 0x0101A8C0 gives "192.168.1.1".
     */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
    }
}
