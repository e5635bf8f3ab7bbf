/*
 * Hands out per-thread scratch arrays of char and byte, keeping the last allocation for each
 * thread behind a SoftReference so it can be reused until the garbage collector clears it. Sizes
 * grow by doubling from 1024, and only arrays up to 128K elements are cached.
 */
package com.ui;

import java.lang.ref.SoftReference;

public class BufferPool {

	private final static ThreadLocal<SoftReference<char[]>> charCache = new ThreadLocal<SoftReference<char[]>>();
	private final static ThreadLocal<SoftReference<byte[]>> byteCache = new ThreadLocal<SoftReference<byte[]>>();

	// Doubles current until it reaches requiredCapacity; past maxCapacity the required size is used as is
	private static int computeCapacity(int current, int maxCapacity, int requiredCapacity) {
		// Example: required 3000 from 1024 gives 2048 then 4096, which is returned; required
		// 200000 passes 131072, doubles to 262144 and returns 200000 itself. Requests of 1024 or
		// less get 1024.
		int value = current;

		while (value < requiredCapacity) {
			value *= 2;
			if (value > maxCapacity) {
				return requiredCapacity;
			}
		}

		return value;
	}

	public static char[] getCharBuffer(int capacity) {
		final SoftReference<char[]> ref = charCache.get();

		if (ref == null) {
			return allocateChars(capacity);
		}

		char[] chars = ref.get();
		if (chars == null) {
			return allocateChars(capacity);
		}

		if (chars.length < capacity) {
			return allocateChars(capacity);
		}

		// The array may be longer than requested and is the same one later calls on this thread
		// receive, so a caller must finish with it before asking again.
		return chars;
	}

	public static byte[] getByteBuffer(int capacity) {
		final SoftReference<byte[]> ref = byteCache.get();

		if (ref == null) {
			return allocateBytes(capacity);
		}

		byte[] bytes = ref.get();
		if (bytes == null) {
			return allocateBytes(capacity);
		}

		if (bytes.length < capacity) {
			return allocateBytes(capacity);
		}

		return bytes;
	}

	private static char[] allocateChars(int capacity) {
		int cap = computeCapacity(1024, 1024 * 128, capacity);
		final char[] chars;
		// Oversized requests get an exact-length array that is not cached, leaving any earlier
		// cached buffer in place.
		if (cap <= 1024 * 128) {
			chars = new char[cap];
			charCache.set(new SoftReference<char[]>(chars));
		} else {
			chars = new char[capacity];
		}
		return chars;
	}

	private static byte[] allocateBytes(int capacity) {
		int cap = computeCapacity(1024, 1024 * 128, capacity);
		final byte[] bytes;
		if (cap <= 1024 * 128) {
			bytes = new byte[cap];
            byteCache.set(new SoftReference<byte[]>(bytes));
		} else {
			bytes = new byte[capacity];
		}
		return bytes;
	}
}
