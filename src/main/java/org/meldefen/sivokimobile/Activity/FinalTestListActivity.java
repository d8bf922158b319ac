/*
 * Reuses the full-length list screen for final tests. It changes only the quiz type sent to the
 * back end and the adapter that draws the rows; the request and the parsing stay in the parent.
 */
package org.meldefen.sivokimobile.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.meldefen.sivokimobile.adapter.FinalTestTestListAdapter;
import org.meldefen.sivokimobile.model.QuizDataDetailsFinalTest;

import java.util.List;

/**
 * The final tests, listed as FullLengthTestListActivity lists the full-length ones.
 */
public class FinalTestListActivity extends FullLengthTestListActivity {

    /**
     * Sent as quiz_type with the list request, where the parent sends 1.
     */
    @Override
    protected int getQuizType() {
        return 3;
    }

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter(List<QuizDataDetailsFinalTest> items) {
        return new FinalTestTestListAdapter(this, items);
    }
}
