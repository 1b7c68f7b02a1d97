/*
 * Argument checks that throw IllegalArgumentException; for example, notNull(null, "image") gives
 * "image is null", and isTrue puts the message before the expression.
 */
package net.obvaria.utils;

/**
 * 参数检查,不满足时抛出{@link IllegalArgumentException}
 */
public class Assert {
	public static void notNull(Object value, String name){
		if(null == value){
			throw new IllegalArgumentException(name + " is null");
		}
	}
	public static void isTrue(boolean value, String expression, String message){
		if(!value){
			throw new IllegalArgumentException(message + ": " + expression);
		}
	}
}
