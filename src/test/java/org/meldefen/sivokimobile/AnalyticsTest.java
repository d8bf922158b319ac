/*
 * Drives the practice, full-length and final test screens under Robolectric against the test back
 * end, with a login stored before each test. Each test opens a screen with an intent and waits for
 * its list or graph request to be answered. It then lays out the RecyclerView so the rows exist
 * and checks their texts, the bar values, and the activity that a row's graph button starts.
 */
package org.meldefen.sivokimobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.meldefen.sivokimobile.Activity.FinalTestGraphActivity;
import org.meldefen.sivokimobile.Activity.FinalTestListActivity;
import org.meldefen.sivokimobile.Activity.FullLengthTestGraphActivity;
import org.meldefen.sivokimobile.Activity.FullLengthTestListActivity;
import org.meldefen.sivokimobile.Activity.PracticeTestListActivity;
import org.meldefen.sivokimobile.Util.SessionManager;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AnalyticsTest extends AppTestBase {

    @Before
    public void logIn() {
        // The screens send the session token with every request, so a login using a token issued
        // by the test back end is stored first.
        new SessionManager(app()).createLoginSession("081200000001", backend.login("081200000001"));
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        // setClass aims the caller's intent at the screen and keeps its extras. setup runs
        // onCreate, which sends the request, and awaitAnswers waits until the response has been
        // applied.
        T activity = Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
        awaitAnswers();
        return activity;
    }

    /** The view of the list's row at position, laid out as the screen shows it. */
    private static View row(View list, int position) {
        RecyclerView recyclerView = (RecyclerView) list;
        // Until the RecyclerView is measured and laid out it has bound no rows; the exact 1080 by
        // 5000 size gives it room to bind the rows these tests read.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 5000);
        // findViewByPosition gives null for a position that has not been laid out.
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void thePracticeListShowsTheQuizNames() throws Exception {
        Activity activity = open(PracticeTestListActivity.class, new Intent().putExtra("quizType", 2));
        View list = activity.findViewById(R.id.recyclerView);
        assertEquals("Latihan Aljabar", text(row(list, 0), R.id.name));
        assertEquals("Latihan Geometri", text(row(list, 1), R.id.name));
        // Exactly two quizzes come back for type 2.
        assertEquals(2, ((RecyclerView) list).getAdapter().getItemCount());
    }

    @Test
    public void aFullLengthRowShowsItsScoresAndOpensItsGraph() throws Exception {
        Activity activity = open(FullLengthTestListActivity.class, new Intent());
        View row = row(activity.findViewById(R.id.recyclerView), 0);
        assertEquals("Tes Lengkap 1", text(row, R.id.name));
        assertEquals("Pertanyaan- 40", text(row, R.id.qns));
        assertEquals("Nilai- 75", text(row, R.id.score));
        assertEquals("Durasi- 90", text(row, R.id.time));
        // Each row holds its own nested list of attempts, which row() lays out the same way.
        // Attempts are numbered from 1 in response order.
        View attempts = row.findViewById(R.id.recyclerView);
        assertEquals("Nilai Tes Terakhir - 1", text(row(attempts, 0), R.id.attempts));
        assertEquals("75", text(row(attempts, 0), R.id.score));
        assertEquals("Nilai Tes Terakhir - 2", text(row(attempts, 1), R.id.attempts));
        assertEquals("60", text(row(attempts, 1), R.id.score));

        row.findViewById(R.id.graph).performClick();
        Intent graph = nextStarted();
        assertEquals(FullLengthTestGraphActivity.class.getName(), graph.getComponent().getClassName());
        // The graph screen receives the row's student_quiz_id as the studentQuizId extra.
        assertEquals("502", graph.getStringExtra("studentQuizId"));
    }

    @Test
    public void anUnfinishedRowHasNoScoreAndNoGraph() throws Exception {
        Activity activity = open(FullLengthTestListActivity.class, new Intent());
        View row = row(activity.findViewById(R.id.recyclerView), 1);
        // For an unfinished test the score field shows no number.
        assertEquals("Nilai-  ", text(row, R.id.score));
        row.findViewById(R.id.graph).performClick();
        assertEquals("Tes Lengkap 2 Belum selesai", ShadowToast.getTextOfLatestToast());
        // Instead of opening a graph, the button shows a toast naming the test and starts no
        // activity.
        assertNull(nextStarted());
    }

    @Test
    public void theFinalListOpensTheFinalGraph() throws Exception {
        Activity activity = open(FinalTestListActivity.class, new Intent());
        View row = row(activity.findViewById(R.id.recyclerView), 0);
        assertEquals("Tes Akhir", text(row, R.id.name));
        row.findViewById(R.id.graph).performClick();
        Intent graph = nextStarted();
        assertEquals(FinalTestGraphActivity.class.getName(), graph.getComponent().getClassName());
        assertEquals("504", graph.getStringExtra("studentQuizId"));
    }

    @Test
    public void theGraphShowsTheCountsOfTheQuiz() throws Exception {
        Activity activity = open(FinalTestGraphActivity.class, new Intent().putExtra("studentQuizId", "504"));
        assertEquals("Tes Akhir", text(root(activity), R.id.name));
        assertEquals("Benar: 35 / 50", text(root(activity), R.id.tv_correct));
        assertEquals("Salah: 10 / 50", text(root(activity), R.id.tv_wrong));
        assertEquals("Tidak dijawab: 5 / 50", text(root(activity), R.id.tv_unanswered));
        ProgressBar correct = activity.findViewById(R.id.pb_correct);
        assertEquals(50, correct.getMax());
        // The bar's maximum is the question total and its progress is the correct count.
        assertEquals(35, correct.getProgress());
    }
}
