package com.calbedor.plugin.live.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The server sends comment text with HTML entities escaped ("&lt;", "&#39;", "&#x4E2D;" ...);
 * decodeing turns them back into characters. Anything that is not a known entity stays as it is.
 */
public class HtmlUtil {

    private static final Map<String, String> ENTITIES = new HashMap<String, String>();

    static {
        ENTITIES.put("lt", "<");
        ENTITIES.put("gt", ">");
        ENTITIES.put("amp", "&");
        ENTITIES.put("quot", "\"");
    }

    public static String decodeing(String text) {
        // Text with no '&' is returned as the same instance, as is null.
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        int length = text.length();
        while (i < length) {
            char c = text.charAt(i);
            // Only one pass: "&amp;lt;" becomes "&lt;", not "<".
            int end = c == '&' ? text.indexOf(';', i + 1) : -1;
            // An entity name is short; a far away ';' belongs to other text.
            if (end > i + 1 && end - i <= 10) {
                // The limit allows names of up to 9 characters, such as "#x1F600".
                String name = text.substring(i + 1, end);
                String value = decodeEntity(name);
                if (value != null) {
                    out.append(value);
                    i = end + 1;
                    continue;
                }
            }
            // An unknown entity such as "&nbsp;" keeps its '&' and the rest is copied as plain
            // text.
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static String decodeEntity(String name) {
        if (name.charAt(0) == '#') {
            try {
                int codePoint;
                if (name.length() > 1 && (name.charAt(1) == 'x' || name.charAt(1) == 'X')) {
                    // "&#x;" leaves an empty number, which fails to parse and gives null.
                    codePoint = Integer.parseInt(name.substring(2), 16);
                } else {
                    codePoint = Integer.parseInt(name.substring(1));
                }
                if (Character.isValidCodePoint(codePoint)) {
                    // Code points above 0xFFFF become a surrogate pair.
                    return new String(Character.toChars(codePoint));
                }
            } catch (NumberFormatException e) {
                return null;
            }
            return null;
        }
        return ENTITIES.get(name);
    }
}
