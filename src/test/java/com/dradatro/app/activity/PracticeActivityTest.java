/*
 * Robolectric tests that start PracticeActivity on JSON given through EXTRA_QUESTIONS and check
 * paging, state restore, image loading and zoom, and video download and playback. A loopback
 * HttpServer serves the image and the video, holding video responses on videoGate so a test can
 * inspect a page before and after the download lands. Since loads run on real threads, waitFor
 * alternates real sleeps with idling the main looper.
 */
package com.dradatro.app.activity;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.dradatro.app.Constant;
import com.dradatro.app.R;
import com.dradatro.app.fragment.PracticeFragment;
import com.dradatro.app.helper.TouchImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PracticeActivityTest {

    /**
     * The server returns this exact array, which serve recognises by identity and tests compare
     * against the cached file.
     */
    private static final byte[] VIDEO = "the video's bytes".getBytes();

    private HttpServer server;
    // The server holds the video back until the test releases this.
    private final Semaphore videoGate = new Semaphore(0);

    /** Starts the activity on the given questions file (single quotes are fine). */
    public static ActivityController<PracticeActivity> launch(String json) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeActivity.class)
                .putExtra(PracticeActivity.EXTRA_QUESTIONS, json);
        // setup drives the activity through create, start and resume and makes it visible, so the
        // pager has laid out its first pages.
        return Robolectric.buildActivity(PracticeActivity.class, intent).setup();
    }

    /** The page at a position that the pager has already built. */
    public static PracticeFragment page(PracticeActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // For a position the adapter has already built this returns its live fragment; ViewPager
        // keeps one page on each side of the current one by default.
        return (PracticeFragment) pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    public void launcherOpensFirstQuestion() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(PracticeActivity.class.getName(), intent.getComponent().getClassName());
        // No extra is passed, so the activity falls back to the bundled questions file.
        PracticeActivity activity = Robolectric.buildActivity(PracticeActivity.class, intent).setup().get();

        PracticeFragment first = page(activity, 0);
        assertEquals("Which of these are even?", first.txtQuestion.getText().toString());
        System.out.println("Question 1 of " + activity.questionList.size() + ": " + first.txtQuestion.getText());
    }

    @Test
    public void swipeShowsNextQuestion() {
        PracticeActivity activity = launch("{'questions': [{'question': 'One', 'options': ['a', 'b']},"
                + " {'question': 'Two', 'options': ['a', 'b']}]}").get();
        ViewPager pager = activity.findViewById(R.id.pager);
        long time = SystemClock.uptimeMillis();
        // Ten events 20 ms apart drag leftward from 90% to 9% of the width (0.9 - 9 * 0.09),
        // enough to turn one page.
        for (int step = 0; step <= 9; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 9 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = pager.getWidth() * (0.9f - step * 0.09f);
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, action, x, 100, 0));
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, pager.getCurrentItem());
        assertEquals("Two", page(activity, 1).txtQuestion.getText().toString());
    }

    @Test
    public void pageRestoredAfterProcessDeathShowsItsQuestion() {
        ActivityController<PracticeActivity> controller = launch("{'questions': [{'question': 'One', 'options': ['a', 'b']}]}");
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        // Writing the state through a Parcel marshals it as a real process restart would, rather
        // than reusing the live Bundle objects.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        // A new activity from the same intent rebuilds its questions, and page 0 comes back from
        // the saved fragment state.
        PracticeActivity restored = Robolectric.buildActivity(PracticeActivity.class, controller.getIntent())
                .setup(parcel.readBundle(getClass().getClassLoader())).get();

        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("One", page(restored, 0).txtQuestion.getText().toString());
    }

    /** Serves the image and the video on loopback; anything else is not found. */
    private String serve() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /img.png gets the PNG, read from the source tree relative to the working
            // directory; any other path gets the video bytes with status 200.
            byte[] body = exchange.getRequestURI().getPath().equals("/img.png") ? Files.readAllBytes(Paths.get("src/main/res/drawable/ic_zoom.png")) : VIDEO;
            if (body == VIDEO) {
                // Taking the permit and at once giving it back means one release in a test opens
                // the gate for every later video request, not just one.
                videoGate.acquireUninterruptibly();
                videoGate.release();
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Opens the gate so a handler still blocked on it can finish instead of holding its thread
        // while the server stops.
        videoGate.release();
        if (server != null) {
            server.stop(0);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms real sleep, each also advancing the main looper 100 ms so
        // posted results get delivered, before the final assert fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void imageQuestionLoadsAndZooms() throws Exception {
        View page = page(launch("{'questions': [{'options': ['a', 'b'], 'image': '" + serve() + "/img.png'}]}").get(), 0).getView();
        TouchImageView image = page.findViewById(R.id.imgQuestion);
        waitFor(() -> image.getDrawable() != null && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);

        // Expects the served PNG's width, so the bitmap is the file the server sent.
        assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(VISIBLE, page.findViewById(R.id.questionimg).getVisibility());
        assertEquals(GONE, page.findViewById(R.id.video_view).getVisibility());
        assertEquals(GONE, page.findViewById(R.id.play_button).getVisibility());
        View zoom = page.findViewById(R.id.imgZoom);
        assertEquals(VISIBLE, zoom.getVisibility());
        // Each tap raises the scale by 0.25 up to 2, and the fifth tap wraps back to 1.25; the
        // zero delta demands exact floats.
        for (float expected : new float[] {1.25f, 1.5f, 1.75f, 2f, 1.25f}) {
            zoom.performClick();
            assertEquals(expected, image.getScaleX(), 0f);
        }
    }

    @Test
    public void arrivedVideoShowsItsPreview() throws Exception {
        videoGate.release();
        String plain = "{'options': ['a', 'b']}";
        // Two plain questions put the video on page 2, which the pager does not build at launch,
        // so that page is created only after the file exists.
        PracticeActivity activity = launch("{'questions': [" + plain + ", " + plain + ", {'options': ['a', 'b'], 'video': '"
                + serve() + "/clip.mp4'}]}").get();
        waitFor(() -> activity.questionList.get(2).videoFile != null);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(getMainLooper()).idle();

        View page = page(activity, 2).getView();
        VideoView video = page.findViewById(R.id.video_view);
        File cached = new File(activity.getCacheDir(), "clip.mp4");
        assertArrayEquals(VIDEO, Files.readAllBytes(cached.toPath()));
        assertEquals(VISIBLE, video.getVisibility());
        assertEquals(cached.getAbsolutePath(), shadowOf(video).getVideoPath());
        assertEquals(1, video.getCurrentPosition());
        assertEquals(GONE, page.findViewById(R.id.imgQuestion).getVisibility());
        assertEquals(GONE, page.findViewById(R.id.imgZoom).getVisibility());
    }

    @Test
    public void playWaitsForTheVideoThenPlaysIt() throws Exception {
        PracticeActivity activity = launch("{'questions': [{'options': ['a', 'b'], 'video': '" + serve() + "/clip.mp4'}]}").get();
        String loading = activity.getString(R.string.video_loading);
        assertEquals(loading, ShadowToast.getTextOfLatestToast());
        View page = page(activity, 0).getView();
        VideoView video = page.findViewById(R.id.video_view);
        View play = page.findViewById(R.id.play_button);
        ShadowToast.reset();
        // Tapping play before the file lands only repeats the loading toast and sets no video
        // path.
        play.performClick();
        assertEquals(loading, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(video).getVideoPath());

        videoGate.release();
        waitFor(() -> activity.questionList.get(0).videoFile != null);
        play.performClick();
        // After the download a tap starts playback, records the file in Constant.videoFile and
        // hides the play button.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(new File(activity.getCacheDir(), "clip.mp4"), Constant.videoFile);
        assertEquals(GONE, play.getVisibility());
        // Calls the completion listener directly, with no player, to stand for the clip ending.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(VISIBLE, play.getVisibility());
    }
}
