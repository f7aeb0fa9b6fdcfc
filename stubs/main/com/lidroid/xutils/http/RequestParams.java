/* Stand-in for xUtils 2: the body parameters of a request, form-encoded. */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text pairs only, form-encoded; xUtils also accepts files.
 */
public class RequestParams {

    public final StringBuilder body = new StringBuilder();

    public void addBodyParameter(String name, String value) {
        try {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8"))
                    .append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
