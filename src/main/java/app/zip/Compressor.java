/*
 * Compresses strings or byte arrays with a default Deflater, draining output in 8 KB chunks into
 * an in-memory buffer and recording the total compressed length in a static field that each
 * compress call overwrites.
 */
package app.zip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public class Compressor {
	// 最近一次压缩输出的总字节数
	public static int compressedSize;

	public static byte[] compressString(String text, String charsetName) throws IOException {
		if (StrUtil.isEmpty(text)) {
			return null;
		}

		return compress(text.getBytes(charsetName));
	}

	/**
	 * 使用Deflater压缩字节内容
	 * 
	 * @param src
	 * @return 字节内容为null或为空时，返回null
	 * @throws java.io.IOException
	 */
	public static byte[] compress(byte[] src) throws IOException {
		if (src == null || src.length <= 0) {
			return null;
		}
		Deflater deflr = new Deflater(); // deflate用于压缩
		deflr.setInput(src);
		// Without finish(), finished() never turns true and the loop would not end.
		deflr.finish();
		byte[] buffer = new byte[8 * 1024];
		int len = 0;
		compressedSize = 0;
		ByteArrayOutputStream bytesos = null;
		try {
			bytesos = new ByteArrayOutputStream();
			while (!deflr.finished()) {
				len = deflr.deflate(buffer);
				compressedSize += len;
				bytesos.write(buffer, 0, len);
			}
			deflr.end();
		} finally {
			if (bytesos != null) {
				bytesos.close();
			}
		}

		// Closing a ByteArrayOutputStream has no effect, so its bytes remain readable here.
		return bytesos.toByteArray();
	}
}
