package com.calbedor.plugin.live.activity;

import android.content.Intent;
import android.widget.TextView;

import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import android.graphics.*;
import android.view.*;
import java.io.FileOutputStream;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomSmokeTest extends LiveTestSupport {
    @Test
    public void opensLivingRoom() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class);
        intent.putExtra("roomid", "101");
        ActivityController<LiveDetailActivity> c = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup();
        idleUntil(() -> false);
        View root = c.get().getWindow().getDecorView();
        dump(root, "");
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        try (FileOutputStream out = new FileOutputStream("target/room.png")) { bm.compress(Bitmap.CompressFormat.PNG, 100, out); } catch (Exception e) {}
    }

    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " " + id + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
