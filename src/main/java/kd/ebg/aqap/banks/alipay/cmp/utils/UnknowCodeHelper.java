/*
 * Holds a fixed set of seven gateway error codes and reports whether a given code is one of them.
 * The static block stores a localized description with each code, but isTranUNKNOWN only checks
 * the keys. A null or empty code always gives false.
 */
package kd.ebg.aqap.banks.alipay.cmp.utils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.string.StringUtils;

public class UnknowCodeHelper {
	
	private static Map<String,String> UnknownCode = new HashMap<>(16);
	static {		
		UnknownCode.put("SESSION_TIMEOUT",ResManager.loadKDString("连接超时错误", "UnknowCodeHelper_0", "ebg-aqap-banks-alipay-cmp"));
		UnknownCode.put("ILLEGAL_TARGET_SERVICE",ResManager.loadKDString("错误的目标服务地址 。", "UnknowCodeHelper_1", "ebg-aqap-banks-alipay-cmp"));
		UnknownCode.put("ILLEGAL_ACCESS_SWITCH_SYSTEM",ResManager.loadKDString("接口的错误的路由切换或者商户访问错误的网关系统   ", "UnknowCodeHelper_2", "ebg-aqap-banks-alipay-cmp"));
		UnknownCode.put("ILLEGAL_SWITCH_SYSTEM",ResManager.loadKDString("切换系统异常", "UnknowCodeHelper_3", "ebg-aqap-banks-alipay-cmp"));
		UnknownCode.put("SYSTEM_ERROR",ResManager.loadKDString("系统错误", "UnknowCodeHelper_4", "ebg-aqap-banks-alipay-cmp"));
		UnknownCode.put("GENERIC_FAILURE",ResManager.loadKDString("未知异常", "UnknowCodeHelper_5", "ebg-aqap-banks-alipay-cmp"));
		UnknownCode.put("UNKNOWN_EXCEPTION",ResManager.loadKDString("未知异常", "UnknowCodeHelper_5", "ebg-aqap-banks-alipay-cmp"));
	}

	public static boolean isTranUNKNOWN(String errorCode) {

		if (StringUtils.isEmpty(errorCode))
			return false;

		// Trims before matching, and matching is case-sensitive: " SYSTEM_ERROR " gives true, but
		// "system_error" gives false.
		if (UnknownCode.containsKey(errorCode.trim()))
			return true;

		return false;
	}
	

}
