/*
 * Builds the ordered list of card items for the interview main page from an InterviewBeanData
 * response. Each item is an InterviewItemBean tagged with a CardType code. mapCards emits items in
 * a fixed order: in-progress interviews, the resume card, the simulation card, the introduce card,
 * then completed interviews. Interview entries are converted through toItemBean before they are
 * tagged. A single blank item of type 100 stands in when the response is null or nothing else was
 * added.
 */
package com.lorbefen.android.business.interview.card;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.InterviewBeanData;
import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;
import com.lorbefen.android.business.base.model.response.interview.card.IntroduceCardBean;
import com.lorbefen.android.business.base.model.response.interview.card.ResumeCardBean;
import com.lorbefen.android.business.interview.card.core.CardType;
import com.lorbefen.android.network.utils.GsonUtil;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;

import java.util.ArrayList;
import java.util.List;

public class CardManager {

    /**
     * Returns a fresh item whose only set field is the card type, for cards that carry no
     * interview data.
     */
    @NonNull
    public static InterviewItemBean createCardItem(@NonNull CardType cardType) {
        InterviewItemBean item = new InterviewItemBean();
        item.cardType = cardType;
        return item;
    }

    /**
     * 面试列表接口的 Interview 与卡片使用的 InterviewItemBean 字段(json)一致，转换为卡片数据
     */
    @NonNull
    public static InterviewItemBean toItemBean(@NonNull InterviewBeanData.Interview interview) {
        // Serializes the interview to JSON and parses it back as InterviewItemBean, so values
        // carry over by matching JSON field names.
        return GsonUtil.StringToObject(GsonUtil.ObjectToString(interview), InterviewItemBean.class);
    }

    /**
     * Throws CloneNotSupportedException because the interview items are added as clones.
     */
    @NonNull
    public static List<InterviewItemBean> mapCards(@Nullable InterviewBeanData data) throws CloneNotSupportedException {
        List<InterviewItemBean> list = new ArrayList<>();

        if (data == null) { // 没有数据，展示空白页
            InterviewItemBean item = createCardItem(new CardType(100));
            list.add(item);
        } else {
            // 正在进行中的列表
            if (!FP.empty(data.proceedList)) {
                // Only the first in-progress item gets the section title: i++ == 0 is true for
                // index 0 alone, so with three interviews only the first card shows it.
                int i = 0;
                for (InterviewBeanData.Interview interview : data.proceedList) {
                    InterviewItemBean itemBean = toItemBean(interview);
                    CardType cardType = new CardType(200);
                    if (i++ == 0) { // 第一项添加标题
                        cardType.setTitle(DisplayUtil.getString(R.string.interview_main_enable_title));
                    }

                    itemBean.cardType = cardType;
                    // The list holds a clone of the converted item, not itemBean itself.
                    list.add((InterviewItemBean) itemBean.clone());
                }
            }

            // 简历卡片
            ResumeCardBean resumeCard = data.resumeCard;
            if (resumeCard != null && resumeCard.isShow) {
                // The title stays empty unless there are no in-progress items, so the
                // enabled-section title appears exactly once, above whichever card opens the
                // section.
                String title = "";
                // 若没有进行中的列表，则需要添加标题
                if (FP.empty(data.proceedList)) {
                    title = DisplayUtil.getString(R.string.interview_main_enable_title);
                }

                InterviewItemBean item = createCardItem(new CardType(301, title, DisplayUtil.getString(R.string.card_resume_content)));
                list.add(item);
            }

            // 添加模拟面试卡片
            InterviewItemBean simulationItem = createCardItem(new CardType(302, DisplayUtil.getString(R.string.card_introduce_title), DisplayUtil.getString(R.string.card_simulation_content)));
            // The simulation card is added for any non-null response, whatever its flags.
            list.add(simulationItem);

            // 介绍卡片
            IntroduceCardBean introduceCard = data.introduceCard;
            if (introduceCard != null && introduceCard.isShow) {
                CardType cardType = new CardType(300, "", DisplayUtil.getString(R.string.card_introduce_content));
                // existCategoryType travels in the card's extra; IntroduceCard reads it back as a
                // boolean.
                cardType.setExtra(data.introduceCard.existCategoryType);
                InterviewItemBean item = createCardItem(cardType);
                list.add(item);
            }

            // 已完成的列表
            if (!FP.empty(data.completedList)) {
                // Same first-item-titled rule as above, using the completed-section title.
                int i = 0;
                for (InterviewBeanData.Interview interview : data.completedList) {
                    InterviewItemBean itemBean = toItemBean(interview);
                    CardType cardType = new CardType(201);
                    if (i++ == 0) { // 已完成列表的第一项添加标题
                        cardType.setTitle(DisplayUtil.getString(R.string.interview_main_disable_title));
                    }
                    itemBean.cardType = cardType;
                    list.add((InterviewItemBean) itemBean.clone());
                }
            }

            if (FP.empty(list)) {
                // Fallback to the blank card so the list is never returned empty.
                list.add(createCardItem(new CardType(100)));
            }
        }
        return list;
    }
}
