/*
 * Wraps a native AES-128 cryptor in a framed ciphertext format. aesEncryptBinary encrypts
 * natively, then builds a CryptoEntry with key version 2, encrypt type 5 and a key token made from
 * the package name. aesDecryptBinary parses that entry, checks those header fields and hands only
 * the body to native decryption. The string, POST and URL methods add UTF-8 conversion and Base64
 * around this binary pair. Crypto calls require MobileAgentManager to report initialization, which
 * the constructor tries once; failures mostly surface as JVQException codes, with unexpected
 * exceptions turned into 520.
 */
package com.vivo.security;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.security.jni.SecurityCryptor;
import com.vivo.security.protocol.CryptoEntry;
import com.vivo.security.protocol.CryptoEntryFactory;
import com.vivo.security.protocol.CryptoHeader;
import com.vivo.security.utils.CommonUtils;
import com.vivo.security.utils.SLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

public class VivoSecurityCipher {
	/**
	 * Application context; it stays null when the constructor gets null, in which case
	 * aesEncryptBinary cannot read a package name and ends in code 520.
	 */
	private Context mContext;
	public final static int AES_KEY_LENGTH_128 = 128;
	private static final String ENCRYPT_URL_FORMAT = "%s?jvq_param=%s";
	/**
	 * Upper limit on the length of the finished encrypted URL, checked by both URL methods.
	 */
	private int urlMaxLen = 2048;
	/**
	 * URL-safe alphabet, no line wrapping and no padding; only the two String methods use it,
	 * while the POST and URL paths use the native Base64 calls.
	 */
	public final int BASE64_FLAG = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            应用Context.
	 */
	public VivoSecurityCipher(Context context) {
		// A null context skips both storing the context and this initialization attempt.
		if (null != context) {
			mContext = context.getApplicationContext();
			if (!MobileAgentManager.getInstance().checkInited()) {
				try {
					SLog.w(MobileAgentManager.TAG, "VivoSecurityCipher SecurityInit.initialize");
					SecurityInit.initialize(context);
				} catch (JVQException e) {
					// Failure is only logged; later crypto calls then fail the init check with
					// 503.
					SLog.e(MobileAgentManager.TAG, "VivoSecurityCipher", e);
				}
			}
		}
	}

	/**
	 * 获取版本号
	 * 
	 * @return 版本号
	 */
	public static String getVersion() {
		return "securitysdk-v1.4.8-62312b67d";
	}

	/**
	 * AES解密
	 * 
	 * @param cipherContent
	 *            加密密文
	 * @return String 解密明文
	 * @throws JVQException
	 *             加解密异常
	 */
	public String aesDecryptString(String cipherContent) throws JVQException {
		String ret = "";
		try {
			// Malformed Base64 raises IllegalArgumentException, caught below to return an empty
			// string, while a JVQException from aesDecryptBinary propagates.
			byte[] ciphertext = Base64.decode(cipherContent, BASE64_FLAG);
			byte[] plaintextBt = aesDecryptBinary(ciphertext);
			ret = new String(plaintextBt, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			SLog.e(MobileAgentManager.TAG, "UnsupportedEncodingException", e);
			ret = "";
		} catch (IllegalArgumentException e) {
			SLog.e(MobileAgentManager.TAG, "IllegalArgumentException", e);
			ret = "";
		}

		return ret;
	}

	/**
	 * AES加密
	 * 
	 * @param plaintext
	 *            明文
	 * @return String 加密后的密文base64
	 * @throws JVQException
	 *             加解密异常
	 */
	public String aesEncryptString(String plaintext) throws JVQException {
		String ret = "";
		try {
			byte[] cipherbinary = aesEncryptBinary(plaintext.getBytes("UTF-8"));
			ret = Base64.encodeToString(cipherbinary, BASE64_FLAG);
		} catch (UnsupportedEncodingException e) {
			ret = "";
		}
		return ret;
	}

	/**
	 * aes解密接口 建议密文长度不得大于10M
	 * 
	 * @param ciphertext
	 *            保护SDK加密后的二进制内容
	 * @return byte[] 返回解密后的文本数据。
	 * @throws JVQException
	 *             JVQException
	 */
	public byte[] aesDecryptBinary(byte[] ciphertext) throws JVQException {
		if (ciphertext == null) {
			throw new JVQException("invalid input params!", 501);
		}

		if (!MobileAgentManager.getInstance().checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}
		// The header is parsed from the raw bytes, and nothing is decrypted until header, key
		// token and body have all been checked.
		CryptoEntry entry = CryptoEntryFactory.getEntry(ciphertext, false);
		CryptoHeader cryptoHeader = entry.getHeader();
		if (cryptoHeader == null) {
			SLog.w(MobileAgentManager.TAG, "aesDecryptBinary CryptoHeader is null!");
			throw new JVQException("crypto header problem", 505);
		}
		String keyToken = cryptoHeader.getKeyToken();
		if (TextUtils.isEmpty(keyToken)) {
			SLog.w(MobileAgentManager.TAG, "aesDecryptBinary CryptoHeader packageName is empty!");
			throw new JVQException("crypto header problem", 505);
		}
		byte[] body = entry.getBody();
		if (body == null) {
			SLog.w(MobileAgentManager.TAG, "aesDecryptBinary CryptoEntry body is null!");
			throw new JVQException("crypto body problem", 506);
		}
		try {
			int keyVersion = cryptoHeader.getKeyVersion();

			// Type 5 is the value aesEncryptBinary writes, so only entries of that type are
			// decrypted.
			if (5 != cryptoHeader.getEncryptType()) {
				SLog.w(MobileAgentManager.TAG, "encrypt type error!");
				throw new JVQException("encrypt type error!", 509);
			}
			// 10485776 is 10*1024*1024 + 16, sixteen bytes above the plaintext limit enforced by
			// aesEncryptBinary.
			if (body.length > 10485776) {
				throw new JVQException("input length > 10M + 16", 508);
			}
			// Either condition alone is enough: a token containing the marker or key version 2
			// passes.
			if (!(keyToken.contains("jnisgmain@") || keyVersion == 2)) {
				SLog.w(MobileAgentManager.TAG, "keyToken or keyVersion error!");
				throw new JVQException("keyToken or keyVersion error!", 510);
			}

			return SecurityCryptor.nativeAesDecrypt(body, AES_KEY_LENGTH_128);

		} catch (Exception e) {
			SLog.e(MobileAgentManager.TAG, "aesDecryptBinary", e);
			if (e instanceof JVQException) {
				throw new JVQException(e.getMessage(), ((JVQException) e).getErrorCode());
			} else {
				throw new JVQException(520);
			}
		}
	}

	/**
	 * aes加密接口
	 * 
	 * @param plaintext
	 *            需要进行加密的明文数据。
	 * @return byte[] 根据加密数据格式标准 加密后通过二进制形式表现的密文。
	 * @throws JVQException
	 *             JVQException
	 */
	public byte[] aesEncryptBinary(byte[] plaintext) throws JVQException {
		if (plaintext == null) {
			throw new JVQException("invalid input params!", 501);
		}

		// The size check runs before the init check, so an input over 10,485,760 bytes gets 507
		// even when not initialized.
		if (plaintext.length > 10 * 1024 * 1024) {
			throw new JVQException("input length > 10M", 507);
		}
		if (!MobileAgentManager.getInstance().checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}
		CryptoEntry entry = CryptoEntryFactory.getEntry(1, false);
		try {
			String packageName = mContext.getPackageName();
			byte[] body = SecurityCryptor.nativeAesEncrypt(plaintext, AES_KEY_LENGTH_128);
			// These header values are exactly what aesDecryptBinary checks, so changing any of
			// them here breaks decryption of new output there.
			String keytoken = "jnisgmain@" + packageName;
			entry.setKeyVersion(2);
			entry.setBody(body);
			entry.setEncryptType(5);
			entry.setKeyToken(keytoken);
			// render() is called once every field is set, and the bytes returned below come from
			// getEntryBytes() after it.
			entry.render();

		} catch (Exception e) {
			SLog.e(MobileAgentManager.TAG, "aesEncryptBinary", e);
			if (e instanceof JVQException) {
				throw new JVQException(e.getMessage(), ((JVQException) e).getErrorCode());
			} else {
				throw new JVQException(520);
			}
		}

		return entry.getEntryBytes();
	}

	/**
	 * post请求加密接口
	 * 
	 * @param inputpostParams
	 *            需要加密的post请求参数。
	 * @return Map<String, String> 根据请求参数生成的密文post内容。
	 * @throws JVQException
	 *             JVQException
	 */
	public Map<String, String> aesEncryptPostParams(Map<String, String> inputpostParams) throws JVQException {
		return aesEncryptPostParams(inputpostParams, false);
	}

	/**
	 * post请求加密接口
	 *
	 * @param inputpostParams
	 *            需要加密的post请求参数。
	 * @param isIDME
	 *            为true时使用joinMapString_new拼接参数，否则使用joinMapString_old。
	 * @return Map<String, String> 根据请求参数生成的密文post内容。
	 * @throws JVQException
	 *             JVQException
	 */
	public Map<String, String> aesEncryptPostParams(Map<String, String> inputpostParams, boolean isIDME)
			throws JVQException {

		// A null or empty map is rejected with 501 before the init check.
		if (inputpostParams == null || inputpostParams.size() == 0) {
			throw new JVQException("invalid input params!", 501);
		}
		if (!MobileAgentManager.getInstance().checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}
		String encryptParams = null;
		try {
			// isIDME picks the joiner; both are called with the same false and true flags.
			String requestParamString = isIDME
					? CommonUtils.joinMapString_new(inputpostParams, false, true)
					: CommonUtils.joinMapString_old(inputpostParams, false, true);
			byte[] requestParamByte = requestParamString.getBytes("utf-8");
			byte[] encryptByte = aesEncryptBinary(requestParamByte);
			encryptParams = new String(SecurityCryptor.nativeBase64Encrypt(encryptByte), "US-ASCII");
		} catch (Exception e) {
			SLog.e(MobileAgentManager.TAG, "aesEncryptPostParams", e);
			// Every failure here, including a JVQException such as 507 from aesEncryptBinary,
			// becomes a bare 520, unlike aesDecryptResponse, which keeps codes.
			throw new JVQException(520);
		}
		HashMap<String, String> encryptPostParamsMap = new HashMap<String, String>();
		// The output map holds just one entry, jvq_param, whatever the number of input parameters.
		encryptPostParamsMap.put("jvq_param", encryptParams);
		return encryptPostParamsMap;
	}

	/**
	 * post请求解密接口
	 * 
	 * @param inputpostParam
	 *            保护SDK加密内容的base64内容。
	 * @return String 解密post密文后的文本明文。
	 * @throws JVQException
	 *             JVQException
	 */
	public String aesDecryptResponse(String inputpostParam) throws JVQException {
		if (TextUtils.isEmpty(inputpostParam)) {
			throw new JVQException("invalid input params!", 501);
		}
		if (!MobileAgentManager.getInstance().checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}
		String decryptParams = null;
		try {
			// Reverses the POST path: ASCII bytes, native Base64 decode, then framed AES
			// decryption and UTF-8 text.
			byte[] base64Binary = inputpostParam.getBytes("US-ASCII");
			byte[] aes = SecurityCryptor.nativeBase64Decrypt(base64Binary);
			byte[] des = aesDecryptBinary(aes);
			decryptParams = new String(des, "utf-8");
		} catch (Exception e) {
			SLog.e(MobileAgentManager.TAG, "aesDecryptResponse", e);
			if (e instanceof JVQException) {
				throw new JVQException(e.getMessage(), ((JVQException) e).getErrorCode());
			} else {
				throw new JVQException(520);
			}
		}
		return decryptParams;
	}

	/**
	 * get请求加密接口
	 * 
	 * @param inputUrl
	 *            需要加密的url。
	 * @return String 拼接成url的base64内容密文；请求参数或baseUrl为空时返回原url。
	 * @throws JVQException
	 *             参数不合法、未初始化或加密失败（含url超长）时抛出。
	 */
	@SneakyThrows
	public String aesEncryptUrl(String inputUrl) {
		// @SneakyThrows lets this method throw the checked JVQException without declaring it, so
		// callers are not forced by the compiler to catch it.
		if (TextUtils.isEmpty(inputUrl)) {
			throw new JVQException("invalid input params!", 501);
		}
		if (!MobileAgentManager.getInstance().checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}
		String encryptUrl = null;
		try {
			String originUrl = CommonUtils.getBaseUrl(inputUrl);
			String originPostParams = CommonUtils.encodeParameters(inputUrl, null);
			// When either the extracted parameters or the base URL is empty, the input URL is
			// returned unencrypted instead of raising an error.
			if (TextUtils.isEmpty(originPostParams) || TextUtils.isEmpty(originUrl)) {
				SLog.w(MobileAgentManager.TAG, "request params(or baseUrl) of url is empty, return url!");
				return inputUrl;
			}
			byte[] requestParamByte = originPostParams.getBytes("utf-8");
			byte[] encryptByte = aesEncryptBinary(requestParamByte);
			String encryptResult = new String(SecurityCryptor.nativeBase64Encrypt(encryptByte), "US-ASCII");
			// The result has the form base?jvq_param=cipher, with the parameters replaced wholly
			// by the Base64 ciphertext.
			encryptUrl = String.format(ENCRYPT_URL_FORMAT, originUrl, encryptResult);
			// 长度超限的异常同样由下方catch统一转换为520
			if (TextUtils.isEmpty(encryptUrl) || encryptUrl.length() > urlMaxLen) {
				SLog.w(MobileAgentManager.TAG, "url is invalid or encodeUrl > 2048!");
				throw new JVQException("encrypt url length > 2048!", 504);
			}
		} catch (Exception e) {
			SLog.e(MobileAgentManager.TAG, "aesEncryptUrl", e);
			throw new JVQException(520);
		}
		return encryptUrl;
	}

	/**
	 * get请求加密接口，请求参数规范化拼接后再加密
	 * 
	 * @param inputUrl
	 *            需要加密的url。
	 * @return String 拼接成url的base64内容密文；请求参数或baseUrl为空时返回原url。
	 * @throws JVQException
	 *             参数不合法、未初始化或加密失败（含url超长）时抛出。
	 */
	public String aesEncryptUrlV2(String inputUrl) throws JVQException {
		if (TextUtils.isEmpty(inputUrl)) {
			throw new JVQException("invalid input params!", 501);
		}
		if (!MobileAgentManager.getInstance().checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}
		String encryptUrl = null;
		try {
			String originUrl = CommonUtils.getBaseUrl(inputUrl);
			String originPostParams = CommonUtils.encodeParameters(inputUrl, null);
			// Unlike aesEncryptUrl, the extracted parameters are parsed into a map and rejoined
			// with joinMapString_new before encryption, so the encrypted text is the rejoined
			// form.
			Map<String, String> originPostParamsMap = CommonUtils.parseRequestParams(originPostParams);
			String standardizePostParams = CommonUtils.joinMapString_new(originPostParamsMap, true, true);
			if (TextUtils.isEmpty(standardizePostParams) || TextUtils.isEmpty(originUrl)) {
				SLog.w(MobileAgentManager.TAG, "request params(or baseUrl) of url is empty, return url!");
				return inputUrl;
			}
			byte[] requestParamByte = standardizePostParams.getBytes("utf-8");
			byte[] encryptByte = aesEncryptBinary(requestParamByte);
			String encryptResult = new String(SecurityCryptor.nativeBase64Encrypt(encryptByte), "US-ASCII");
			encryptUrl = String.format(ENCRYPT_URL_FORMAT, originUrl, encryptResult);
			// 长度超限的异常同样由下方catch统一转换为520
			if (TextUtils.isEmpty(encryptUrl) || encryptUrl.length() > urlMaxLen) {
				SLog.w(MobileAgentManager.TAG, "url is invalid or encodeUrl > 2048!");
				throw new JVQException("encrypt url length > 2048!", 504);
			}
		} catch (Exception e) {
			SLog.e(MobileAgentManager.TAG, "aesEncryptUrl", e);
			throw new JVQException(520);
		}
		return encryptUrl;
	}

	/**
	 * 获取get请求加密最大长度 默认值为2048。
	 * 
	 * @return get请求加密最大长度。
	 */
	public int getUrlMaxLen() {
		return urlMaxLen;
	}

	/**
	 * 设置get请求加密最大长度 默认值为2048。
	 *
	 * @param urlMaxLen
	 *            get请求加密最大长度。
	 */
	public void setUrlMaxLen(int urlMaxLen) {
		// No range check is made; a value of 0 or below makes every URL that reaches the length
		// check fail with 520.
		this.urlMaxLen = urlMaxLen;
	}

	/**
	 * post请求加密接口，使用joinMapString_new拼接参数。
	 */
	public Map<String, String> aesEncryptPostParamsV2(Map<String, String> inputpostParams) throws JVQException {
		// Fixes isIDME to true, so parameters are joined with joinMapString_new.
		return aesEncryptPostParams(inputpostParams, true);
	}

}
