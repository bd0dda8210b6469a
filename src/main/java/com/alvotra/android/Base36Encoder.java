/*
 * Converts integers to lowercase base-36 text, fixes that text to a width, and prefixes a check
 * digit computed over the code.
 */
package com.alvotra.android;

/**
 * 三十六进制编码工具
 */
class Base36Encoder {

	static final int RADIX = 36;
	static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y',
		'z' };

	/**
	 * 数字值
	 * @param c 数字
	 * @return
	 */
	static int digitValue(char c) {
		// Characters outside 0-9 and a-z count as 0.
		int result = 0;
		if (c >= '0' && c <= '9') {
			result = c - '0';
		} else if (c >= 'a' && c <= 'z') {
			result = 10 + (c - 'a');
		}
		return result;
	}

	/**
	 * 整数编码
	 * @param intval  整数值
	 * @param padding 填充值
	 * @return
	 */
	static String encodeIntWidth(int intval, int padding) {
		Long longval = Long.valueOf(intval);
		return toBase36Width(longval, padding);
	}

	/**
	 * 转为三十六进制字符串
	 * @param value
	 * @return
	 */
	static String toBase36(long value) {
		String result;
		if (0 == value) {
			result = "0";
		} else {
			StringBuffer buff = new StringBuffer();
			long rest = value;
			// Digits come out least significant first and are reversed afterwards; for example,
			// 1295 yields z and then z, read as "zz".
			while (rest > 0) {
				buff.append(DIGITS[(int) (rest % 36)]);
				rest /= 36;
			}
			result = buff.reverse().toString();
		}
		return result;
	}

	/**
	 * 转为三十六进制字符串(限制长度)
	 * @param value  数值
	 * @param length 长度
	 * @return
	 */
	static String toBase36Width(long value, int length) {
		String base36 = toBase36(value);
		// Too-long values keep only their rightmost digits, so 1296 ("100") at width 2 becomes
		// "00"; shorter values are left-padded with zeros.
		if (base36.length() > length) {
			base36 = base36.substring(base36.length() - length);
		} else {
			int gap = length - base36.length();
			while (gap > 0) {
				base36 = "0" + base36;
				gap--;
			}
		}
		return base36;
	}

	/**
	 * 附加校验位
	 * @param inCode 初始编码
	 * @return
	 */
	static String withChecksum(String inCode) {
		if (null == inCode || "".equals(inCode)) {
			return null;
		}
		// 首字1开头
		String fullcode = "1" + inCode;
		// 处理全部小写处理
		char[] dataChars = fullcode.trim().toLowerCase().toCharArray();

		long checksum = 0L;
		for (char c : dataChars) {
			checksum += digitValue(c);
		}

		// 只取一位数字，根据36位校验
		long checkdigit = 36 - checksum % 36;

		return toBase36(checkdigit != RADIX ? checkdigit : 0) + fullcode;
	}

}
