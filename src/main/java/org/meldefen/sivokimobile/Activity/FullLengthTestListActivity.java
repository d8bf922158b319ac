/*
 * Fetches the quiz list for one quiz type and shows each quiz, with its attempt scores, in a
 * RecyclerView. onCreate posts the token and getQuizType() to the list endpoint. The listener
 * turns each JSON quiz into a QuizDataDetailsFinalTest and hands the finished list to
 * createAdapter. Subclasses override those two hooks to show another quiz type with another
 * adapter, while the parsing here is shared.
 */
package org.meldefen.sivokimobile.Activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.meldefen.sivokimobile.R;
import org.meldefen.sivokimobile.adapter.FullLengthTestListAdapter;
import org.meldefen.sivokimobile.model.QuizAttemptsData;
import org.meldefen.sivokimobile.model.QuizDataDetailsFinalTest;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the full-length tests with their scores and attempts; FinalTestListActivity shows the
 * final tests the same way.
 */
public class FullLengthTestListActivity extends BaseActivity {

    /**
     * Hook for subclasses: the quiz_type value sent with the list request.
     */
    protected int getQuizType() {
        return 1;
    }

    /**
     * Hook for subclasses, called once per successful response after every quiz has been parsed.
     */
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter(List<QuizDataDetailsFinalTest> items) {
        return new FullLengthTestListAdapter(this, items);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_list);
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        postRequest("api/appquiz/quizList", findViewById(R.id.progress), response -> {
            List<QuizDataDetailsFinalTest> items = new ArrayList<>();
            JSONArray quizzes = response.optJSONArray("quizzes");
            // A missing quizzes array leaves the list empty, and an empty adapter is still set.
            for (int i = 0; quizzes != null && i < quizzes.length(); i++) {
                JSONObject quiz = quizzes.optJSONObject(i);
                QuizDataDetailsFinalTest details = new QuizDataDetailsFinalTest();
                details.setQuizId(quiz.optString("quiz_id"));
                details.setQuizName(quiz.optString("quiz_name"));
                details.setCompleteStatus(quiz.optString("complete_status"));
                // A JSON null score (an unfinished test) is read as the text "null".
                details.setScore(quiz.optString("score"));
                details.setStudentQuizId(quiz.optString("student_quiz_id"));
                details.setTotalQns(quiz.optInt("total_qns"));
                details.setTotalTime(quiz.optInt("total_time"));
                // Attempts are added in the array's order. A missing array leaves the entry with
                // no attempts.
                JSONArray attempts = quiz.optJSONArray("attempts");
                for (int j = 0; attempts != null && j < attempts.length(); j++) {
                    details.getAttemptsData().add(new QuizAttemptsData(attempts.optJSONObject(j).optString("score")));
                }
                items.add(details);
            }
            recyclerView.setAdapter(createAdapter(items));
        }, "token", getToken(), "quiz_type", getQuizType());
    }
}
