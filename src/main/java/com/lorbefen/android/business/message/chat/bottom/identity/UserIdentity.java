/*
 * Source-only IntDef limiting identity ints to EMPLOYER (0) or EMPLOYEE (1), so lint can flag any
 * other value at compile time.
 */
package com.lorbefen.android.business.message.chat.bottom.identity;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({UserIdentity.EMPLOYER, UserIdentity.EMPLOYEE})
@Retention(RetentionPolicy.SOURCE)
public @interface UserIdentity {

    /** 雇主 */
    int EMPLOYER = 0;

    /** 员工 */
    int EMPLOYEE = 1;
}
