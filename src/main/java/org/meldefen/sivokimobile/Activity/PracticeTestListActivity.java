/*
 * Requests the quiz list for the quiz type given in the intent and shows only each quiz's name,
 * through PracticeTestListAdapter. Without a quizType extra the request asks for type 2.
 */
package org.meldefen.sivokimobile.Activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.meldefen.sivokimobile.R;
import org.meldefen.sivokimobile.adapter.PracticeTestListAdapter;
import org.meldefen.sivokimobile.model.QuizData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the practice quizzes of the quiz type that the dashboard passes as "quizType".
 */
public class PracticeTestListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_list);
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 2 is used when the extra is absent; the full-length list sends 1 and the final list 3.
        int quizType = getIntent().getIntExtra("quizType", 2);

        postRequest("api/appquiz/quizList", findViewById(R.id.progress), response -> {
            List<QuizData> items = new ArrayList<>();
            JSONArray quizzes = response.optJSONArray("quizzes");
            // A missing quizzes array gives an empty list, and the adapter is set either way.
            for (int i = 0; quizzes != null && i < quizzes.length(); i++) {
                QuizData quizData = new QuizData();
                // Only the name is read; the other fields of each quiz are ignored.
                quizData.quizName = quizzes.optJSONObject(i).optString("quiz_name");
                items.add(quizData);
            }
            recyclerView.setAdapter(new PracticeTestListAdapter(this, items));
        }, "token", getToken(), "quiz_type", quizType);
    }
}
