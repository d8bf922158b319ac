package org.meldefen.sivokimobile.model;

/**
 * One practice quiz as the practice list shows it.
 */
public class QuizData {
    /**
     * Set from quiz_name and empty when the back end sends none.
     */
    public String quizName;
}
