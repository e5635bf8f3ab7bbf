/*
 * Reads a packaged asset into a String and copies one file to another, each by streaming through a
 * 1024-byte buffer. Both log failures through AppLog and report them by return value, null or
 * false, instead of throwing.
 */
package com.custom.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件
 */
public class FileUtils {

	public static String readAsset(Context context, String fileName) {
		InputStream is = null;
		String ret = null;
		try {
			is = context.getAssets().open(fileName);
			if (is != null) {
				byte[] buffer = new byte[1024];
				ByteArrayOutputStream boutputStream = new ByteArrayOutputStream();
				while (true) {
					int lens = is.read(buffer);
					if (lens == -1) {
						break;
					} else {
						boutputStream.write(buffer, 0, lens);
					}
				}
				is.close();
				boutputStream.close();
				// Decodes with the platform default charset, not a fixed one.
				ret = new String(boutputStream.toByteArray());
			}
		} catch (FileNotFoundException e) {
			AppLog.logException(e);
		} catch (IOException e) {
			AppLog.logException(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					AppLog.logException(e);
				}
			}
		}
		// Null when the asset is missing or reading fails.
		return ret;
	}

	public static boolean copyFile(String sourceFile, String destinationFile) {
		boolean succeeded = false;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			File file = new File(destinationFile);
			// Creates any missing parent directories first, so opening the output stream does not
			// fail for a new path.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			fis = new FileInputStream(sourceFile);
			fos = new FileOutputStream(destinationFile);
			byte buf[] = new byte[1024];
			int len;
			while ((len = fis.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			// Set only after the whole copy has finished; any exception, including a missing
			// source file, leaves it false.
			succeeded = true;
		} catch (java.lang.Exception e) {
			AppLog.logException(e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					AppLog.logException(e);
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					AppLog.logException(e);
				}
			}
		}
		return succeeded;
	}

}
