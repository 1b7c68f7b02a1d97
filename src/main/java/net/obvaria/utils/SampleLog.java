/*
 * Prints one line with the arguments substituted in order; arguments beyond the number of
 * placeholders are dropped, and unmatched placeholders stay as literal text.
 */
package net.obvaria.utils;

/**
 * 简单日志输出,每个"{}"依次替换为下一个参数
 */
public class SampleLog {
	public static void log(String format, Object... args){
		StringBuilder line = new StringBuilder();
		int from = 0;
		for(Object arg : args){
			int at = format.indexOf("{}", from);
			if(at < 0){
				break;
			}
			line.append(format, from, at).append(arg);
			from = at + 2;
		}
		System.out.println(line.append(format.substring(from)));
	}
}
