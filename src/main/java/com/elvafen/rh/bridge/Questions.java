/*
 * Holds a survey's questions as a mutable list. Within each question only content can be written
 * after reading, so answers are stored back into the same objects that came in.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;
import java.util.List;

/**
 * An owner survey: its questions.
 */
public class Questions implements Serializable {
    private List<QuestionsBean> questions;

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionsBean> questions) {
        this.questions = questions;
    }

    /**
     * type 3: a question answered in words; the answer goes into content.
     */
    public static class QuestionsBean implements Serializable {
        private String question_label;
        /**
         * type is an int that reads 0 when absent, which matches no question type named here.
         */
        private int type;
        private String content;

        public String getQuestion_label() {
            return question_label;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
