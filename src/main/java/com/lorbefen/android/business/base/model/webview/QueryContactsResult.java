/*
 * Adds to QueryResult's success flag a data wrapper whose list carries ContactsInfo entries.
 */
package com.lorbefen.android.business.base.model.webview;

import java.util.List;

public class QueryContactsResult extends QueryResult {

    public QueryContactsResultData data;

    public static class QueryContactsResultData{
        public List<ContactsInfo> list;
    }
}
