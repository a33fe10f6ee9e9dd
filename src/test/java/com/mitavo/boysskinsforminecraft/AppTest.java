package com.mitavo.boysskinsforminecraft;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mitavo.boysskinsforminecraft.activities.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import skinhost.SkinHost;

/** What the tests share: the skin host stand-in, the app's start, its clock and a finger. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startSkinHost() throws Exception {
        SkinHost.start();
    }

    protected MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return activity;
    }

    /** Lets the app run for ms of its own time, while background threads (Picasso, AsyncTask) post back. */
    protected static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) idle(100);
    }

    /** The view of the skin dialog that the activity shows, or null. */
    protected static View skinDialog(FragmentActivity activity) {
        Fragment skin = activity.getSupportFragmentManager().findFragmentByTag("full_skin");
        return skin == null ? null : skin.getView();
    }

    protected static void tap(RecyclerView recycler, int position) {
        View child = recycler.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }
}
