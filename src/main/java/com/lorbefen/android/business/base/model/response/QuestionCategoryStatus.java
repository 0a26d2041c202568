/*
 * Declares four int status codes, 0 through 3, as an IntDef annotation, so lint flags annotated
 * ints that use any other value.
 */
package com.lorbefen.android.business.base.model.response;

import androidx.annotation.IntDef;

@IntDef(value = {
        QuestionCategoryStatus.START_ANSWER,
        QuestionCategoryStatus.CONTINUE_ANSWER,
        QuestionCategoryStatus.COMMIT_ANSWER,
        QuestionCategoryStatus.COMMIT_ALREADY,
})
public @interface QuestionCategoryStatus {
    int START_ANSWER = 0;
    int CONTINUE_ANSWER = 1;
    int COMMIT_ANSWER = 2;
    int COMMIT_ALREADY = 3;
}
