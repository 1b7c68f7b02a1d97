/*
 * Converts between double arrays and byte arrays through a ByteBuffer viewed as doubles, using the
 * platform's native byte order.
 */
package net.obvaria.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * double数组与字节数组互转,每个double 8字节,本机字节序
 */
public class BufferUtils {
	public static byte[] asByteArray(double[] values){
		ByteBuffer buffer = ByteBuffer.allocate(values.length * Double.BYTES).order(ByteOrder.nativeOrder());
		buffer.asDoubleBuffer().put(values);
		return buffer.array();
	}
	public static double[] asDoubleArray(byte[] bytes){
		// A length that is not a multiple of 8 drops the trailing bytes; for example, 20 bytes
		// give two doubles.
		double[] values = new double[bytes.length / Double.BYTES];
		ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()).asDoubleBuffer().get(values);
		return values;
	}
}
