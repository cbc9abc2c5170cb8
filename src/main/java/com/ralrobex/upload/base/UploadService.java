/*
 * Retrofit interface with one form-encoded POST to articles/create. It sends the title, content,
 * type, file_urls and lat_lon fields and returns an RxJava Observable of UploadInfoResult.
 */
package com.ralrobex.upload.base;

import com.ralrobex.upload.bean.UploadInfoResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface UploadService {

    @FormUrlEncoded
    @POST("articles/create")
    Observable<UploadInfoResult> create(@Field("title") String title, @Field("content") String content, @Field("type") String type, @Field("file_urls") String file_urls, @Field("lat_lon") String lat_lon);
}
