/*
 * Create-live response: the inherited outcome plus the created NewsGroup in data.
 */
package com.obronor.edit.bean.result;

import com.obronor.edit.bean.data.NewsGroup;

public class CreateLiveResult extends BaseResult {
    private NewsGroup data;

    public NewsGroup getData() {
        return data;
    }
}
