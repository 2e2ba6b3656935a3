package cn.telvebex.sdk.e;

/**
 * 网络类型
 */
public class b {
	public enum a { NONE, WIFI, CMWAP, CMNET }
}
