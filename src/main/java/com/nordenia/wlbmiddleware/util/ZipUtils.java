/*
 * Writes each given file into a new zip archive as one entry named by the file's bare name,
 * copying through an 8 KB buffer; the finally blocks close each input and the archive even when a
 * copy throws.
 */
package com.nordenia.wlbmiddleware.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把文件打成 zip 包
 */
public class ZipUtils {

	public static void zipFiles(List<File> files, File zipFile) throws IOException {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			byte[] buf = new byte[8192];
			for (File file : files) {
				zip.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					for (int n; (n = in.read(buf)) > 0;) {
						zip.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				zip.closeEntry();
			}
		} finally {
			zip.close();
		}
	}
}
