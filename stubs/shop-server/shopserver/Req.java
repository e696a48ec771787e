package shopserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * One request as the proxy hands it over: host, path, and the query and body parameters merged
 * (names case-insensitive, as the .aspx servers read them), plus the file parts of a multipart body.
 */
final class Req {

	final String method;
	final String host;
	/** lower-case path */
	final String path;
	final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	/** the contents of the file parts */
	final List<byte[]> files = new ArrayList<byte[]>();

	Req(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		URI uri = ex.getRequestURI();
		String h = uri.getHost();
		if (h == null) {
			h = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		}
		host = h.toLowerCase(Locale.ROOT);
		path = String.valueOf(uri.getPath()).toLowerCase(Locale.ROOT);
		parseForm(uri.getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** the parameter, trimmed; "" when absent */
	String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	int num(String name, int def) {
		try {
			return Integer.parseInt(get(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	double dbl(String name, double def) {
		try {
			return Double.parseDouble(get(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private void parseForm(String form) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headStart = start + delimiter.length + 2; // after "--boundary\r\n"
			int next = indexOf(body, delimiter, headStart);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				return;
			}
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			byte[] data = new byte[Math.max(next - 2 - (headEnd + 4), 0)]; // minus the "\r\n" before the delimiter
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			String name = attribute(head, "name");
			if (attribute(head, "filename") != null) {
				files.add(data);
			} else if (name != null) {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static String attribute(String head, String name) {
		int i = head.indexOf(" " + name + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + name + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + name.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
