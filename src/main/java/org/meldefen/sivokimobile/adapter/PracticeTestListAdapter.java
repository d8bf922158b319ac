/*
 * Lists quizzes by name and passes taps on a row back to the screen that holds the adapter. Each
 * bind attaches a click handler to the row's lyt_parent view. That handler calls the
 * OnItemClickListener set with setOnItemClickListener, passing the view, the quiz and its
 * position. Setting no listener is allowed: taps then do nothing.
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
import org.meldefen.sivokimobile.model.QuizData;

public class PracticeTestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<QuizData> items = new ArrayList<>();
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, QuizData obj, int position);
    }

    /**
     * The click handler reads this field when a tap happens, so setting or replacing the listener
     * after rows are bound still takes effect.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public PracticeTestListAdapter(Context context, List<QuizData> items) {
        this.items = items;
        ctx = context;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public View lyt_parent;

        public OriginalViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            lyt_parent = v.findViewById(R.id.lyt_parent);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_quiz, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final QuizData m = items.get(position);
        if (holder instanceof OriginalViewHolder) {
            OriginalViewHolder vItem = (OriginalViewHolder) holder;

            // The name is read straight from the public quizName field, not through a getter.
            vItem.name.setText(m.quizName);

            // A new handler is attached on every bind, replacing the one a reused holder had for
            // its earlier position.
            vItem.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before any listener is set are dropped here instead of causing a
                    // NullPointerException.
                    if (mOnItemClickListener != null) {
                        // The position is the one captured at bind time, and items.get runs when
                        // the tap happens. The item passed is therefore whatever the list holds at
                        // that index at tap time.
                        mOnItemClickListener.onItemClick(v, items.get(position), position);
                    }
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public QuizData getItem(int pos) {
        return items.get(pos);
    }
}
