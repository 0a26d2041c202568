/*
 * Flattens an interview record into an ordered list of history cards. Cards come in a fixed order:
 * one per open answer (type 500), then one per choice question (type 501), then a questionnaire
 * card (type 502) for the personality answer and one for the character answer when each is
 * present. Each card copies only the fields its type uses.
 */
package com.lorbefen.android.business.interview.history.util;

import androidx.annotation.NonNull;

import com.lorbefen.android.business.base.model.response.InterviewRecorderBeanData;
import com.lorbefen.android.business.interview.history.data.HistoryCardBean;
import com.lorbefen.android.utils.FP;

import java.util.ArrayList;
import java.util.List;

/**
 * 构建历史卡片对象
 */
public class HistoryCardDataHelper {

    /**
     * Returns a new list that may be empty. Example: two answers, one choice question and only a
     * personality answer give the types 500, 500, 501, 502.
     */
    public static List<HistoryCardBean> convert(@NonNull InterviewRecorderBeanData recorderBeanData) {
        List<HistoryCardBean> cardBeans = new ArrayList<>();

        // Both conditions must pass before the loop runs; an empty list adds no cards.
        if (!FP.empty(recorderBeanData.answerList) && FP.length(recorderBeanData.answerList) > 0) {
            // 普通问题
            for (int i = 0; i < recorderBeanData.answerList.size(); i++) {
                HistoryCardBean cardBean = new HistoryCardBean();
                // Open-answer cards carry the title, duration and answer media; hasAnswerVideo
                // later overwrites the duration.
                cardBean.cardType = 500;
                cardBean.answerTitle = recorderBeanData.answerList.get(i).questionContent;
                cardBean.questionDuration = recorderBeanData.answerList.get(i).duration;
                cardBean.answerContent = recorderBeanData.answerList.get(i).answerContent;
                cardBeans.add(cardBean);
            }
        }
        if (!FP.empty(recorderBeanData.choiceQuestionAnswer) && FP.length(recorderBeanData.choiceQuestionAnswer) > 0) {
            // 选择题
            for (int i = 0; i < recorderBeanData.choiceQuestionAnswer.size(); i++) {
                HistoryCardBean cardBean = new HistoryCardBean();
                // Choice cards carry a count, a result URL and a status instead of media.
                cardBean.cardType = 501;
                cardBean.answerTitle = recorderBeanData.choiceQuestionAnswer.get(i).questionTitle;
                cardBean.questionCount = recorderBeanData.choiceQuestionAnswer.get(i).questionCount;
                cardBean.answerUrl = recorderBeanData.choiceQuestionAnswer.get(i).questionAnswerUrl;
                cardBean.questionStatus = recorderBeanData.choiceQuestionAnswer.get(i).questionStatus;
                cardBeans.add(cardBean);
            }
        }

        // 问卷：两种问卷使用同一种卡片类型
        if (null != recorderBeanData.personalityAnswer) {
            HistoryCardBean questionnaire = new HistoryCardBean();
            // Both questionnaire kinds share type 502 and differ only in the title and report URL
            // they copy.
            questionnaire.cardType = 502;
            questionnaire.answerTitle = recorderBeanData.personalityAnswer.title;
            questionnaire.answerUrl = recorderBeanData.personalityAnswer.reportUrl;
            cardBeans.add(questionnaire);
        }
        if (null != recorderBeanData.characterAnswer) {
            HistoryCardBean questionnaire = new HistoryCardBean();
            questionnaire.cardType = 502;
            questionnaire.answerTitle = recorderBeanData.characterAnswer.title;
            questionnaire.answerUrl = recorderBeanData.characterAnswer.reportUrl;
            cardBeans.add(questionnaire);
        }
        return cardBeans;
    }
}
