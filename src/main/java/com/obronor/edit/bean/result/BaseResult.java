/*
 * Base of the response wrappers: result holds the outcome, and each subclass adds a typed data
 * field beside it.
 */
package com.obronor.edit.bean.result;

import com.zenmero.library.common.Result;

/**
 * An answer whose outcome is in "result": code 0 success, -1 failure, -2 token expired.
 */
public class BaseResult {
    private Result result;

    public Result getResult() {
        return result;
    }
}
