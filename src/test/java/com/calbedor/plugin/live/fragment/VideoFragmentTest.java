/*
 * Plays rooms in VideoFragment under Robolectric: live room 101, preview room 106 and replay room
 * 104. open sets up the device before each room opens. The tests drive time with idleUntil and
 * ShadowLooper and read private fields of the player, the fragment and the danmaku presenter by
 * reflection through field and fieldQuietly, which search up the class chain. The checks cover
 * danmaku display, a danmu advert, route switching, the preview countdown, replay timing and
 * danmaku posted to the store's sub_video_msgs.
 */
package com.calbedor.plugin.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.activity.LiveDetailActivity;
import com.calbedor.plugin.live.widget.newplayer.LiveVideoView;
import com.calbedor.plugin.live.widget.newplayer.PlayStateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.plugin.live.advert.model.DanmuAdvertModel;
import com.calbedor.plugin.live.chatroom.MessageUser;
import com.calbedor.plugin.live.chatroom.message.RouteMessage;
import com.calbedor.plugin.live.chatroom.message.TextMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.ui.widget.DanmakuView;

/** The room's player (VideoFragment) as LiveDetailActivity holds it. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest extends LiveTestSupport {

    private LiveDetailActivity open(String roomId) {
        onWifi();
        // a device setting the room reads for auto-rotation
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        return openRoom(roomId);
    }

    @Test
    public void livingRoomPlaysWithDanmakuLayerShown() {
        LiveDetailActivity activity = open("101");
        final LiveVideoView video = (LiveVideoView) activity.findViewById(R.id.player_view);
        // idleUntil returns whether the condition became true, so playback must actually start.
        assertTrue(idleUntil(video::isPlaying));
        DanmakuView danmaku = (DanmakuView) activity.findViewById(R.id.player_danmaku);
        assertEquals(View.VISIBLE, danmaku.getVisibility());
        assertTrue(danmaku.isDanmakuShown());

        // chat messages the room hands to the player: a viewer's text runs over the video, a system one doesn't
        activity.addDanmaku(text("-1", "系统", "欢迎来到直播间"));
        activity.addDanmaku(text("1002", "观众小李", "画面很清楚"));
        assertEquals(1, danmaku.getCurrentVisibleDanmakus().size());
        assertEquals("画面很清楚", danmaku.getCurrentVisibleDanmakus().get(0).text.toString());
    }

    /**
     * Builds a text message that carries only the user's id and name and the content.
     */
    private static TextMessage text(String userId, String userName, String content) {
        MessageUser user = new MessageUser();
        user.setId(userId);
        user.setName(userName);
        TextMessage message = new TextMessage();
        message.setUser(user);
        message.setContent(content);
        return message;
    }

    @Test
    public void aDanmuAdvertShowsItsTitle() throws Exception {
        LiveDetailActivity activity = open("101");
        // The advert has a title and an empty addinfo, and it is placed in slot 0 of the slots
        // passed to the callback.
        AdvertItemBean advert = new AdvertItemBean();
        advert.addata = new AdvertItemBean.AdvertDataBean();
        advert.addata.title = new AdvertCommonPartBean();
        advert.addata.title.src = "新车到店试驾";
        advert.addata.addinfo = new AdvertAddInfoBean();
        SparseArray<AdvertItemBean> slots = new SparseArray<>();
        slots.put(0, advert);
        // the advert SDK answers the room's danmu advert request through this callback
        Field sdkView = VideoFragment.class.getDeclaredField("mIAdvertSDKView");
        sdkView.setAccessible(true);
        ((DanmuAdvertModel.IAdvertSDKView) sdkView.get(GiftFragmentTest.fragment(activity, VideoFragment.class))).setAdvertData(slots);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.danmu_advertview).getVisibility());
        assertEquals("新车到店试驾", ((TextView) activity.findViewById(R.id.advert_content)).getText().toString());
    }

    @Test
    public void previewRoomCountsDownPlaysItsTrailerAndReturnsToTheCountdown() {
        LiveDetailActivity activity = open("106");
        final PlayStateView state = (PlayStateView) activity.findViewById(R.id.play_state_view);
        assertTrue(idleUntil(() -> state.getCurrentState() == PlayStateView.STATE_PREVIEW_COUNTDOWN));
        // The start time text comes from room 106's data.
        assertEquals("01-06 19:30 开始", ((TextView) state.findViewById(R.id.start_time)).getText().toString());

        final LiveVideoView video = (LiveVideoView) activity.findViewById(R.id.player_view);
        state.findViewById(R.id.watch_preview_btn).performClick();
        assertTrue(idleUntil(() -> video.isPlaying() && state.getCurrentState() == PlayStateView.STATE_HIDE));

        // the stand-in trailer ends after ten minutes
        ShadowLooper.idleMainLooper(601, TimeUnit.SECONDS);
        assertTrue(idleUntil(() -> !video.isPlaying() && state.getCurrentState() == PlayStateView.STATE_PREVIEW_COUNTDOWN));
    }

    @Test
    public void routeMessageSwitchesTheLiveStreamOnlyToAnotherKnownRoute() throws Exception {
        LiveDetailActivity activity = open("101");
        final LiveVideoView video = (LiveVideoView) activity.findViewById(R.id.player_view);
        assertTrue(idleUntil(video::isPlaying));
        // The player's private mVideoPath holds the stream address, and room 101 starts on the sd
        // stream.
        assertTrue(((String) field(video, "mVideoPath")).endsWith("/stream/101-sd.flv"));

        AHEventBus.getDefault().post(new Gson().fromJson("{\"routeName\":\"超清\"}", RouteMessage.class));
        // The call serves only to idle, so the posted event is handled before the path is checked
        // to be unchanged.
        idleUntil(() -> true);
        assertTrue(((String) field(video, "mVideoPath")).endsWith("/stream/101-sd.flv"));

        AHEventBus.getDefault().post(new Gson().fromJson("{\"routeName\":\"高清\"}", RouteMessage.class));
        // fieldQuietly is used because a lambda cannot throw the checked exceptions that field
        // declares.
        assertTrue(idleUntil(() -> ((String) fieldQuietly(video, "mVideoPath")).endsWith("/stream/101-hd.flv") && video.isPlaying()));
    }

    @Test
    @Config(qualifiers = "land")
    public void replayRoomShowsTheDanmakuOfTheCurrentSecond() throws Exception {
        // Room 104 opens in landscape because of the land qualifier on the test's Config.
        LiveDetailActivity activity = open("104");
        final LiveVideoView video = (LiveVideoView) activity.findViewById(R.id.player_view);
        assertTrue(idleUntil(video::isPlaying));
        final DanmakuView danmaku = (DanmakuView) activity.findViewById(R.id.player_danmaku);
        final TextView currentTime = (TextView) video.findViewById(R.id.current_time);

        // The data file has one message 30 s after the room's real start time.
        playUntil(video, currentTime, 28);
        final Object presenter = field(fragment(activity), "mDanmakuPresenter");
        // Waiting until the presenter's mLoading is false makes sure the messages for this stretch
        // are loaded before seconds 29 and 30 are crossed.
        assertTrue(idleUntil(() -> !(Boolean) fieldQuietly(presenter, "mLoading")));
        playUntil(video, currentTime, 29);
        // At 29.1 s no message is due yet; the single message is expected once 30.1 s is passed.
        assertTrue(danmaku.getCurrentVisibleDanmakus().isEmpty());
        playUntil(video, currentTime, 30);
        assertTrue(idleUntil(() -> danmaku.getCurrentVisibleDanmakus().size() == 1));
        assertEquals("开始了", danmaku.getCurrentVisibleDanmakus().get(0).text.toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeDanmakuIsPostedAndShown() {
        signIn();
        LiveDetailActivity activity = open("104");
        final LiveVideoView video = (LiveVideoView) activity.findViewById(R.id.player_view);
        assertTrue(idleUntil(video::isPlaying));
        final DanmakuView danmaku = (DanmakuView) activity.findViewById(R.id.player_danmaku);

        // The send button in the player's controls opens an input dialog, which is taken as the
        // latest dialog.
        video.findViewById(R.id.send_danmu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.send_message_edt)).setText("外观真好看");
        dialog.findViewById(R.id.send_message_btn).performClick();

        assertTrue(idleUntil(() -> !danmaku.getCurrentVisibleDanmakus().isEmpty()));
        assertEquals("外观真好看", danmaku.getCurrentVisibleDanmakus().get(0).text.toString());
        // The last entry of sub_video_msgs is taken as the one just posted, and from_uid must be
        // the signed-in user, 1001.
        JsonArray stored = backend.store().getAsJsonArray("sub_video_msgs");
        JsonObject posted = stored.get(stored.size() - 1).getAsJsonObject();
        assertTrue(posted.get("Content").getAsString().contains("外观真好看"));
        assertEquals("1001", posted.get("from_uid").getAsString());
    }

    /** Moves the stand-in player's clock just past the given second and waits for the replay bar's tick there. */
    private static void playUntil(LiveVideoView video, final TextView currentTime, int second) {
        // Steps the clock 100 ms at a time until the position reaches second × 1000 + 100; for
        // second 30 that is 30,100 ms.
        while (video.getCurrentPosition() < second * 1000L + 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // %02d pads the second, so 5 gives "00:00:05"; the fixed "00:00:" means only seconds under
        // a minute can be matched.
        final String text = String.format(Locale.CHINA, "00:00:%02d", second);
        assertTrue(idleUntil(() -> text.contentEquals(currentTime.getText())));
    }

    private static VideoFragment fragment(LiveDetailActivity activity) {
        // The player fragment is found by the id of the container that holds it.
        return (VideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.living_player_fragment);
    }

    private static Object field(Object target, String name) throws Exception {
        Class<?> type = target.getClass();
        // Climbs from the runtime class to the first class that declares the name; if none does,
        // the loop stops at Object and getDeclaredField throws NoSuchFieldException.
        while (type.getSuperclass() != null && !hasField(type, name)) {
            type = type.getSuperclass();
        }
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static boolean hasField(Class<?> type, String name) {
        // Scanning getDeclaredFields tests for the name without using an exception to decide.
        for (Field f : type.getDeclaredFields()) {
            if (f.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the checked exceptions from field in an AssertionError, so it can be called inside
     * idleUntil lambdas.
     */
    private static Object fieldQuietly(Object target, String name) {
        try {
            return field(target, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
