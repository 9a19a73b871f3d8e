/*
 * Copies a stream or a file to a target path, creating any missing parent directories, and reports
 * whether anything was written. copyfile opens the source and passes it to copyAssetsToSdk, whose
 * finally block closes the input stream it was given; copyfile turns any IOException into false.
 */
package com.jalmelio.market.view;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies a theme package onto the SD card: from the app's assets or from another file.
 */
public class ImportApkMathod {

	/**
	 * Writes the stream to target, replacing it when rewrite is true and keeping it otherwise.
	 */
	public static boolean copyAssetsToSdk(InputStream input, File target, boolean rewrite) throws IOException {
		try {
			// An existing target with rewrite false gives false before anything is written, and
			// the finally block still closes the input.
			if (target.exists() && !rewrite) {
				return false;
			}
			target.getParentFile().mkdirs();
			FileOutputStream output = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.close();
			return true;
		} finally {
			input.close();
		}
	}

	public static boolean copyfile(File from, File to, boolean rewrite) {
		try {
			// A missing source or a directory short-circuits to false without opening a stream.
			return from.isFile() && copyAssetsToSdk(new FileInputStream(from), to, rewrite);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
