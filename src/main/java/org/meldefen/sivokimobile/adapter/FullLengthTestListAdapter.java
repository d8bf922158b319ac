/*
 * Shows the full-length test results, one row per quiz. It uses the same row layout and data model
 * as the final-test list. Each row gives the name, question count, score and duration, and nests a
 * horizontal AttemptsAdapter list built from that quiz's attempts. The graph button opens
 * FullLengthTestGraphActivity with the quiz id when a score exists, and shows a "Belum selesai"
 * toast otherwise. mAdapter is reassigned on every bind, so it keeps only the adapter of the last
 * row bound.
 */
package org.meldefen.sivokimobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.meldefen.sivokimobile.Activity.FullLengthTestGraphActivity;
import org.meldefen.sivokimobile.R;
import org.meldefen.sivokimobile.model.QuizData;
import org.meldefen.sivokimobile.model.QuizDataDetailsFinalTest;

public class FullLengthTestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor swaps in the caller's list, so later changes the caller makes to that list
     * are seen here.
     */
    private List<QuizDataDetailsFinalTest> items = new ArrayList<>();
    private AttemptsAdapter mAdapter;
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, QuizData obj, int position);
    }

    public FullLengthTestListAdapter(Context context, List<QuizDataDetailsFinalTest> items) {
        this.items = items;
        ctx = context;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView name, qns, score, time;
        public RecyclerView recyclerView;
        public Button graph;

        public OriginalViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            qns = v.findViewById(R.id.qns);
            score = v.findViewById(R.id.score);
            time = v.findViewById(R.id.time);
            graph = v.findViewById(R.id.graph);
            recyclerView = v.findViewById(R.id.recyclerView);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_quiz_details_final_test, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final QuizDataDetailsFinalTest m = items.get(position);
        if (holder instanceof OriginalViewHolder) {
            OriginalViewHolder vItem = (OriginalViewHolder) holder;

            vItem.name.setText(m.getQuizName());
            vItem.qns.setText("Pertanyaan- "+m.getTotalQns());
            // A score equal to the literal text "null" counts as not finished and leaves the value
            // blank. Any other score, for example "75", is shown as "Nilai- 75".
            if ("null".equals(m.getScore())) {
                vItem.score.setText("Nilai-  ");
            }else{
                vItem.score.setText("Nilai- "+m.getScore());
            }
            vItem.time.setText("Durasi- "+m.getTotalTime());

            // A fresh nested adapter on each bind stops a recycled row from keeping a different
            // quiz's attempt list. The layout manager below is renewed for the same reason.
            mAdapter = new AttemptsAdapter(ctx, m.getAttemptsData());
            vItem.recyclerView.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));

            vItem.recyclerView.setAdapter(mAdapter);

            // Setting the listener again on each bind ties a reused button to the quiz currently
            // bound through the captured m.
            vItem.graph.setOnClickListener(view -> {
                // This test matches the score display, so a quiz shown with a blank score only
                // produces the toast.
                if ("null".equals(m.getScore())) {
                    Toast.makeText(ctx, m.getQuizName()+" Belum selesai", Toast.LENGTH_LONG).show();
                } else {
                    Intent i = new Intent(ctx, FullLengthTestGraphActivity.class);
                    // The quiz is passed to the graph screen as the extra "studentQuizId".
                    i.putExtra("studentQuizId", m.getStudentQuizId());
                    ctx.startActivity(i);
                }

            });

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public QuizDataDetailsFinalTest getItem(int pos) {
        return items.get(pos);
    }
}
