/*
 * Builds a developer test screen whose text fields hold deep-link URIs that buttons fire as VIEW
 * intents, alongside check boxes that persist debug and monkey flags through LiveSpHelper. On
 * creation, init() looks up every view, fills two scheme fields from stored values (with built-in
 * defaults) and wires the click handlers; onStop() writes those same two fields back under the
 * public keys, so edits survive the next launch. Two further buttons only query a content
 * provider, and one opens CommonActivity with a fragment tag.
 */
package com.calbedor.plugin.live.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.plugin.live.LiveBaseActivity;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.imlib.receiver.TestConnectIMSDK;
import com.calbedor.plugin.live.util.LiveSpHelper;
import com.calbedor.plugin.live.util.SystemUtil;
import com.calbedor.webview.util.ToastUtils;

public class LoginActivity extends LiveBaseActivity {
    private EditText edt_start_live_scheme;
    private EditText edt_start_vertical_live_scheme;
    private EditText edt_start_live_player;
    private EditText edt_start_question_live_scheme;
    private TestConnectIMSDK testConnectIMSDK=new TestConnectIMSDK();
    /**
     * Preference key for the text of the first scheme field; read in init() and written in
     * onStop().
     */
    public static final String KEY_LIVEROOM_SCHEME_PLUGIN = "KEY_LIVEROOM_SCHEME_PLUGIN";
    /**
     * Preference key for the vertical scheme field, paired with KEY_LIVEROOM_SCHEME_PLUGIN in the
     * same read/write cycle.
     */
    public static final String KEY_LIVEROOM_SCHEME = "KEY_LIVEROOM_SCHEME";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    /**
     * Saves whatever the user typed, so the next onCreate shows the edited URIs instead of the
     * defaults; the question and player fields are not saved here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LiveSpHelper.commitString(KEY_LIVEROOM_SCHEME_PLUGIN,edt_start_live_scheme.getText().toString());
        LiveSpHelper.commitString(KEY_LIVEROOM_SCHEME,edt_start_vertical_live_scheme.getText().toString());
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must run after setContentView, because each findViewById here depends on the inflated
     * activity_login layout.
     */
    private void init() {
        TextView versionTV = (TextView) findViewById(R.id.login_version);
        // The git and debug parts of this label are fixed text, not values read at runtime.
        versionTV.setText("版本号：" + SystemUtil.getVersionName(this) + "  code:" + SystemUtil.getVersionCode(this)
                + "  git:  debug:false");

        final CheckBox debugCB = (CheckBox) findViewById(R.id.debug_cb);
        // Restores the stored flag first, so the listener attached next reacts only to later user
        // toggles.
        debugCB.setChecked(LiveSpHelper.getBoolean("is_debug", false));
        debugCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches simply store isChecked under "is_debug".
                if (!isChecked) {
                    LiveSpHelper.commitBoolean("is_debug", false);
                } else {
                    LiveSpHelper.commitBoolean("is_debug", true);
                }
            }
        });

        final CheckBox monkeyCB = (CheckBox) findViewById(R.id.monkey_cb);
        monkeyCB.setChecked(LiveSpHelper.getBoolean("is_monkey", false));
        monkeyCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as the debug box: the stored "is_monkey" value always equals the
                // box's checked state.
                if (!isChecked) {
                    LiveSpHelper.commitBoolean("is_monkey", false);
                } else {
                    LiveSpHelper.commitBoolean("is_monkey", true);
                }
            }
        });

        edt_start_live_scheme = (EditText) findViewById(R.id.edt_start_live_scheme);
        // The stored value wins; the literal URI is used only when nothing has been saved under
        // the key yet.
        edt_start_live_scheme.setText(LiveSpHelper.getString(KEY_LIVEROOM_SCHEME_PLUGIN, "autohomeinside://liveshow/liveshowdetail?roomid=2052"));
        // Places the cursor after the last character so the user can edit the end of the URI
        // straight away.
        edt_start_live_scheme.setSelection(edt_start_live_scheme.getText().length());
        findViewById(R.id.btn_start_live_scheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                Intent it = new Intent();
                it.setAction("android.intent.action.VIEW");
                it.setData(Uri.parse(edt_start_live_scheme.getText().toString()));
                // startActivity throws when no installed activity handles the URI; the catch turns
                // that into a toast instead of a crash.
                try {
                    startActivity(it);
                } catch (Exception e) {
                    ToastUtils.showMessage(LoginActivity.this, "not found activity");
                }
            }
        });

        edt_start_vertical_live_scheme = (EditText) findViewById(R.id.edt_start_vertical_live_scheme);
        // Same restore-or-default step as the first field, using its own key.
        edt_start_vertical_live_scheme.setText(LiveSpHelper.getString(KEY_LIVEROOM_SCHEME, "autohomeinside://liveshow/liveshowvertical?roomid=2052"));
        edt_start_vertical_live_scheme.setSelection(edt_start_vertical_live_scheme.getText().length());
        findViewById(R.id.btn_start_vertical_live_scheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                Intent it = new Intent();
                it.setAction("android.intent.action.VIEW");
                it.setData(Uri.parse(edt_start_vertical_live_scheme.getText().toString()));
                try {
                    startActivity(it);
                } catch (Exception e) {
                    ToastUtils.showMessage(LoginActivity.this, "not found activity");
                }
            }
        });

        edt_start_question_live_scheme = (EditText) findViewById(R.id.edt_start_question_live_scheme);
        // Unlike the two fields above, this one is reset to fixed text on every init and is never
        // persisted.
        edt_start_question_live_scheme.setText("autohomeinside://liveshow/livequestionhome?tester=1");
        edt_start_question_live_scheme.setSelection(edt_start_question_live_scheme.getText().length());
        findViewById(R.id.btn_start_question_live_scheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                Intent it = new Intent();
                it.setAction("android.intent.action.VIEW");
                it.setData(Uri.parse(edt_start_question_live_scheme.getText().toString()));
                try {
                    startActivity(it);
                } catch (Exception e) {
                    ToastUtils.showMessage(LoginActivity.this, "not found activity");
                }
            }
        });

        edt_start_live_player = (EditText) findViewById(R.id.edt_start_live_player);
        // No text is set here, so the selection goes to the end of whatever the layout supplies.
        edt_start_live_player.setSelection(edt_start_live_player.getText().length());
        findViewById(R.id.btn_start_live_player).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                ContentResolver localContentResolver = getContentResolver();
                // The returned MIME type is discarded, so the button's only effect is whatever the
                // provider for that authority does when queried with the connect path.
                localContentResolver.getType(
                        Uri.parse("content://imsdk/connect"));
            }
        });

        findViewById(R.id.live_list_grid).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                ContentResolver localContentResolver = getContentResolver();

                // Mirrors the connect button, but queries the disconnect path.
                localContentResolver.getType(
                        Uri.parse("content://imsdk/disconnect"));
            }
        });

        findViewById(R.id.live_list_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this,CommonActivity.class);
                // CommonActivity receives the fragment name as a string extra under
                // "fragment_tag".
                intent.putExtra("fragment_tag", "LiveListFragment");
                startActivity(intent);
            }
        });

    }


    /**
     * Fires a fixed VIEW intent with a room id and a video path; unlike the button handlers, it
     * has no catch, so a missing handler would throw.
     */
    private void fakeLogin() {
        Intent it = new Intent();
        it.setAction("android.intent.action.VIEW");
        it.setData(Uri.parse("autohomeinside://liveshow/liveshowdetail?roomid=2052&videopath=rtmp://live.hkstv.hk.lxdns.com/live/hks"));
        startActivity(it);
    }
}
