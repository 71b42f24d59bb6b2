/*
 * Writes text to a file path after creating its parent folders, and offers helpers to find a
 * path's folder and to close streams without throwing.
 */
package com.dallerio.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 *         保存文件
 */
public class FileUtils {
	/**
	 * 写入文件
	 */
	public static boolean writeFile(String filePath, String content,
			boolean append) {
		// Null or blank content writes nothing and returns false.
		if (content == null || content.trim().equals("")) {
			return false;
		}
		// 制作写入文件
		FileWriter fWriter = null;
		try {
			makeDirs(filePath);
			fWriter = new FileWriter(filePath, append);
			// 写入
			fWriter.write(content);
			fWriter.close();
		} catch (IOException e) {
			// Write failures come back as unchecked exceptions, not as a false result.
			throw new RuntimeException("IOException occurred. ", e);
		} finally {
			if (fWriter != null) {
				try {
					fWriter.close();
				} catch (IOException e) {
					throw new RuntimeException("IOException occurred. ", e);
				}
			}
		}
		return true;
	}

	/**
	 * 找到文件所在的目录并创建该目录。
	 */
	public static boolean makeDirs(String filePath) {
		String folderName = getFolderName(filePath);
		if (filePath == null || filePath.trim().equals("")) {
			return false;
		}
		File folder = new File(folderName);
		return (folder.exists() && folder.isDirectory()) ? true : folder
				.mkdirs();
	}

	public static String getFolderName(String filePath) {

		if (filePath == null || filePath.trim().equals("")) {
			return filePath;
		}
		// Example with "/" as the separator: "logs/a/out.txt" gives "logs/a", and a path with no
		// separator gives "".
		int filePosi = filePath.lastIndexOf(File.separator);
		return (filePosi == -1) ? "" : filePath.substring(0, filePosi);
	}


	/**
	 * 关闭流，忽略关闭时的异常（null 时不做任何事）
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// Close failures are only printed and are never thrown to the caller.
				e.printStackTrace();
			}
		}
	}
}
