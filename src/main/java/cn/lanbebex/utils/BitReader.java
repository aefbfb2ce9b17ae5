/*
 * Reads a bit stream from a byte array, high bit first, using a byte cursor (bytePos) and a count
 * of bits already used in that byte (bitPos); readBits advances both and remainingBits measures
 * what is left. The private static helpers read and write whole files in app-private storage,
 * under fixed external-storage folders or in the external cache directory. They share no state
 * with the bit cursor.
 */
package cn.lanbebex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitReader {
	/**
	 * Index of the byte that holds the next unread bit; bitPos stays within 0..7 between readBits
	 * calls.
	 */
	public int bytePos;
	public int bitPos;
	/**
	 * The no-arg constructor leaves this null, so data must be assigned before readBits or
	 * remainingBits is called.
	 */
	public byte[] data;

	public BitReader() {

	}

	public BitReader(byte[] data) {

		this.data = data;

	}

	
	/**
	 * Reads the whole app-private file in 1 KB chunks and decodes it with the platform default
	 * charset.
	 */
	private static String readFileAsString(Context context, String filename) throws IOException {

		FileInputStream inStream = context.openFileInput(filename);
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		byte[] data = bout.toByteArray();
		bout.close();
		inStream.close();

		return new String(data);

	}

	public int getBytePos() {
		return bytePos;
	}

	/** 按高位在前的顺序读取 n 位 */
	public int readBits(int n) {
		// The result is an int, so at most 32 bits fit; a 32-bit read can come back negative
		// because the top bit lands in the sign bit.
		if (n <= 0 || n > 32) {
			throw new IllegalArgumentException();
		}
		int r = 0;
		// Finish a partly read byte first. Example: bitPos=3, n=4 gives left=5, rb=4, shift=1 and
		// mask 0x0F<<1=0x1E, so the 4th to 7th bits from the top are returned and bitPos becomes
		// 7.
		if (bitPos > 0) {
			int left = 8 - bitPos;
			int rb = left;
			if (n < rb) {
				rb = n;
			}
			int shift = left - rb;
			r = (((0xFF >> (8 - rb)) << shift) & data[bytePos]) >> shift;
			n -= rb;

			this.bitPos += rb;
			// The byte is used up, so the cursor moves to the next byte and bitPos returns to 0.
			if (bitPos == 8) {
				bitPos = 0;
				bytePos++;
			}
		}
		if (n > 0) {
			// bitPos is 0 here, because the branch above either used up the whole byte or left n
			// at 0. Whole bytes are appended 8 bits at a time, and 0xFF strips the sign extension
			// of Java's signed byte.
			while (n >= 8) {
				r = (r << 8) | (0xFF & data[bytePos]);
				bytePos++;
				n -= 8;
			}
			// Take the top n bits of the next byte without moving bytePos. Example: n=3 gives rb=5
			// and mask 0xFF>>5<<5=0xE0, so the top three bits are shifted down by 5 and bitPos
			// becomes 3.
			if (n > 0) {
				int rb = 8 - n;
				r = (r << n) | (((0xFF >> rb << rb) & data[bytePos]) >> rb);
				bitPos += n;
			}
		}
		return r;
	}

	public int remainingBits() {
		// Unread bits are the bytes from bytePos onward times 8, minus the bits already used in
		// the current byte. Example: 4 bytes, bytePos=1, bitPos=3 gives 3*8-3=21.
		return (data.length - bytePos) * 8 - bitPos;
	}

	private static void writePrivateFileText(Context context, String fileName, String writeStr) throws IOException {

		FileOutputStream outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		outStream.write(writeStr.getBytes());
		outStream.close();

	}

	/**
	 * Children are deleted before their directory because File.delete fails on a non-empty
	 * directory. A missing path does nothing, and a null listFiles result is treated as an empty
	 * directory.
	 */
	private void deleteRecursively(File fileOrDirectory) {

		if (!fileOrDirectory.exists()) {
			return;
		}

		if (fileOrDirectory.isFile()) {
			fileOrDirectory.delete();
			return;
		}

		if (fileOrDirectory.isDirectory()) {
			File[] files = fileOrDirectory.listFiles();
			if (files == null || files.length == 0) {
				fileOrDirectory.delete();
				return;
			}
			for (File child : files) {
				deleteRecursively(child);
			}
			fileOrDirectory.delete();
		}

	}

	/**
	 * Does nothing when external storage is not mounted; otherwise it creates or overwrites the
	 * file in the storage root.
	 */
	private static void writeExternalFile(String fileName, String writestr) throws IOException {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File root = Environment.getExternalStorageDirectory();
			File file = new File(root, fileName);
			FileOutputStream outStream = new FileOutputStream(file);
			outStream.write(writestr.getBytes());
			outStream.close();
		}

	}

	private static void writeMapTestFile(String fileName, byte[] data) throws IOException {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdpath = Environment.getExternalStorageDirectory() + File.separator + "LDmapTest";

			File dir = new File(sdpath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File file = new File(Environment.getExternalStorageDirectory() + File.separator + "LDmapTest", fileName);
			FileOutputStream outStream = new FileOutputStream(file);
			outStream.write(data);
			outStream.close();
		}

	}

	private static void writeCacheFile(String fileName, byte[] data, Context cont) throws IOException {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdpath = cont.getExternalCacheDir().getCanonicalPath();

			File dir = new File(sdpath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File file = new File(sdpath, fileName);
			FileOutputStream outStream = new FileOutputStream(file);
			outStream.write(data);
			outStream.close();
		}

	}

	/**
	 * Returns null, not an empty array, when storage is unmounted; a missing file raises
	 * FileNotFoundException instead.
	 */
	private static byte[] readExternalFile(String fileName) throws IOException {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File root = Environment.getExternalStorageDirectory();
			File file = new File(root, fileName);
			FileInputStream inStream = new FileInputStream(file);

			byte[] buffer = new byte[1024];
			int len = 0;
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			while ((len = inStream.read(buffer)) != -1) {
				bout.write(buffer, 0, len);
			}
			byte[] data = bout.toByteArray();
			bout.close();
			inStream.close();

			return data;
		} else {
			return null;
		}

	}

	private static byte[] readCacheFile(String fileName, Context cont) throws IOException {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			String sdpath = cont.getExternalCacheDir().getCanonicalPath();
			File file = new File(sdpath, fileName);
			FileInputStream inStream = new FileInputStream(file);

			byte[] buffer = new byte[1024];
			int len = 0;
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			while ((len = inStream.read(buffer)) != -1) {
				bout.write(buffer, 0, len);
			}
			byte[] data = bout.toByteArray();
			bout.close();
			inStream.close();

			return data;
		} else {
			return null;
		}

	}

	private static void writeInternalFileText(Context context, String fileName, String writeStr) throws IOException {

		// MODE_APPEND adds the text to the end of an existing file rather than replacing it.
		FileOutputStream outStream = context.openFileOutput(fileName, Context.MODE_APPEND);
		outStream.write(writeStr.getBytes());
		outStream.close();

	}

	// 写到SD卡的LDerweima目录
	private static void writeErweimaFile(String fileName, byte[] data) throws IOException {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdpath = Environment.getExternalStorageDirectory() + File.separator + "LDerweima";

			File dir = new File(sdpath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File file = new File(Environment.getExternalStorageDirectory() + File.separator + "LDerweima", fileName);
			FileOutputStream outStream = new FileOutputStream(file);
			outStream.write(data);
			outStream.close();
		}

	}

	// 判断文件是否存在
	private static boolean fileExists(String fileName) {
		// Any exception during the check, such as a null name, is reported as the file not
		// existing.
		try {
			File file = new File(fileName);
			if (file.exists()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Creates LDDownload if it is absent, then removes Update.apk inside it; File.delete returns
	 * false rather than throwing when the file is absent.
	 */
	private static void deleteUpdateApk() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File root = Environment.getExternalStorageDirectory();
			File file = new File(root, "LDDownload");
			if (!file.exists()) {
				file.mkdirs();
			}

			File f = null;
			try {
				f = new File(file.getPath(), "Update.apk");
				f.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Opens with MODE_PRIVATE, so existing content is replaced rather than appended to.
	 */
	private static void writePrivateFileAppend(Context context, String fileName, String writeStr) throws IOException {

		FileOutputStream outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		outStream.write(writeStr.getBytes());
		outStream.close();

	}

	private static void delete3gpFile(String fileName) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File root = Environment.getExternalStorageDirectory();
			File file = new File(root, "LDDownload");
			if (!file.exists()) {
				file.mkdirs();
			}

			File f = null;
			try {
				f = new File(file.getPath(), fileName + ".3gp");
				f.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private static void writeDownloadFile(String fileName, byte[] data) throws IOException {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			File root = Environment.getExternalStorageDirectory();
			File file = new File(root, "LDDownload");
			if (!file.exists()) {
				file.mkdirs();
			}

			File f = new File(file.getPath(), fileName);
			FileOutputStream outStream = new FileOutputStream(f);
			outStream.write(data);
			outStream.close();
		}
	}

	/**
	 * deleteRecursively removes LDDownload itself along with its contents, so the folder created
	 * just above does not remain.
	 */
	private void cleanDownloadDir() {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			File root = Environment.getExternalStorageDirectory();
			File file = new File(root, "LDDownload");
			if (!file.exists()) {
				file.mkdirs();
			}

			try {
				deleteRecursively(file);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
