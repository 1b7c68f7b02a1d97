package net.obvaria.utils;

/**
 * 常用判断工具
 */
public class Judge {
	/**
	 * @return true for null or ""
	 */
	public static boolean isEmpty(String value){
		// A string of spaces counts as not empty.
		return null == value || value.isEmpty();
	}
}
