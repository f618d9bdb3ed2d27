/*
 * Stand-in for the forum's server (for tests and the start command): one request's parameters,
 * from the query string and from a POST body, urlencoded or multipart/form-data (text fields and
 * uploaded files such as "photo[]" and "info").
 */
package stub.server;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

final class Request {

	/** One uploaded file part. */
	record Upload(String fileName, byte[] data) {
	}

	final String path;
	private final Map<String, String> params = new LinkedHashMap<>();
	private final Map<String, List<Upload>> files = new LinkedHashMap<>();

	Request(HttpExchange exchange) throws IOException {
		path = exchange.getRequestURI().getPath();
		parseForm(exchange.getRequestURI().getRawQuery());
		byte[] body = exchange.getRequestBody().readAllBytes();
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
		return files.getOrDefault(name, List.of());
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
		int next;
		while ((next = indexOf(body, delimiter, pos + delimiter.length)) >= 0) {
			// A part runs from the line end after its delimiter to the line end before the next.
			readPart(body, pos + delimiter.length + 2, next - 2);
			pos = next;
		}
	}

	private void readPart(byte[] body, int start, int end) {
		int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
		String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
		String name = attribute(headers, "name");
		String fileName = attribute(headers, "filename");
		byte[] data = Arrays.copyOfRange(body, headerEnd + 4, end);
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
}
