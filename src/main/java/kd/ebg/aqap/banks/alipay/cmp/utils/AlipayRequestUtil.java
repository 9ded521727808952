/*
 * Builds Alipay SDK clients for one account and signs MD5-style request strings. createClient and
 * createCertClient each validate the account's settings with checkParamsNotNull. They then build
 * the gateway URL from bank parameters and fetch each key or certificate through
 * getRealCertContent, which loads the stored record for the current bank login, customer and
 * account and decrypts it. execute chooses certificate or public-key mode from the account's sign
 * type and builds a new client on every call. prepareUrlParameters adds the system parameters,
 * signs a filtered copy with buildRequestMysign and returns the sorted query string. Every lookup
 * relies on EBContext and the request context supplying the customer ID and bank login ID.
 */
package kd.ebg.aqap.banks.alipay.cmp.utils;

import com.alipay.api.AlipayApiException;
import com.alipay.api.AlipayClient;
import com.alipay.api.AlipayRequest;
import com.alipay.api.AlipayResponse;
import com.alipay.api.CertAlipayRequest;
import com.alipay.api.DefaultAlipayClient;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.banks.alipay.cmp.AlipayBusinessConfig;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.DesUtil;
import kd.ebg.egf.common.utils.crypto.DigestUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
* <p>Title:公共方法支持类</p>
*/
public class AlipayRequestUtil {
	
	private static EBGLogger logger = EBGLogger.getInstance().getLogger(AlipayRequestUtil.class);

    /**
    * 创建公钥方式的支付宝客户端
    * @param accNo
    */
    public static AlipayClient createClient(String accNo) {
    	// Checks the app ID, the private key and, unless the sign type is cert, the Alipay public
    	// key. A missing upload then fails here with a localized message instead of inside the
    	// SDK.
    	checkParamsNotNull(false, accNo);
        String appId = AlipayBusinessConfig.getAppId(accNo);
        // The same customer ID is passed on to the decryption, so keys stored under another
        // customer cannot be read here.
        String privateKey = getRealCertContent("alipay_app_private_key", EBContext.getContext().getCustomID(), accNo);
        String publicKey = getRealCertContent("alipay_public_key", EBContext.getContext().getCustomID(), accNo);

        // No separator is added between host and address, so any leading slash must be part of the
        // configured address value.
        String url = RequestContextUtils.getBankParameterValue("exchangeProtocol") + "://" + RequestContextUtils.getBankParameterValue("alipay_ip")
        				+ RequestContextUtils.getBankParameterValue("address");    

        // The format "json" and charset "GBK" must match what the gateway expects for signing; the
        // signing algorithm (RSA2 or RSA) comes from the account config, not from this method.
        return new DefaultAlipayClient(url,
                appId,
                privateKey,
                "json",
                "GBK",
                publicKey,
                AlipayBusinessConfig.getEncryptedType(accNo));
    }

    /**
     * 创建证书方式的支付宝客户端
     * @param accNo
     */
    public static AlipayClient createCertClient(String accNo) {
    	// Passing true also requires the three certificate contents, not just the keys checked in
    	// public-key mode.
    	checkParamsNotNull(true, accNo);
    	String customID = EBContext.getContext().getCustomID();
        String appId = AlipayBusinessConfig.getAppId(accNo);
        String url = RequestContextUtils.getBankParameterValue("exchangeProtocol") + "://" + RequestContextUtils.getBankParameterValue("alipay_ip")
						+ RequestContextUtils.getBankParameterValue("address");
		
        // The certificates are set as contents read from stored records, not as file paths.
        CertAlipayRequest certAlipayRequest = new CertAlipayRequest();
        certAlipayRequest.setServerUrl(url);
        certAlipayRequest.setAppId(appId);
        certAlipayRequest.setPrivateKey(getRealCertContent("alipay_app_private_key", customID, accNo));
        certAlipayRequest.setFormat("json");
        certAlipayRequest.setCharset("GBK");
        certAlipayRequest.setSignType(AlipayBusinessConfig.getEncryptedType(accNo));
        
        certAlipayRequest.setCertContent(getRealCertContent("alipay_app_public_cert", customID, accNo));
        certAlipayRequest.setAlipayPublicCertContent(getRealCertContent("alipay_public_cert", customID, accNo));
        certAlipayRequest.setRootCertContent(getRealCertContent("alipay_root_cert", customID, accNo));

        // The SDK parses the certificates while building the client, so bad certificate content
        // surfaces here as AlipayApiException.
        try {
            return new DefaultAlipayClient(certAlipayRequest);
        } catch (AlipayApiException e) {
        	// The exception is rethrown as a service exception with a localized message, and the
        	// cause is kept.
        	throw EBExceiptionUtil.serviceException(ResManager.loadKDString("实例化证书类型支付宝sdk客户端异常。", "AlipayRequestUtil_0", "ebg-aqap-banks-alipay-cmp"), e);
        }
    }
    
    /** 
	 * 构造指令请求参数
	 * @param service
	 * @param params
	 * @return
	 */
	public static final String prepareUrlParameters(String service, Map<String, String> params) {
		// 组装系统参数
   		String pid = RequestContextUtils.getBankParameterValue("alipay_pid");
   		// The PID is a bank parameter, not an account setting, so every account on this bank login
   		// shares it.
   		if (StringUtils.isEmpty(pid)) {
   			throw EBExceiptionUtil.serviceException(ResManager.loadKDString("商户签约帐号PID不能为空，请先在前置机管理页面进行配置。", "AlipayRequestUtil_1", "ebg-aqap-banks-alipay-cmp"));
   		}
   		// The caller's map is changed in place, so after the call it also holds partner, service,
   		// charset, sign_type and sign.
   		params.put("partner", pid);
		params.put("service", service);
		params.put("_input_charset", "GBK");
		params.put("sign_type", "MD5");
		// The signature covers a filtered copy without sign, sign_type or empty values. For {b=2,
		// a=1} plus partner P and service S, the signed text is
		// "_input_charset=GBK&a=1&b=2&partner=P&service=S", since '_' sorts before lowercase
		// letters.
		params.put("sign", buildRequestMysign(paraFilter(params)));
		// Unlike the signed text, the returned string includes sign, sign_type and any empty
		// values, and nothing is URL-encoded.
		return createLinkString(params);
    }
	
	/** 
	 * 除去参数组中的空值和签名参数
	 * @param sArray 签名参数组
	 * @return 去掉空值与签名参数后的新签名参数组
	 */
	public static Map<String, String> paraFilter(Map<String, String> sArray) {
		// Builds a new map, so the caller's map is never changed.
		Map<String, String> result = new HashMap<String, String>(sArray.size());
		if(sArray != null && sArray.size() > 0) {
			Iterator<Map.Entry<String, String>> it = sArray.entrySet().iterator();
			while (it.hasNext()) {
	            Map.Entry<String, String> entry = it.next();
	            String key = entry.getKey();
	            String value = entry.getValue();
	            // Key matching ignores case, so "SIGN" or "Sign_Type" is dropped too. A value of
	            // "" is dropped the same as null.
	            if (StringUtils.isEmpty(value) || "sign".equalsIgnoreCase(key) 
	            		|| "sign_type".equalsIgnoreCase(key)) {
	            	continue;
	            }
	            result.put(key, value);
	        }	
			return result;
		} else {
			return result;
		}		
    }
	
	/** 
	 * 把参数组所有元素排序，并按照“参数=参数值”的模式用“&”字符拼接成字符串
	 * @param params 需要排序并参与字符拼接的参数组
	 * @return 拼接后字符串
	 */
	public static String createLinkString(Map<String, String> params) {
		List<String> keys = new ArrayList<String>(params.keySet());
        // Uses natural String order, which is case-sensitive, so uppercase keys sort before
        // lowercase ones. The signature depends on this exact order.
        Collections.sort(keys);
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            // An empty map gives "". A null value is appended as the text "null".
            if (i == keys.size() - 1) {// 拼接时，不包括最后一个&字符
                buffer.append(key).append('=').append(value);
            } else {
                buffer.append(key).append('=').append(value).append('&');
            }
        }
        return buffer.toString();
	}
	
	/**
	 * The MD5 key is appended straight after the last value, with no separator, and the whole text
	 * is hashed as GBK bytes into a hex digest.
	 */
	public static String buildRequestMysign(Map<String, String> sPara) {
		String prestr = createLinkString(sPara); 
		String md5Key = RequestContextUtils.getBankParameterValue("alipay_md5Key");
		return DigestUtil.md5Hex(prestr + md5Key, "GBK");
    }
	
	
	/**
	 * A sign type of "cert", in any case, uses certificateExecute. Any other value, including
	 * empty, uses plain execute. AlipayApiException from the SDK goes to the caller.
	 */
	public static <T extends AlipayResponse> T execute(AlipayRequest<T> request, String accNo) throws AlipayApiException{
		T response;
        if ("cert".equalsIgnoreCase(AlipayBusinessConfig.getSignType(accNo))) {
        	AlipayClient alipayClient = createCertClient(accNo);
			response = alipayClient.certificateExecute(request);
		}else {
			AlipayClient alipayClient = createClient(accNo);
			response = alipayClient.execute(request);
		}
        return response;
	}
	
	/**
	 * Checks run in a fixed order: app ID, private key, public key, then certificates. Only the
	 * first missing item is reported.
	 */
	public static void checkParamsNotNull(boolean isCertFlag, String accNo) {
		// 应用ID
        String appId = AlipayBusinessConfig.getAppId(accNo);
        if (StringUtils.isEmpty(appId)) {
        	throw EBExceiptionUtil.serviceException(ResManager.loadKDString("应用ID不能为空。", "AlipayRequestUtil_2", "ebg-aqap-banks-alipay-cmp")); 
        }
        // 应用私钥
        String privateKey = getRealCertContent("alipay_app_private_key", EBContext.getContext().getCustomID(), accNo);
        if (StringUtils.isEmpty(privateKey)) {
        	throw EBExceiptionUtil.serviceException(ResManager.loadKDString("应用私钥不能为空，请在银企账户页面附加属性里上传。", "AlipayRequestUtil_3", "ebg-aqap-banks-alipay-cmp"));
        }

        String signType = AlipayBusinessConfig.getSignType(accNo);
        // The public key is needed only when the configured sign type is not cert.
        if (!"cert".equalsIgnoreCase(signType)) {
        	// 支付宝公钥
            String publicKey = getRealCertContent("alipay_public_key", EBContext.getContext().getCustomID(), accNo);
            if (StringUtils.isEmpty(publicKey)) {
            	throw EBExceiptionUtil.serviceException(ResManager.loadKDString("支付宝公钥不能为空，请在银企账户页面附加属性里上传。", "AlipayRequestUtil_4", "ebg-aqap-banks-alipay-cmp"));
            }
        }
        
        // The certificate checks follow the flag, not the configured sign type.
        if (isCertFlag) {
			// 应用公钥证书内容
            String appCertContent = getRealCertContent("alipay_app_public_cert", EBContext.getContext().getCustomID(), accNo);
            if (StringUtils.isEmpty(appCertContent)) {
            	throw EBExceiptionUtil.serviceException(ResManager.loadKDString("应用公钥证书路径不能为空，请在银企账户页面附加属性里上传。", "AlipayRequestUtil_5", "ebg-aqap-banks-alipay-cmp"));
            }
            // 支付宝公钥证书内容
            String alipayCertContent = getRealCertContent("alipay_public_cert", EBContext.getContext().getCustomID(), accNo);
            if (StringUtils.isEmpty(alipayCertContent)) {
            	throw EBExceiptionUtil.serviceException(ResManager.loadKDString("支付宝公钥证书路径不能为空，请在银企账户页面附加属性里上传。", "AlipayRequestUtil_6", "ebg-aqap-banks-alipay-cmp"));
            }
            // 支付宝根证书内容
            String alipayRootCertContent = getRealCertContent("alipay_root_cert", EBContext.getContext().getCustomID(), accNo);
            if (StringUtils.isEmpty(alipayRootCertContent)) {
            	throw EBExceiptionUtil.serviceException(ResManager.loadKDString("支付宝根证书路径不能为空。", "AlipayRequestUtil_7", "ebg-aqap-banks-alipay-cmp"));
            }
		}
	}
	
	// 读取账户上传的证书内容并解密，未上传时返回空串
	private static String getRealCertContent(String name, String customId, String acctNo) {
		// Records are found by cert name, the bank login ID from the request context, the customer
		// ID and the account number.
		UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);
		CertInfo certInfo = userCertRepository.findAccCertByBankLoginIDAndBankConfigIDAndCustomID(name,
				RequestContextUtils.getRequestContext().getBankLoginID(), customId, acctNo);
		// Returns "" for a missing record or empty content, which the isEmpty checks in
		// checkParamsNotNull treat as "not uploaded".
		if ((certInfo == null) || StringUtils.isEmpty(certInfo.getFileContent())) {
			return "";
		}
		AESCipherSecurity security = SpringContextUtil.getBean(AESCipherSecurity.class);
		// The stored content is parsed into a cipher version and the encoded cipher data.
		CipherInfo cipherInfo = security.getCipherInfo(certInfo.getFileContent());

		byte[] certBytes;
		int version = cipherInfo.getCipherVersion();
		String id = "";
		// Version 0 uses the strict JDK decoder, which throws on characters outside Base64, and
		// also needs the record ID from getID. Other versions use the lenient commons-codec
		// decoder and pass an empty ID.
		if (version == 0) {
			certBytes = Base64.getDecoder().decode(cipherInfo.getCipherData());

			id = getID(name);
		} else {
			certBytes = org.apache.commons.codec.binary.Base64.decodeBase64(cipherInfo.getCipherData());
		}
		// Decryption depends on the customer ID, the version and, for version 0 only, the record
		// ID.
		byte[] plainData = DesUtil.decryptProxyCert(
				certBytes, customId, version, id);
		return StringUtils.byteToString(plainData);
	}
	private static String getID(String name) {
		String id = "";
		String bankLoginID = EBContext.getContext().getBankLoginID();
		// Matches the cert name against bank_config_id and uses the bank login ID from EBContext.
		QFilter filter = QFilter.of("bank_config_id=? and bank_login_id=?", new Object[] { name, bankLoginID });
		DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("aqap_bd_cert", "id", filter.toArray());
		// Returns "" when no record matches, and that empty ID is still passed to decryption.
		if (dynamicObject != null) {
			id = dynamicObject.getString("id");
		}
		return id;
	}
}
