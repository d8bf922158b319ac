/*
 * Shows a list of quiz attempt records, one row each, with a numbered label and the score of that
 * attempt. FinalTestTestListAdapter and FullLengthTestListAdapter each create one per row and show
 * it as a horizontal nested list. The row count and the bound data both come from the list given
 * to the constructor.
 */
package org.meldefen.sivokimobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.meldefen.sivokimobile.R;
import org.meldefen.sivokimobile.model.QuizAttemptsData;

public class AttemptsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<QuizAttemptsData> items = new ArrayList<>();
    private Context ctx;

    public AttemptsAdapter(Context context, List<QuizAttemptsData> items) {
        // The caller's list is kept by reference, so changing it afterwards changes what is shown
        // the next time rows are bound.
        this.items = items;
        ctx = context;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView attempts, score;

        public OriginalViewHolder(View v) {
            super(v);
            attempts = v.findViewById(R.id.attempts);
            score = v.findViewById(R.id.score);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_attempts, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final QuizAttemptsData m = items.get(position);
        if (holder instanceof OriginalViewHolder) {
            OriginalViewHolder vItem = (OriginalViewHolder) holder;
            // The label counts from one: position 0 shows "Nilai Tes Terakhir - 1".
            int count = position + 1;
            vItem.attempts.setText("Nilai Tes Terakhir - "+count);
            vItem.score.setText(m.getScore());

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public QuizAttemptsData getItem(int pos) {
        // Like the binding code, this uses List.get, so a position outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        return items.get(pos);
    }
}
