package com.torralin;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One game of the adhub config. The config is plain text, one "[key]value" a line:
 * global keys such as "[interval]" and "[php]", and per game the indexed keys
 * "[package<n>]", "[version<n>]", "[url<n>]", "[zip<n>]" and "[featured<n>]" (1 or 0).
 */
public class AdConfig {
	String packageName;
	String version;
	String url;
	String zipUrl;
	boolean featured;
	int index;

	AdConfig(String text, int n){
		index = n;
		packageName = getValue(text, "[package" + n + "]");
		version = getValue(text, "[version" + n + "]");
		url = getValue(text, "[url" + n + "]");
		zipUrl = getValue(text, "[zip" + n + "]");
		featured = getValue(text, "[featured" + n + "]").equals("1");
	}

	/** The rest of the line after key; "" when there is none. */
	static String getValue(String text, String key){
		int start = text==null ? -1 : text.indexOf(key);
		if(start<0) return "";
		int end = text.indexOf('\n', start);
		return text.substring(start + key.length(), end<0 ? text.length() : end).trim();
	}

	static boolean hasEntry(String text, int n){
		return getValue(text, "[package" + n + "]").length()>0;
	}

	void write(OutputStream out) throws IOException {
		String text = "[package" + index + "]" + packageName + "\n[version" + index + "]" + version
				+ "\n[url" + index + "]" + url + "\n[zip" + index + "]" + zipUrl
				+ "\n[featured" + index + "]" + (featured ? "1" : "0") + "\n";
		out.write(text.getBytes("UTF-8"));
	}
}
