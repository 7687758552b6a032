/*
 * Builds one "key=value" pair for an order string; a caller joining several pairs adds the
 * separators itself.
 */
package app.pay.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ParamEncoder {

    /**
     * key=value for the Alipay order string, the value URL-encoded (UTF-8) when urlEncode is set.
     */
    public static String encodeParam(String key, String value, boolean urlEncode) {
        StringBuilder builder = new StringBuilder();
        builder.append(key).append("=");
        if (urlEncode) {
            try {
                // URLEncoder turns spaces into "+" and escapes "&" and "=", so "a b&c" becomes
                // "a+b%26c" and cannot split the joined string.
                builder.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                builder.append(value);
            }
        } else {
            builder.append(value);
        }
        return builder.toString();
    }
}
