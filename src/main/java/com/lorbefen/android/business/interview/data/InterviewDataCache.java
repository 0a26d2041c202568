/*
 * Holds interview state shared through static fields: a map of question data keyed by string, the
 * current interview id and the current question type. Every caller sees the same values.
 * clearInterviewCache resets all three to their initial state.
 */
package com.lorbefen.android.business.interview.data;

import com.lorbefen.android.business.base.model.response.InterviewQuestionBean.InterviewQuestionData;
import com.lorbefen.android.utils.FP;

import java.util.HashMap;

public class InterviewDataCache {

    public static final HashMap<String, InterviewQuestionData> dataCache = new HashMap<>();
    public static String currentInterviewId;
    /**
     * Starts at 2; clearInterviewCache restores 2, not 0.
     */
    public static int currentQuestionType = 2;
    public static final int INTERVIEW_MODEL_VERSION = 3;

    public static void clearInterviewCache() {
        dataCache.clear();
        // Resets the id to null together with emptying the map and restoring the question type.
        currentInterviewId = null;
        currentQuestionType = 2;
    }

    public static void setCurrentInterviewId(String id) {
        InterviewDataCache.currentInterviewId = id;
    }

    public static String getCurrentInterviewId() {
        return InterviewDataCache.currentInterviewId;
    }

    public static void setCurrentQuestionType(int questionType) {
        InterviewDataCache.currentQuestionType = questionType;
    }

    public static int getCurrentQuestionType() {
        return InterviewDataCache.currentQuestionType;
    }

    /**
     * Returns null both for a key FP.empty rejects and for a missing entry, so callers cannot tell
     * these apart.
     */
    public static InterviewQuestionData getDataCache(String key) {
        if (!FP.empty(key)) {
            return dataCache.get(key);
        } else {
            return null;
        }
    }

    public static void saveDataCache(String key, InterviewQuestionData questionData) {
        // Empty keys and null data are ignored, so no stored value is null; saving an existing key
        // replaces its entry.
        if (!FP.empty(key) && questionData != null) {
            dataCache.put(key, questionData);
        }
    }

    public static void removeDataCache(String key) {
        if (!FP.empty(key)) {
            dataCache.remove(key);
        }
    }
}
