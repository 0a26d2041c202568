/*
 * Fetches the notice-center message list with a GET request and reports it through
 * IMessageRequest. A success with entries passes the total red-dot count and the list, and caches
 * that count. A failure, or an empty or missing body, reports no messages, a count of 0 and a null
 * list.
 */
package com.lorbefen.android.business.message.home;

import com.lorbefen.android.business.base.model.response.message.MessageItemBean;
import com.lorbefen.android.business.base.model.response.message.MessageItemData;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.utils.FP;

import java.util.ArrayList;

public class MessageRequestHelper {
    /**
     * Stays -1 until a response with entries arrives. An empty response or a failure leaves it
     * unchanged.
     */
    public int redDotCount = -1;

    public interface IMessageRequest {
        void onResult(boolean hasMessage, int redCount, ArrayList<MessageItemData.Message> list);
    }

    public void request(IMessageRequest request) {
        QJApiClient.builder()
            .method(QJHttpMethod.GET)
            .url("/sirius/v1/notice/noticeCenter")
            .entityType(MessageItemBean.class)
            .success((ISuccess<MessageItemBean>) data -> notifyResult(request, data))
            .failure(exception -> notifyFailure(request, exception))
            .build()
            .request();
    }

    private void notifyResult(IMessageRequest request, MessageItemBean data) {
        if (request == null) {
            return;
        }
        if (data == null || FP.empty(data.data.data)) {
            request.onResult(false, 0, null);
            return;
        }
        redDotCount = data.data.totalRedDot;
        request.onResult(true, data.data.totalRedDot, (ArrayList<MessageItemData.Message>) data.data.data);
    }

    /**
     * The exception is ignored, so a caller cannot tell a failure from an empty result.
     */
    public static void notifyFailure(IMessageRequest request, QJHttpException exception) {
        if (request == null) {
            return;
        }
        request.onResult(false, 0, null);
    }

    /**
     * Subtracts from the cached count and returns the new value. A count of 5 with a cost of 2
     * gives 3. Before any data has arrived it starts from -1.
     */
    public int updateRedCount(int cost) {
        return redDotCount -= cost;
    }

}
