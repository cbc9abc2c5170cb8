/*
 * Checks the Retrofit setup built by Api. Requests go to the host in the "server" system property
 * while keeping the base URL's path, and the ParamsInterceptor's common parameters are added to
 * every call. The response cache must answer only-if-cached requests. A local MockWebServer plays
 * the backend and records what arrives.
 */
package com.zenmero.library.rxjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenmero.library.common.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    interface Service {
        @GET("live/list")
        Observable<Result> list(@Header("Cache-Control") String cacheControl, @Query("user_id") String uid);

        @FormUrlEncoded
        @POST("articles/create")
        Observable<Result> create(@Field("title") String title);
    }

    private final MockWebServer mServer = new MockWebServer();
    private Service mService;

    @Before
    public void setUp() throws Exception {
        mServer.start();
        // Points Api at the mock server; only the path of the base URL given below is kept, as the
        // first test shows by finding /test/appapi/live/list here.
        System.setProperty("server", mServer.url("/").toString());
        // Every request gets user_id=7 and platform=android from this interceptor.
        Api.init(RuntimeEnvironment.getApplication(), new ParamsInterceptor() {
            @Override
            public HashMap<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", "7");
                params.put("platform", "android");
                return params;
            }
        });
        mService = Api.getDefault(Service.class, "http://api.example/test/appapi/");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("server");
        mServer.shutdown();
    }

    private static MockResponse answer(String msg) {
        // A minimal Result body with code 0 and the given message.
        return new MockResponse().setBody("{\"code\":0,\"msg\":\"" + msg + "\"}");
    }

    @Test
    public void commonParamsGoOnEveryRequestAtTheServerSet() throws Exception {
        mServer.enqueue(answer("list"));
        mServer.enqueue(answer("created"));

        mService.list("max-age=0", "42").toBlocking().first();
        HttpUrl get = mServer.takeRequest().getRequestUrl();
        assertEquals("/test/appapi/live/list", get.encodedPath());
        // For GET queries, the explicit user_id argument wins over the interceptor's 7.
        assertEquals("42", get.queryParameter("user_id"));
        assertEquals("android", get.queryParameter("platform"));

        mService.create("标题").toBlocking().first();
        RecordedRequest post = mServer.takeRequest();
        // For a form POST, the common parameters go into the body, not the query.
        assertNull(post.getRequestUrl().query());
        String form = post.getBody().readUtf8();
        // The title is UTF-8 percent-encoded in the form body.
        assertTrue(form, form.contains("title=%E6%A0%87%E9%A2%98") && form.contains("user_id=7")
                && form.contains("platform=android"));
    }

    @Test
    public void onlyIfCachedAnswersFromTheLastResponse() throws Exception {
        mServer.enqueue(answer("fresh"));
        mService.list("max-age=0", "42").toBlocking().first();

        // Only-if-cached with the largest max-stale accepts any stored response, so the earlier
        // answer comes back and the server sees no second request.
        Result cached = mService.list("only-if-cached, max-stale=2147483647", "42").toBlocking().first();
        assertEquals("fresh", cached.getMsg());
        assertEquals(1, mServer.getRequestCount());
    }
}
