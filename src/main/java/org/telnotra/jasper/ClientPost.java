package org.telnotra.jasper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts the results XML to IACCDB. The XML is written into a buffer from startDataStream, and
 * nothing goes out until postToCDB, so Export XML can use the same steps without posting.
 */
public class ClientPost {

	private final URL url;
	private final StringWriter buf = new StringWriter();
	/**
	 * The contest's IACCDB id from the last successful post, -1 before that.
	 */
	private int cdbId = -1;

	public ClientPost(URL url) {
		this.url = url;
	}

	/**
	 * The buffer the results XML is written to.
	 */
	public Writer startDataStream() {
		return buf;
	}

	/**
	 * POSTs the buffer as UTF-8 text/xml. The reply body is the contest's IACCDB id. True on an
	 * HTTP 2xx reply holding a positive integer, which getCdbId then gives; false otherwise.
	 */
	public boolean postToCDB() throws IOException {
		// This encodes everything written so far. The buffer is never cleared, so a second call
		// sends all earlier writes again.
		byte[] body = buf.toString().getBytes(StandardCharsets.UTF_8);

		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		// The length is the UTF-8 byte count, not the character count, so it matches exactly what
		// is written below.
		con.setFixedLengthStreamingMode(body.length);
		try (OutputStream out = con.getOutputStream()) {
			out.write(body);
		}

		int code = con.getResponseCode();
		// A non-2xx status returns before the body is read and leaves cdbId unchanged.
		if (code < 200 || code > 299) {
			con.disconnect();
			return false;
		}

		String reply;
		try (InputStream in = con.getInputStream()) {
			reply = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}

		int id;
		try {
			id = Integer.parseInt(reply);
		}
		catch (NumberFormatException e) {
			// A reply that is not a plain integer, including an empty one, leaves cdbId unchanged.
			return false;
		}
		// A zero or negative id is refused, so cdbId keeps -1 or the last accepted value.
		if (id <= 0)
			return false;
		cdbId = id;
		return true;
	}

	public int getCdbId() {
		return cdbId;
	}
}
