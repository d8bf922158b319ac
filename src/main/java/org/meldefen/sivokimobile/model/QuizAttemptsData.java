package org.meldefen.sivokimobile.model;

/**
 * The score of one finished attempt at a quiz, kept as text like QuizDataDetails' score.
 */
public class QuizAttemptsData {
    /**
     * Kept as the text the back end sends, never parsed as a number.
     */
    private String score;

    public QuizAttemptsData(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }
}
