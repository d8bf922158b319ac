/*
 * Holds one quiz's details as a mutable bean with five text values and two counts, each read and
 * written through a plain getter and setter that stores whatever it is given, null included, with
 * no checks.
 */
package org.meldefen.sivokimobile.model;

public class QuizDataDetails {
    /**
     * The fields have package access, so code in this package can read or change them without the
     * accessors; any string never set stays null.
     */
    String quizId;
    String quizName;
    String completeStatus;
    String score;
    String studentQuizId;
    /**
     * Both counts are 0 until set, and their setters store negative values unchanged.
     */
    int totalQns;
    int totalTime;

    public String getQuizId() {
        return quizId;
    }

    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    public String getQuizName() {
        return quizName;
    }

    public void setQuizName(String quizName) {
        this.quizName = quizName;
    }

    public String getCompleteStatus() {
        return completeStatus;
    }

    public void setCompleteStatus(String completeStatus) {
        this.completeStatus = completeStatus;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStudentQuizId() {
        return studentQuizId;
    }

    public void setStudentQuizId(String studentQuizId) {
        this.studentQuizId = studentQuizId;
    }

    public int getTotalQns() {
        return totalQns;
    }

    public void setTotalQns(int totalQns) {
        this.totalQns = totalQns;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }
}
