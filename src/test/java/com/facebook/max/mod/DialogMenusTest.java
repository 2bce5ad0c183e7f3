/*
 * Checks the rows the mod adds to the host's menu dialogs, and two helpers that put Save first.
 * For a feed post, a Reel and a Story, the dialog gets a download row once the video source is
 * resolved, and its caption row copies text to the clipboard. The source comes from the post's
 * video id, from a caption saved when the Reel was prepared, or from the Story player's collector.
 * The helpers reorder the controls menu and a collection menu model so that Save leads. Players
 * and dialogs come from VideoSaverTest helpers, and rows are found by view tag.
 */
package com.facebook.max.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.binding.AndroidRenderContext;
import app.binding.ComponentConfig;
import app.binding.ComponentList;
import app.binding.ControlsMenuComponent;
import app.binding.DialogFragmentDialog;
import app.binding.HeaderModel;
import app.binding.ItemsList;
import app.binding.MenuContent;
import app.binding.MenuFlag;
import app.binding.MenuFlags;
import app.binding.MenuItemComponent;
import app.binding.MenuItemEntry;
import app.binding.MenuModel;
import app.binding.MenuRowPayload;
import app.binding.Section;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.callercontext.CallerContext;
import com.facebook.graphql.model.GraphQLMedia;
import com.facebook.graphql.model.GraphQLStory;
import com.facebook.graphql.model.GraphQLStoryAttachment;
import com.facebook.graphql.modelutil.BaseModelWithTree;
import com.facebook.katana.LoginActivity;
import com.facebook.katana.immersiveactivity.ImmersiveActivity;
import com.facebook.stories.viewer.activity.StoryViewerActivity;
import com.facebook.video.common.playerorigin.PlayerOrigin;
import com.facebook.video.engine.api.VideoDataSource;
import com.facebook.video.engine.api.VideoPlayerParams;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The mod's rows in the host's native menus, and "Save" first in the controls menu. */
@RunWith(RobolectricTestRunner.class)
public class DialogMenusTest {
    @Before
    public void install() {
        // Installed before each test so the menu hooks are active for dialogs built in it.
        ModRuntime.install(RuntimeEnvironment.getApplication());
    }

    private static TextView player(Activity activity, String caption) {
        return VideoSaverTest.player(activity, "https://video.example.invalid/v.mp4", caption);
    }

    private static DialogFragmentDialog menu(Activity activity, String... labels) {
        return VideoSaverTest.menu(activity, labels);
    }

    private static boolean logged(String message) {
        // Exact text match on any line logged under the mod's tag.
        return ShadowLog.getLogsForTag("FacebookMax").stream().anyMatch(log -> log.msg.equals(message));
    }

    /**
     * Clicks the caption row, runs queued main-thread work so the caption dialog appears, presses
     * its positive button and returns the clipboard's first item.
     */
    private static String copiedCaption(Dialog menu) {
        menu.getWindow().getDecorView().findViewWithTag("facebookmax_caption_menu").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog caption = ShadowDialog.getLatestDialog();
        ((Button) caption.findViewById(android.R.id.button1)).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void feedPostMenuResolvesThePostsVideoAndCopiesItsCaption() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A feed row whose player is not showing a surface: the post's video id picks its source.
        TextView line = player(activity, "On screen text");
        VideoSaverTest.PlayerFrame row = (VideoSaverTest.PlayerFrame) line.getParent();
        // Hiding the surface view means the player cannot supply the source, so the lookup has to
        // go through the post's video id.
        row.getChildAt(0).setVisibility(View.GONE);
        ((ViewGroup) row.getParent()).removeView(row);
        RecyclerView feed = new RecyclerView(activity);
        feed.addView(row);
        activity.setContentView(feed);
        GraphQLStory story = new GraphQLStory();
        story.message = new BaseModelWithTree();
        // The caption is keyed by the hash of the field name; the caption row later reads it from
        // here.
        story.message.strings.put("text".hashCode(), "Sunset at the lake");
        GraphQLStoryAttachment attachment = new GraphQLStoryAttachment();
        attachment.media = new GraphQLMedia();
        attachment.media.typeName = "Video";
        // The media's string under key 3355 is the id that findAll is queried with below.
        attachment.media.strings.put(3355, "123");
        story.attachments.add(new GraphQLStoryAttachment());
        // The video attachment is nested as a child of the story's first attachment, so the lookup
        // must descend into children.
        story.attachments.get(0).children.add(attachment);
        // The post is prepared before its menu opens, so the menu can find the story for this row.
        DialogMenus.preparePost(line, story);
        // A sheet with a described handle above its options: the mod's rows go in between.
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        View handle = new View(activity);
        handle.setContentDescription("Drag handle");
        // A full-width handle 12 px tall, above the host's option.
        sheet.addView(handle, new LinearLayout.LayoutParams(-1, 12));
        TextView option = new TextView(activity);
        option.setText("Edit post");
        sheet.addView(option);
        Dialog menu = VideoSaverTest.menu(activity, sheet);
        // Rows are added asynchronously; waits until the download row is in the dialog.
        VideoSaverTest.await(() -> menu.getWindow().getDecorView().findViewWithTag("facebookmax_download_menu") != null);
        // The same capture yields the URL for id 123 and nothing for 124, so the source is tied to
        // the post's video id.
        assertEquals(List.of("https://video.example.invalid/v.mp4"),
                List.of(VideoUrlFinder.findAll(VideoUrlFinder.capturePost(row), "123")));
        assertEquals(0, VideoUrlFinder.findAll(VideoUrlFinder.capturePost(row), "124").length);
        assertTrue(logged("download inserted at top of video menu"));
        assertEquals("Sunset at the lake", copiedCaption(menu));
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        // Copying the caption also closes the menu.
        assertFalse(menu.isShowing());
    }

    @Test
    public void reelMenuCopiesTheCaptionSeenWhenTheReelWasPrepared() {
        Activity activity = Robolectric.buildActivity(ImmersiveActivity.class).setup().get();
        TextView line = player(activity, "First reel caption");
        // The caption on screen at preparation is the one kept; the change right after must not
        // affect what is copied.
        DialogMenus.prepareReelModel(new Object());
        line.setText("Next reel caption");
        // Runs queued work so the text change has reached the view before the menu opens.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = menu(activity, "Report reel");
        assertEquals("First reel caption", copiedCaption(menu));
        // Shown again, the reused dialog gets its rows replaced.
        menu.show();
        // Advances the main looper 200 ms so the work queued for the re-shown dialog has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(logged("reused video menu actions refreshed for selected video"));
        // After the refresh the download row is present and visible again.
        assertEquals(View.VISIBLE, menu.getWindow().getDecorView().findViewWithTag("facebookmax_download_menu").getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void storyMenuResolvesThePlayerOffTheMainThread() throws Exception {
        Activity activity = Robolectric.buildActivity(StoryViewerActivity.class).setup().get();
        VideoSaverTest.PlayerFrame frame = (VideoSaverTest.PlayerFrame) player(activity, "").getParent();
        // Here the player is reached through its frame's collector, bound to the visible surface.
        Object collector = Class.forName("X.5BB$Collector").getConstructor().newInstance();
        Object player = Class.forName("X.5BB").getConstructor(VideoPlayerParams.class, View.class).newInstance(
                new VideoPlayerParams("123", new VideoDataSource(Uri.parse("https://video.example.invalid/s.mp4"), null)),
                frame.getChildAt(0));
        ((Map<String, Object>) collector.getClass().getField("players").get(collector)).put("story", player);
        // The frame's player points to the collector under the key "story", the same key the
        // player was stored under in its players map.
        frame.player = Class.forName("X.7Z1").getConstructors()[0].newInstance(collector, new PlayerOrigin("stories"), "story");
        DialogFragmentDialog menu = menu(activity, "Report story");
        // showing() leaves Story menus to the host's storyShowing hook.
        assertNull(menu.getWindow().getDecorView().findViewWithTag("facebookmax_extra_menu"));
        // Called directly as the host hook would call it; the await covers the source being
        // resolved off the main thread.
        DialogMenus.storyShowing(menu);
        VideoSaverTest.await(() -> menu.getWindow().getDecorView().findViewWithTag("facebookmax_download_menu") != null);
        assertEquals(List.of("https://video.example.invalid/s.mp4"),
                List.of(VideoUrlFinder.findAll(VideoUrlFinder.capture(activity.getWindow().getDecorView()), "123")));
    }

    /** Builds a controls menu of these controls; gives each card's column as the payloads of its menu items. */
    private static List<List<Object>> controlsMenu(MenuRowPayload... controls) {
        MenuContent content = new MenuContent();
        content.primaryAction = new Object();
        // Each payload becomes one menu entry, in the given order.
        content.controls = new ItemsList(Arrays.stream(controls).map(MenuItemEntry::new).toList());
        ControlsMenuComponent component = new ControlsMenuComponent();
        component.callerContext = new CallerContext("test");
        component.config = new ComponentConfig();
        component.model = new MenuModel(new HeaderModel(0), content, new MenuFlags(EnumSet.noneOf(MenuFlag.class)), null);
        List<List<Object>> columns = new ArrayList<>();
        // Only Section cards become columns; each column keeps only its MenuItemComponent
        // children, mapped to their A01 field.
        for (Object card : component.buildMainMenu(new AndroidRenderContext(RuntimeEnvironment.getApplication().getResources())).A00) {
            if (card instanceof Section) columns.add(((ComponentList) ((Section) card).A00).A05.stream()
                    .filter(MenuItemComponent.class::isInstance).map(item -> ((MenuItemComponent) item).A01).toList());
        }
        return columns;
    }

    @Test
    public void controlsMenuPutsSaveFirstAmongTheControlsWithAnAction() {
        MenuRowPayload hide = new MenuRowPayload("fds_control_type_hide");
        MenuRowPayload report = new MenuRowPayload("fds_control_type_report");
        MenuRowPayload save = new MenuRowPayload("fds_control_type_save");
        // Hide and Save have an action and Report has none, which puts Report in the column of
        // controls without one.
        hide.action = save.action = new Object();
        // Controls with an action, then those without, then the closing row's column.
        assertEquals(List.of(List.of(hide), List.of(report), List.of()), controlsMenu(hide, report));
        // Without a Save control the Save-first log line is not written.
        assertFalse(logged("native section collection action ordered first"));
        // Save was given last yet leads the action column, ahead of Hide.
        assertEquals(List.of(List.of(save, hide), List.of(report), List.of()), controlsMenu(hide, report, save));
        assertTrue(logged("native section collection action ordered first"));
    }

    enum Glyph { SHARE, SAVE }

    /** A host menu item: its icon (A07) names its glyph in A01. */
    public static final class Item extends RoboMenuItem {
        public final Object A07;

        Item(Glyph glyph) {
            super(RuntimeEnvironment.getApplication());
            A07 = new Object() { public final Glyph A01 = glyph; };
        }
    }

    /** A host collection menu: item groups A06-A08 and single slots A00-A03. */
    public static final class Collection {
        public List<Object> A06 = new ArrayList<>();
        public List<Object> A07 = new ArrayList<>();
        public List<Object> A08 = new ArrayList<>();
        public Object A00, A01, A02, A03;
    }

    @Test
    public void collectionMenuPutsSaveFirstAmongMoreActions() {
        Item share = new Item(Glyph.SHARE);
        Item save = new Item(Glyph.SAVE);
        Object x = new Object();
        Object y = new Object();
        Object z = new Object();
        Collection model = new Collection();
        model.A07.addAll(List.of(share, save));
        // The objects start in different places: y is in A08 and in slot A01, save is in A07 and
        // in slot A02, and x is only in slot A03.
        model.A08.addAll(List.of(y, z));
        model.A03 = x;
        model.A01 = y;
        model.A02 = save;
        // The expected result is that A08 becomes save, x, y, z with y only once. Save is removed
        // from A07, and all three single slots are emptied.
        MenuOrder.promote(model);
        assertEquals(List.of(save, x, y, z), model.A08);
        assertEquals(List.of(share), model.A07);
        assertNull(model.A01);
        assertNull(model.A02);
        assertNull(model.A03);
    }
}
