/*
 * Checks Compressor by inflating its output with java.util.zip.Inflater. The output must inflate
 * back to the input, null and empty strings must give null, and compressedSize must equal the
 * array length.
 */
package app.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Random;
import java.util.zip.Inflater;

import org.junit.Test;

public class CompressorTest {
	private static byte[] inflate(byte[] data, int length) throws Exception {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		byte[] out = new byte[length];
		// inflate must return exactly length bytes, so a truncated stream fails here rather than
		// at the array comparison.
		assertEquals(length, inflater.inflate(out));
		inflater.end();
		return out;
	}

	@Test
	public void stringRoundTripsAndEmptyGivesNull() throws Exception {
		byte[] text = "马赛克 mosaic".getBytes("UTF-8");
		assertArrayEquals(text, inflate(Compressor.compressString("马赛克 mosaic", "UTF-8"), text.length));
		assertNull(Compressor.compressString(null, "UTF-8"));
		assertNull(Compressor.compressString("", "UTF-8"));
	}

	@Test
	public void outputOverOneBufferIsWholeAndCounted() throws Exception {
		byte[] input = new byte[20000];
		// Seeded random bytes barely compress, so the output stays near 20000 bytes and every run
		// uses the same data.
		new Random(7).nextBytes(input);
		byte[] output = Compressor.compress(input);
		assertEquals(Compressor.compressedSize, output.length);
		assertArrayEquals(input, inflate(output, input.length));
	}
}
