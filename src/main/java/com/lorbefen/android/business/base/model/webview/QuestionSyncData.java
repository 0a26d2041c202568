/*
 * Holds a keyed payload of interview question data: an interview id, a list of per-question tips
 * and an order list of integers. The toString methods log counts instead of contents, keeping the
 * output short. QuestionData and Tip are non-static inner classes, so each instance belongs to an
 * enclosing QuestionSyncData.
 */
package com.lorbefen.android.business.base.model.webview;

import com.lorbefen.android.utils.FP;

import java.util.List;

public class QuestionSyncData {

   public String key;
   public QuestionData data;

   @Override
   public String toString() {
      return "\nSyncData\n" +
              "{\n" +
              "\tkey:" + key + "\n" +
              "\tdata:" + (data != null ? data.toString() : "NULL") + "\n" +
              "}";
   }


   public class QuestionData {
      public int interviewId;
      public List<Tip> list;
      /**
       * A list of Integer values, logged only by its size in the string built below.
       */
      public List<Integer> order;

      @Override
      public String toString() {
         return "\n\t{\n" +
                 "\t\tinterviewId:" + interviewId + "\n" +
                 "\t\torder:" + (!FP.empty(order) ? order.size() : "NULL") + "\n" +
                 "\t\ttip.size:" + (!FP.empty(list) ? list.size() : "NULL") + "\n" +
                 "\t}";
      }
   }

   public class Tip{
      public int questionId;
      public String personalTips;

      @Override
      public String toString() {
         return "\n\t{\n" +
                 "\t\tquestionId:" + questionId + "\n" +
                 "\t\tpersonalTips:" + personalTips + "\n" +
                 "\t}";
      }
   }
}
