/*
 * Extracts attribute values from HTML-like text with one case-insensitive regular expression.
 */
package com.welnefen.commcom.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateTools {

	/** the values of attribute attr of every &lt;element ...&gt; tag of source, in order **/
	public static List<String> match(String source, String element, String attr) {
		List<String> result = new ArrayList<String>();
		// Group 2 is the bare value, which ends at a quote, a space or >; for example, match("<IMG
		// class=a SRC='p.png'>", "img", "src") gives ["p.png"].
		Matcher m = Pattern.compile("<" + element + "(\\s[^>]*?)?\\s" + attr
				+ "\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE).matcher(source);
		while (m.find()) {
			result.add(m.group(2));
		}
		return result;
	}
}
