/*
 * Chooses the backend query for a news list and returns it as an Observable composed with the
 * io_main schedulers. systype "live" uses getNewsList with every argument plus the current time in
 * milliseconds as a string. Every other systype uses getArticlesList, which receives neither the
 * category nor sinceid.
 */
package com.obronor.edit.ui.news;

import com.zenmero.library.rxjava.Api;
import com.zenmero.library.rxjava.RxSchedulers;
import com.obronor.edit.api.ApiService;
import com.obronor.edit.bean.result.NewsResult;

import rx.Observable;
import rx.functions.Func1;

public class NewsListModel implements NewsListContract.Model {

    @Override
    public Observable<NewsResult> getNewsListData(String cacheControl ,final String catagoryid, final String systype, final String user_id,
                                                  final String status, final String sinceid, final String maxid, final String count) {
        Observable<NewsResult> observable;
        if ("live".equals(systype)) {
            observable = Api.getDefault(ApiService.class, "http://api.example/test/appapi/").getNewsList(cacheControl, catagoryid, systype, user_id, status, sinceid, maxid, count, System.currentTimeMillis() + "");
        } else {
            // "gaojian" with status "1" is sent as systype "4". For example, page 0 of a "gaojian"
            // list queries getArticlesList(cacheControl, "4", user_id, "1", maxid, count), while
            // page 1 sends "gaojian" with an empty status.
            if (systype.equals("gaojian") && status.equals("1")) {
                observable = Api.getDefault(ApiService.class, "http://api.example/test/appapi/").getArticlesList(cacheControl, "4", user_id, "1", maxid, count);


            } else {
                observable = Api.getDefault(ApiService.class, "http://api.example/test/appapi/").getArticlesList(cacheControl, systype, user_id, status, maxid, count);

            }
        }

        return observable.map(new Func1<NewsResult, NewsResult>() {

            @Override
            public NewsResult call(NewsResult baseDataBean) {
                return baseDataBean;
            }
        }).compose(RxSchedulers.<NewsResult>io_main());
    }
}
