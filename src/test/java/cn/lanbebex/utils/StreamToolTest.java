/*
 * Checks StreamTool's whole-stream read and its line reader, and that PreferenceUtil reads back an
 * int it wrote.
 */
package cn.lanbebex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.PushbackInputStream;

@RunWith(RobolectricTestRunner.class)
public class StreamToolTest {

	@Test
	public void readInputStreamKeepsEveryChunk() throws Exception {
		byte[] data = new byte[2500];
		for (int i = 0; i < data.length; i++) {
			// Bytes cycle through 0 to 255 and wrap, so the 2500-byte result differs from data if
			// any part is lost, repeated or shifted.
			data[i] = (byte) i;
		}
		assertArrayEquals(data, StreamTool.readInputStream(new ByteArrayInputStream(data)));
	}

	@Test
	public void readLineSplitsOnEveryLineEnd() throws Exception {
		StringBuilder longLine = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			longLine.append((char) ('a' + i % 26));
		}
		PushbackInputStream in = new PushbackInputStream(
				new ByteArrayInputStream(("one\r\ntwo\rthree\n\n" + longLine).getBytes("ISO-8859-1")));
		assertEquals("one", StreamTool.readLine(in));
		assertEquals("two", StreamTool.readLine(in));
		assertEquals("three", StreamTool.readLine(in));
		assertEquals("", StreamTool.readLine(in));
		assertEquals(longLine.toString(), StreamTool.readLine(in));
		assertNull(StreamTool.readLine(in));
	}

	@Test
	public void preferencesReadBackWhatWasWritten() {
		Context context = RuntimeEnvironment.getApplication();
		PreferenceUtil.writeInt(context, "MUST_START", 3);
		assertEquals(3, PreferenceUtil.readInt(context, "MUST_START"));
		assertEquals(0, PreferenceUtil.readInt(context, "never_written"));
	}
}
