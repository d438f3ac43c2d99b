/*
 * Writes a multipart/form-data request body onto another stream, one part per writeField or
 * writeFile call. The boundary given to the constructor must be the same one put into the
 * Content-Type header through getContentType. createConnection and createBoundary prepare the
 * connection and the boundary for that.
 */
package cx.ath.kgslab.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * multipart/form-data (RFC 7578) のリクエスト本体を書き出す
 * Field values, names and file names are written as UTF-8. close() writes the closing boundary.
 */
public class MultipartOutputStream extends FilterOutputStream {
	/** 改行 */
	private static final String CRLF = "\r\n";
	/** 区切り文字列 */
	private String boundary;

	public MultipartOutputStream(OutputStream out, String boundary) {
		super(out);
		this.boundary = boundary;
	}

	/**
	 * @return 本体に現れない区切り文字列
	 */
	public static String createBoundary() {
		// Joins the current time in hex with the bits of a random double in hex.
		return new StringBuffer("----------").append(Long.toHexString(System.currentTimeMillis()))
			.append(Long.toHexString(Double.doubleToLongBits(Math.random()))).toString();
	}

	/**
	 * @return POSTで書き込むための接続
	 */
	public static URLConnection createConnection(URL url) throws IOException {
		URLConnection urlConn = url.openConnection();
		urlConn.setDoInput(true);
		// Output on lets the body be written; caches off sends each request to the server.
		urlConn.setDoOutput(true);
		urlConn.setUseCaches(false);
		return urlConn;
	}

	/**
	 * @return Content-Typeヘッダの値
	 */
	public static String getContentType(String boundary) {
		return "multipart/form-data; boundary=" + boundary;
	}

	/**
	 * 文字列のフィールドを書き出す
	 */
	public void writeField(String name, String value) throws IOException {
		writePart(new StringBuffer("Content-Disposition: form-data; name=\"").append(name).append("\"").toString(),
			value.getBytes("UTF-8"));
	}

	/**
	 * ファイルのフィールドを書き出す
	 */
	public void writeFile(String name, String mimeType, String fileName, byte[] data) throws IOException {
		writePart(new StringBuffer("Content-Disposition: form-data; name=\"").append(name)
			.append("\"; filename=\"").append(fileName).append("\"").append(CRLF)
			.append("Content-Type: ").append(mimeType).toString(), data);
	}

	/**
	 * 区切り、ヘッダ、空行、内容の順に一つのパートを書き出す
	 */
	private void writePart(String headers, byte[] data) throws IOException {
		// A part is the boundary line, its headers, a blank line, the data and a line end; that
		// line end belongs to the next delimiter, not to the data.
		out.write(new StringBuffer("--").append(boundary).append(CRLF).append(headers)
			.append(CRLF).append(CRLF).toString().getBytes("UTF-8"));
		out.write(data);
		out.write(CRLF.getBytes("UTF-8"));
	}

	/**
	 * 終わりの区切りを書き出して閉じる
	 */
	public void close() throws IOException {
		// Only after the last part comes the boundary with two trailing dashes, so no part may be
		// written after close.
		out.write(new StringBuffer("--").append(boundary).append("--").append(CRLF).toString().getBytes("UTF-8"));
		super.close();
	}
}
