/*
 * Drives the activity's requested orientation from the device's physical tilt, but only while both
 * the system auto-rotate setting and the caller's own switch from setCanRotation are on. The
 * constructor reads the system setting once. start() then registers a ContentObserver that
 * re-reads the setting whenever it changes and enables the orientation listener; stop()
 * unregisters the observer and disables the listener. Sensor angles are snapped to the nearest 90
 * degrees, and when the snapped angle disagrees with the current screen shape, a portrait or
 * landscape request is posted 200 ms later. rotationScreen, setPortraitScreen, setLandscapeScreen
 * and reset set the orientation directly, whatever the two switches say.
 */
package com.calbedor.plugin.live.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.hardware.SensorManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.widget.Toast;

import com.calbedor.commontools.android.ScreenUtils;

/**
 * activity 屏幕旋转工具类
 */
public class ScreenRotationUtil {
    private Activity mCurrentActivity;
    /**
     * True when the system ACCELEROMETER_ROTATION value is 1. It is refreshed by
     * initRotationSetting and keeps its previous value if the setting cannot be read.
     */
    private boolean mRotationSetting = false;// 系统自动旋转屏幕开关
    /**
     * Sensor-driven rotation happens only while this and mRotationSetting are both true; reset()
     * clears it.
     */
    private boolean mAutoRotation = false; // 当前控制开关
    private AlbumOrientationEventListener mAlbumOrientationEventListener;
    private RotationSettingObserver mRotationObserver;

    public ScreenRotationUtil(Activity activity) {
        mCurrentActivity = activity;
        // A Handler created with no arguments binds to the constructing thread's Looper, so
        // onChange callbacks are delivered on that thread and the constructor must run on a thread
        // that has one.
        mRotationObserver = new RotationSettingObserver(new Handler());
        mAlbumOrientationEventListener = new AlbumOrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL);
        // Reads the setting up front so mRotationSetting is correct before start() registers the
        // observer.
        initRotationSetting();
    }

    public void start() {
        mRotationObserver.startObserver();
        // If no usable sensor exists, only the toast appears; the observer registered above stays
        // registered.
        if (mAlbumOrientationEventListener.canDetectOrientation()) {
            mAlbumOrientationEventListener.enable();
        } else {
            Toast.makeText(mCurrentActivity, "Can't Detect Orientation", Toast.LENGTH_SHORT).show();
        }
    }

    public void stop() {
        mRotationObserver.stopObserver();
        if (mAlbumOrientationEventListener.canDetectOrientation()) {
            mAlbumOrientationEventListener.disable();
        } else {
            Toast.makeText(mCurrentActivity, "Can't Detect Orientation", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置是否可以旋转
     */
    public void setCanRotation(boolean isCanRotation) {
        // Only changes the gate; the new value takes effect at the next sensor event and does not
        // rotate the screen by itself.
        mAutoRotation = isCanRotation;
    }

    /**
     * 当前竖屏
     */
    public boolean isPortraitScreen() {
        return ScreenUtils.isPortrait(mCurrentActivity);
    }

    /**
     * 当前是横屏
     */
    public boolean isLandscapeScreen() {
        return ScreenUtils.isLandscape(mCurrentActivity);
    }

    /**
     * 判断当前屏幕方向，并转向另一个方向
     */
    public void rotationScreen() {
        //判断当前屏幕方向，如果为竖屏
        if (isPortraitScreen()) {
            // The SENSOR_ variants let the system pick either landscape or either portrait
            // direction from the sensor, instead of locking to one side.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * 设置竖屏
     */
    public void setPortraitScreen() {
        mCurrentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * 设置横屏
     */
    public void setLandscapeScreen() {
        mCurrentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * 重置
     */
    public void reset() {
        mAutoRotation = false;
        // Turns off sensor-driven rotation and forces portrait in one step.
        mCurrentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * 获取当前系统是否自动旋转屏幕
     */
    public void initRotationSetting() {
        try {
            // getInt throws SettingNotFoundException when the key is absent, which leaves
            // mRotationSetting unchanged.
            int screenchange = Settings.System.getInt(mCurrentActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (screenchange == 1) {
                mRotationSetting = true;
            } else {
                mRotationSetting = false;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

    }

    private class AlbumOrientationEventListener extends OrientationEventListener {
        /**
         * Last snapped angle acted on; it starts at 0, so a device first seen upright produces no
         * request.
         */
        private int mRotationAngle = 0;

        public AlbumOrientationEventListener(Context context) {
            super(context);
        }

        public AlbumOrientationEventListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // The system reports ORIENTATION_UNKNOWN when the device lies close to flat, so no
            // angle can be derived.
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }

            if (!mRotationSetting || !mAutoRotation) {
                return;
            }

            // Rounds to the nearest multiple of 90 and wraps at 360. Example: 50 gives 95/90=1, so
            // 90; 320 gives 365/90=4, so 360, and 360%360 is 0.
            int newRotationAngle = ((orientation + 45) / 90 * 90) % 360;
            if (newRotationAngle != mRotationAngle) {
                mRotationAngle = newRotationAngle;
                // 0 or 180 means the device is held upright or upside down, so a portrait request
                // is posted only if the screen is currently landscape; the 90/270 branch does the
                // reverse.
                if ((mRotationAngle == 0 || mRotationAngle == 180) && isLandscapeScreen()) {
                    // Posted through a new Handler on the callback thread and run after 200 ms,
                    // not applied immediately.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }
                    }, 200);
                } else if ((mRotationAngle == 90 || mRotationAngle == 270) && isPortraitScreen()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        }
                    }, 200);
                }
            }
        }
    }

    private class RotationSettingObserver extends ContentObserver {
        ContentResolver mResolver;

        public RotationSettingObserver(Handler handler) {
            super(handler);
            // Resolver comes from the outer activity, so this class can only be built after
            // mCurrentActivity is assigned.
            mResolver = mCurrentActivity.getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Keeps mRotationSetting in step when the user toggles auto-rotate while observing.
            initRotationSetting();
        }

        public void startObserver() {
            // notifyForDescendants is false, so only changes to this exact setting URI trigger
            // onChange.
            mResolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    /**
     * Shared by rotationScreen and the delayed runnables in the orientation listener.
     */
    private void setRequestedOrientation(final int requestedOrientation) {
        mCurrentActivity.setRequestedOrientation(requestedOrientation);
    }
}
