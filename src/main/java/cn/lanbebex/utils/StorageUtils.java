/*
 * Stores files under the external storage root, with every path built by string concatenation from
 * externalDir, which is read once when the class loads. It makes folders and empty files, copies a
 * stream or a JPEG-compressed bitmap into a file, and keeps key/value pairs in user.properties
 * under LDEntranceTalkback. Most failures are printed or swallowed, so callers get a File, null or
 * an empty value rather than an exception. saveBitmap is the exception, since it lets IOException
 * through.
 */
package cn.lanbebex.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public final class StorageUtils {//sd卡工具
	private static String externalDir = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	private static String talkbackDir = externalDir + "/LDEntranceTalkback";
	private static String userPropertiesPath = talkbackDir + "/user.properties";

	private static File createDir(String dirName) {
		File dir = new File(externalDir + File.separator + dirName
				+ File.separator);
		// mkdir creates only the last folder, so dirName must sit directly under an existing
		// parent. The File is returned whether or not creation worked.
		dir.mkdir();

		return dir;
	}

	private static File createFile(String folderName, String fileName) {
		File file = new File(externalDir + File.separator + folderName
				+ File.separator + fileName);
		try {
			// createNewFile throws if the folder is missing. The File is still returned, so
			// callers cannot tell from the result alone whether it exists.
			file.createNewFile();
		} catch (IOException e) {
			System.out.println("未成功创建文件");
		}

		return file;
	}

	private static File saveStream(String fileName, String saveDir,
			InputStream input) {
		int bytesRead = 0;
		OutputStream output = null;
		File dir = new File(externalDir + File.separator + saveDir
				+ File.separator);

		// The folder is made first because createFile does not create it.
		dir.mkdir();
		File file = createFile(saveDir, fileName);
		try {
			output = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				System.out.println("input.read(buffer)------------->" + bytesRead);
				// Copies in 4096-byte chunks until read returns -1. The input stream is not closed
				// here.
				while ((bytesRead = input.read(buffer)) != -1) {
					output.write(buffer, 0, bytesRead);
				}

				output.flush();
			} catch (FileNotFoundException e) {
				System.out.println("writeInSD()中创建outputStream异常");
			} catch (IOException e) {
				System.out.println("writeInSD()中IO异常");
			} finally {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			System.out.println("writeInSD()中创建outputStream异常");
		}

		return file;
	}

	private static void saveBitmap(Bitmap bm, String picPath, String fileName)
			throws IOException {
		File file = new File(picPath + fileName);
		// ensureFile makes any missing parent folders and an empty file. picPath is joined to
		// fileName with no separator, so it must end with one: "dir/" plus "a.jpg" gives
		// "dir/a.jpg".
		ensureFile(picPath + fileName);
		FileOutputStream out = new FileOutputStream(file);
		if (bm.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
			out.flush();
			out.close();
		}
	}

	/**
	 * Loads the whole file, sets one entry and rewrites the file, so other keys are kept. The
	 * first argument is used as the key and the second as the value.
	 */
	private static void saveProperty(String saveValue, String keyValue) {
		ensureFile(userPropertiesPath);
		Properties properties = new Properties();
		try {
			FileInputStream input = new FileInputStream(userPropertiesPath);
			properties.load(input);
			input.close();
			FileOutputStream output = new FileOutputStream(userPropertiesPath);
			properties.setProperty(saveValue, keyValue);
			properties.store(output, null);
			output.close();
		} catch (IOException e) {
		}
	}

	private static boolean fileExists(String fileName) {
		File file = new File(externalDir + File.separator + fileName);

		return file.exists();
	}

	/**
	 * Returns null if anything throws, for example when the path has no parent, because
	 * getParentFile then gives null.
	 */
	private static File ensureFile(String filePath) {
		File targetFile;
		try {
			targetFile = new File(filePath);
			File dir = targetFile.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (!targetFile.exists()) {
				targetFile.createNewFile();
			}
		} catch (Exception e) {
			targetFile = null;
		}
		return targetFile;
	}

	/**
	 * Returns "" when the file is missing or unreadable. Returns null when the file exists but
	 * lacks the key, because getProperty gives null in that case.
	 */
	private static String readProperty(String key) {
		String value = "";
		File file = new File(userPropertiesPath);
		if (!file.exists()) {
			return value;
		}
		Properties properties = new Properties();
		try {
			InputStream input = new BufferedInputStream(new FileInputStream(
					userPropertiesPath));
			properties.load(input);
			input.close();
			value = properties.getProperty(key);
		} catch (FileNotFoundException e) {
			value = "";
		} catch (IOException e) {
			value = "";
		}

		return value;
	}


}
