/*
 * OkHttp interceptor whose subclass supplies the parameter map on every request, so the values can
 * change between calls. A form body is rebuilt with the original fields first and the missing
 * parameters after them; any other request, GET or a non-form body alike, gets the missing
 * parameters on its URL. Null values are skipped on both paths.
 */
package com.zenmero.library.rxjava;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common parameters to every request: as form fields to a form post, otherwise to the
 * query. A parameter the request already carries keeps its own value.
 */
public abstract class ParamsInterceptor implements Interceptor {

    public abstract HashMap<String, String> getParams();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HashMap<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return chain.proceed(request);
        }
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            FormBody.Builder builder = new FormBody.Builder();
            Set<String> names = new HashSet<>();
            for (int i = 0; i < body.size(); i++) {
                // addEncoded copies the fields already encoded, so they are not encoded twice;
                // names holds the decoded names for the duplicate check.
                builder.addEncoded(body.encodedName(i), body.encodedValue(i));
                names.add(body.name(i));
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!names.contains(entry.getKey()) && entry.getValue() != null) {
                    // add encodes the new parameter's name and value.
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
            // The method stays the same and only the body is swapped.
            request = request.newBuilder().method(request.method(), builder.build()).build();
        } else {
            HttpUrl url = request.url();
            HttpUrl.Builder builder = url.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A parameter the URL already has with a value is left alone, so the caller's
                // value wins.
                if (url.queryParameter(entry.getKey()) == null && entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            request = request.newBuilder().url(builder.build()).build();
        }
        return chain.proceed(request);
    }
}
