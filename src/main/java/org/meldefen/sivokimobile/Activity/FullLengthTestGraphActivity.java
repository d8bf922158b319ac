/*
 * Loads the counts of one finished quiz from the back end and draws them as three captioned bars.
 * onCreate reads the studentQuizId extra and posts it with the session token through
 * BaseActivity.postRequest. On success it fills in the quiz name and calls showBar once each for
 * correct, wrong and unanswered, all scaled to total_qns.
 */
package org.meldefen.sivokimobile.Activity;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.meldefen.sivokimobile.R;

/**
 * Shows one bar each for the correct, wrong and unanswered questions of the finished quiz given
 * as "studentQuizId"; FinalTestGraphActivity is the same screen.
 */
public class FullLengthTestGraphActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_graph);
        String studentQuizId = getIntent().getStringExtra("studentQuizId");

        postRequest("api/appquiz/quizGraph", findViewById(R.id.progress), response -> {
            ((TextView) findViewById(R.id.name)).setText(response.optString("quiz_name"));
            int totalQns = response.optInt("total_qns");
            showBar(response, totalQns, "correct", R.string.lbl_correct, R.id.tv_correct, R.id.pb_correct);
            showBar(response, totalQns, "wrong", R.string.lbl_wrong, R.id.tv_wrong, R.id.pb_wrong);
            showBar(response, totalQns, "unanswered", R.string.lbl_unanswered, R.id.tv_unanswered, R.id.pb_unanswered);
        }, "token", getToken(), "student_quiz_id", studentQuizId);
    }

    /**
     * Writes "label: count / total" and sets the bar's maximum to the total, so the fill is the
     * count's share: 35 of 50 fills 70% of the bar. A missing key reads as 0 through optInt.
     */
    private void showBar(JSONObject response, int totalQns, String key, int label, int textId, int barId) {
        int count = response.optInt(key);
        ((TextView) findViewById(textId)).setText(getString(label) + ": " + count + " / " + totalQns);
        ProgressBar bar = findViewById(barId);
        bar.setMax(totalQns);
        bar.setProgress(count);
    }
}
