/*
 * Checks strings with regular expressions that String.matches applies to the whole input; a null
 * argument throws NullPointerException.
 */
package cn.evvito.solly.nmgdj.util;

/**
 * 输入格式校验
 */
public class Validator {

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isMobile(String mobile) {
		return mobile.matches("1\\d{10}");
	}

	/**
	 * 密码：6至16位字母或数字
	 */
	public static boolean isPassword(String password) {
		return password.matches("[A-Za-z0-9]{6,16}");
	}

	/**
	 * 电子邮箱
	 */
	public static boolean isEmail(String email) {
		return email.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");
	}
}
