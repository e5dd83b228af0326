package com.torralin;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One game of the adhub config. The config is plain text, one "[key]value" a line:
 * global keys such as "[interval]" and "[php]", and per game the indexed keys
 * "[package<n>]", "[version<n>]", "[url<n>]", "[zip<n>]" and "[featured<n>]" (1 or 0).
 */
public class AdConfig {
	String packageName = "";
	String version = "";
	String url = "";
	String zipUrl = "";
	boolean featured = false;
	int index = 0;

	AdConfig(String text, int n){
		index = n;
		packageName = getValue(text, "[package" + n + "]");
		version = getValue(text, "[version" + n + "]");
		url = getValue(text, "[url" + n + "]");
		zipUrl = getValue(text, "[zip" + n + "]");
		featured = getValue(text, "[featured" + n + "]").equals("1");
	}

	/**
	 * The rest of the first line that starts with key, trimmed; "" when there is none.
	 */
	static String getValue(String text, String key){
		if(text==null || key==null || key.length()==0) return "";
		int start = 0;
		int len = text.length();
		while(start<len){
			int end = text.indexOf('\n', start);
			if(end<0) end = len;
			String line = text.substring(start, end);
			if(line.length()>0 && line.charAt(0)=='\uFEFF') line = line.substring(1);
			line = line.trim();
			if(line.startsWith(key)){
				return line.substring(key.length()).trim();
			}
			start = end + 1;
		}
		return "";
	}

	static boolean hasEntry(String text, int n){
		return getValue(text, "[package" + n + "]").length()>0;
	}

	void write(OutputStream out) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("[package").append(index).append("]").append(clean(packageName)).append("\n");
		sb.append("[version").append(index).append("]").append(clean(version)).append("\n");
		sb.append("[url").append(index).append("]").append(clean(url)).append("\n");
		sb.append("[zip").append(index).append("]").append(clean(zipUrl)).append("\n");
		sb.append("[featured").append(index).append("]").append(featured ? "1" : "0").append("\n");
		out.write(sb.toString().getBytes("UTF-8"));
	}

	private static String clean(String s){
		if(s==null) return "";
		return s.replace('\r', ' ').replace('\n', ' ').trim();
	}
}
