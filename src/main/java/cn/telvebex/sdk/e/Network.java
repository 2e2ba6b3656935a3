/*
 * Names four connection kinds a caller can report: none, Wi-Fi, CMWAP and CMNET.
 */
package cn.telvebex.sdk.e;

/**
 * 网络类型
 */
public class Network {
	public enum Type { NONE, WIFI, CMWAP, CMNET }
}
