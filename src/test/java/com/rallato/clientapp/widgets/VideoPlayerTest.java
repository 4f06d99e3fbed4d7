/*
 * Checks that VideoPreview opens VideoPlayerByAliActivity and that its controls drive the Aliyun
 * player state and the screen orientation. The helper player launches the app, confirms the first
 * dialog, asks VideoPreview for a clip served from AppHarness.baseUrl() and returns the activity
 * that follows. One test drives play, rotate and close in full screen; the other checks that
 * without full screen the rotate control is GONE.
 */
package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import com.aliyun.player.IPlayer;
import com.rallato.aliyunmedaillib.R;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.widget.videoplayer.VideoPlayerByAliActivity;
import com.rallato.clientapp.widget.videoplayer.views.PreviewVideoPlayerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import video.VideoPreview;

/** U4: a video plays full screen; the play button pauses it, the rotate button turns the screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private static Activity player(boolean fullScreen) {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Activity home = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Clicks the right button of the latest dialog shown at launch; follow then picks up the
        // page started after it, and the video is opened from that page rather than from the
        // launcher activity.
        ShadowDialog.getLatestDialog().findViewById(com.rallato.clientapp.R.id.dialog_right_btn).performClick();
        home = AppHarness.follow(home);
        VideoPreview.builder().path(AppHarness.baseUrl() + "stub/video/intro.mp4").fullScreen(fullScreen).show(home);
        Activity player = AppHarness.follow(home);
        assertTrue(String.valueOf(player), player instanceof VideoPlayerByAliActivity);
        return player;
    }

    @Test
    public void aVideoPlaysFullScreenAndPausesOnTheButton() {
        Activity player = player(true);
        PreviewVideoPlayerView view = player.findViewById(R.id.vpv_player);
        // The player must already be started right after opening, with no click, so playback
        // begins on its own.
        assertEquals(IPlayer.started, view.getCurPlayerState());

        player.findViewById(R.id.play_btn).performClick();
        AppHarness.idle();
        assertEquals(IPlayer.paused, view.getCurPlayerState());

        player.findViewById(R.id.entry_iv).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        player.findViewById(R.id.close_btn).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void withoutFullScreenTheRotateButtonIsHidden() {
        Activity player = player(false);
        assertEquals(View.GONE, player.findViewById(R.id.playerRotateButtom).getVisibility());
    }
}
