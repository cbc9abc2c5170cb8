/*
 * News response: a list of NewsGroup entries alongside the outcome inherited from BaseResult.
 */
package com.obronor.edit.bean.result;

import com.obronor.edit.bean.data.NewsGroup;

import java.util.List;

public class NewsResult extends BaseResult {
    private List<NewsGroup> data;

    public List<NewsGroup> getData() {
        return data;
    }
}
