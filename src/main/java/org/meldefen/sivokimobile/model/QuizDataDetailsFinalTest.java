package org.meldefen.sivokimobile.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A quiz entry of the full-length and final test lists, with its attempts, newest first.
 */
public class QuizDataDetailsFinalTest extends QuizDataDetails {
    /**
     * Starts empty. The getter returns this same list, and parsing adds to it.
     */
    List<QuizAttemptsData> attemptsData = new ArrayList<>();

    public List<QuizAttemptsData> getAttemptsData() {
        return attemptsData;
    }
}
