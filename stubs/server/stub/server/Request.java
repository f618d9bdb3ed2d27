/*
 * Stand-in for the forum's server (for tests and the start command): one request's parameters,
 * from the query string and from a POST body, urlencoded or multipart/form-data (text fields and
 * uploaded files such as "photo[]" and "info").
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

final class Request {

	/** One uploaded file part. */
	static final class Upload {
		final String fileName;
		final byte[] data;

		Upload(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	final String method;
	final String path;
	final Map<String, String> params = new LinkedHashMap<>();
	final Map<String, List<Upload>> files = new LinkedHashMap<>();

	Request(HttpExchange exchange) throws IOException {
		method = exchange.getRequestMethod();
		path = exchange.getRequestURI().getPath();
		parseForm(exchange.getRequestURI().getRawQuery());
		byte[] body = readAll(exchange.getRequestBody());
		if (body.length > 0) {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, boundaryOf(type));
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8));
			}
		}
	}

	String get(String name) {
		return params.get(name);
	}

	int getInt(String name, int defaultValue) {
		String value = params.get(name);
		if (value == null) {
			return defaultValue;
		}
		try {
			return (int) Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	List<Upload> files(String name) {
		List<Upload> list = files.get(name);
		return list == null ? new ArrayList<>() : list;
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static String boundaryOf(String contentType) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		return m.find() ? m.group(1) : "";
	}

	/** Splits the body at "--boundary" lines; each part is headers, a blank line, then data. */
	private void parseMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start = skipLineEnd(body, start);
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && body[end - 1] == '\n') {
				end -= 1;
			}
			readPart(body, start, end);
			pos = next;
		}
	}

	private void readPart(byte[] body, int start, int end) {
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int headerEnd = indexOf(body, blank, start);
		int dataStart = headerEnd + 4;
		if (headerEnd < 0 || headerEnd > end) {
			blank = "\n\n".getBytes(StandardCharsets.ISO_8859_1);
			headerEnd = indexOf(body, blank, start);
			dataStart = headerEnd + 2;
			if (headerEnd < 0 || headerEnd > end) {
				return;
			}
		}
		String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
		String name = attribute(headers, "name");
		String fileName = attribute(headers, "filename");
		byte[] data = new byte[Math.max(0, end - dataStart)];
		System.arraycopy(body, dataStart, data, 0, data.length);
		if (name == null) {
			return;
		}
		if (fileName != null) {
			files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Upload(fileName, data));
		} else {
			params.put(name, new String(data, StandardCharsets.UTF_8));
		}
	}

	private static String attribute(String headers, String attr) {
		Matcher m = Pattern.compile("[;\\s]" + attr + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int skipLineEnd(byte[] body, int pos) {
		if (pos < body.length && body[pos] == '\r') {
			pos++;
		}
		if (pos < body.length && body[pos] == '\n') {
			pos++;
		}
		return pos;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
