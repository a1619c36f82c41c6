/*
 * Static helpers for connectivity state and the local address. Both network checks go through
 * getActiveNetwork and treat a null result as not connected.
 */
package cn.evvito.solly.nmgdj.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备网络信息
 */
public class DeviceInfo {

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前是否为wifi网络
	 */
	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// With mobile data connected, this returns false while isNetworkAvailable returns true.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 本机IPv4地址，没有时返回""
	 */
	public static String getIpAddress() {
		try {
			// Returns the first non-loopback IPv4 address in enumeration order; IPv6 addresses are
			// skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// Any failure while listing, including a null interface enumeration, falls through to
			// the empty string.
			e.printStackTrace();
		}
		return "";
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The result is null when the service is unavailable or no network is active.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
