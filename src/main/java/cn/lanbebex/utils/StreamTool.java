/*
 * Moves bytes between streams, memory and files. It drains an InputStream into a byte array or
 * into a file under LDDownload/<dir> on external storage, writes byte arrays to such files or to
 * any File, and reads lines ending in CR, LF or CRLF from a PushbackInputStream. readInputStream
 * and readStream close the stream they are given.
 */
package cn.lanbebex.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class StreamTool {

	private final static String TAG = "StreamTool";

	public static void getFile(Context context, byte[] data, String dir, String name) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File yundir = new File(Environment.getExternalStorageDirectory() + "/" + "LDDownload", dir);
			MyLog.i(TAG, yundir.getAbsolutePath());
			// If the folder cannot be created, a toast is shown and nothing is written; write
			// errors are only printed, never thrown.
			if (!yundir.exists()) {
				boolean CreateSucer = yundir.mkdirs();
				if (CreateSucer) {

				} else {
					MyLog.e(TAG, "创建文件夹失败");
					Toast.makeText(context, "创建文件夹失败", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			File file = new File(yundir.getAbsolutePath(), name);

			FileOutputStream outStream;
			try {
				outStream = new FileOutputStream(file);

				outStream.write(data);

				outStream.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * 
	 * 从输入流中获取字节数组
	 * 
	 * 
	 */

	public static byte[] readInputStream(InputStream inStream) throws IOException {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];

		int len = 0;

		while ((len = inStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		inStream.close();
		return bout.toByteArray();

	}

	/** 输入流传来的数据 保存到sdcard中的指定路径 */
	public static void readInputStreamWriteFile(InputStream inStream, Context context, String filepath, String filename) throws IOException {
		byte[] buffer = new byte[1024];

		// When storage is not mounted nothing is written and the stream is only closed.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			File yundir = new File(Environment.getExternalStorageDirectory() + "/" + "LDDownload", filepath);
			MyLog.i(TAG, yundir.getAbsolutePath());
			if (!yundir.exists()) {
				boolean CreateSucer = yundir.mkdirs();
				if (CreateSucer) {

				} else {
					MyLog.e(TAG, "创建文件夹失败");
					Toast.makeText(context, "创建文件夹失败", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			File file = new File(yundir.getAbsolutePath(), filename);

			// A FileNotFoundException is printed and control falls through to the close below; any
			// other failure closes the stream here and is rethrown as an IOException.
			try {
				FileOutputStream fos = new FileOutputStream(file);
				int len;
				while ((len = inStream.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				inStream.close();
				throw new IOException(e.toString());
			}
		}
		inStream.close();

	}

	/**
	 * 
	 * 
	 * 返回一行数据
	 * 
	 */
	public static String readLine(PushbackInputStream in) throws IOException {
		char buf[] = new char[128];
		int room = buf.length;
		int offset = 0;
		int c;
	loop: while (true) {
			switch (c = in.read()) {
			case -1:
			case '\n':
				break loop;
			// A CR ends the line. The next byte is consumed if it is LF and pushed back otherwise,
			// so CR, LF and CRLF endings give the same line.
			case '\r':
				int c2 = in.read();
				if ((c2 != '\n') && (c2 != -1))
					in.unread(c2);
				break loop;
			default:
				// The buffer grows when full: at offset 128, room drops to -1, a 256-slot array is
				// allocated, and room becomes 256-128-1=127 for the slot about to be filled.
				if (--room < 0) {
					char[] lineBuffer = buf;
					buf = new char[offset + 128];
					room = buf.length - offset - 1;
					System.arraycopy(lineBuffer, 0, buf, 0, offset);
				}
				buf[offset++] = (char) c;
				break;
			}
		}
		// null is returned only at end of stream with nothing read, while an empty line gives an
		// empty string; each byte becomes one char without charset decoding.
		if ((c == -1) && (offset == 0)) {
			return null;
		}
		return String.copyValueOf(buf, 0, offset);
	}

	/**
	 * 
	 * 
	 * 从输入流中获取字节数组
	 * 
	 * 
	 */

	public static byte[] readStream(InputStream inStream) throws IOException {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];

		int len = 0;

		while ((len = inStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		bout.close();
		inStream.close();
		return bout.toByteArray();

	}

	/**
	 * 
	 * 
	 * 直接把数据写入文件
	 * 
	 */
	public static void save(File file, byte[] data) throws IOException {

		FileOutputStream outStream = new FileOutputStream(file);

		outStream.write(data);

		outStream.close();

	}

}
