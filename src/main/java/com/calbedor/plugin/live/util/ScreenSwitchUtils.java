/*
 * Turns accelerometer readings into a device angle and, when rotation is allowed, requests
 * portrait or landscape for the attached activity. The sensor listener picks an orientation from
 * the angle and posts it to mHandler, which checks the system auto-rotate setting before calling
 * setRequestedOrientation. changeScreenOrientation and reset call that method directly. The
 * rotate, lock and ignore flags belong to each instance, while the portrait state is static and
 * read through isLandscape. start attaches an activity and registers the listener, and stop
 * detaches and unregisters it.
 */
package com.calbedor.plugin.live.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;

public class ScreenSwitchUtils {

	private SensorManager sm;
	private Sensor sensor;
	private OrientationSensorListener listener;
	private Activity mActivity;

	private boolean mScreenRotate = false;
	private boolean mIgnoreSensor = false;
	private boolean mLockScreen = false;
	private int mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	
	// 转屏时的状态
	private static boolean mPortrait = true;

	/**
	 * A Handler built with no Looper binds to the constructing thread's looper, so the class must
	 * be created on a thread that has one, usually the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
			    int systemRotate = 0;
			    if(mActivity!=null){
			        systemRotate = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
			    }

				// When the system auto-rotate setting is off, or no activity is attached since
				// stop(), the value stays 0 and the message is dropped. A missing setting is
				// caught and rotation goes ahead.
				if (systemRotate == 0)
					return;

			} catch (SettingNotFoundException e) {
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}
			switch (msg.what) {
			case 888:// 转屏
                setRequestedOrientation(msg.arg1);
				break;
			}
		}
	};

	/**
	 * Resets the static mPortrait, so isLandscape reads false again whenever a new instance is
	 * made.
	 */
	public ScreenSwitchUtils(Context context) {
		sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener = new OrientationSensorListener();
		mPortrait = true;
	}

	/**
	 * Call after construction and pair it with stop; sensor events arrive only while the listener
	 * is registered.
	 */
	public void start(Activity activity) {
		mActivity = activity;
		sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	public void stop() {
		mActivity = null;
		sm.unregisterListener(listener);
	}

	public void setScreenRotate(boolean rotate) {
		mScreenRotate = rotate;
	}

	// 强制切换横竖屏
	public void changeScreenOrientation(boolean rotate) {
		// Toggles between portrait and landscape. mIgnoreSensor stops the sensor from switching
		// straight back until the device is held in the matching position. Recording
		// mScreenOrientation keeps the sensor path from resending the same value.
		mIgnoreSensor = true;
		mScreenRotate = rotate;
		if (mPortrait) {
			mPortrait = false;
			mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			mPortrait = true;
			mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void setRequestedOrientation(int requestedOrientation) {
		// 锁屏之后，不执行重力感应转屏
		if (mLockScreen)
			return;
		
		// Any value outside these eight, such as SCREEN_ORIENTATION_SENSOR, counts as portrait for
		// isLandscape.
		if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				|| requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
				|| requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
				|| requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
			mPortrait = true;
		} else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
				|| requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				|| requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
			mPortrait = false;
		} else
			mPortrait = true;

		if (mActivity != null) {
			mActivity.setRequestedOrientation(requestedOrientation);
		}
	}

	public void setLockScreen(boolean locked) {
		mLockScreen = locked;
	}

	/**
	 * Static, so it reports the state written by whichever instance last changed it.
	 */
	public static boolean isLandscape() {
		return !mPortrait;
	}

	public void reset() {
		mLockScreen = false;
		mScreenRotate = false;
		mIgnoreSensor = false;
		mPortrait = true;
		mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public class OrientationSensorListener implements SensorEventListener {

		private static final int _DATA_X = 0;
		private static final int _DATA_Y = 1;
		private static final int _DATA_Z = 2;

		public static final int ORIENTATION_UNKNOWN = -1;

		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}

		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			int orientation = ORIENTATION_UNKNOWN;
			float X = -values[_DATA_X];
			float Y = -values[_DATA_Y];
			float Z = -values[_DATA_Z];
			// Squared length of the in-plane part. The check below needs it to be at least a
			// quarter of Z squared, which means an in-plane length of at least half of |Z|, so a
			// device lying flat gives ORIENTATION_UNKNOWN.
			float magnitude = X * X + Y * Y;
			// Don't trust the angle if the magnitude is small compared to the z
			// value
			if (magnitude * 4 >= Z * Z) {
				float OneEightyOverPi = 57.29577957855f;
				float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
				// Degrees, with 0 as upright portrait. Values (0, 9.8, 0) give X = 0 and Y = -9.8,
				// so atan2(9.8, 0) = 90 and the orientation is 0. Values (9.8, 0, 0) give atan2(0,
				// -9.8) = 180 and an orientation of -90, which is normalized to 270.
				orientation = 90 - Math.round(angle);
				// normalize to 0 - 359 range
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
			}

			// Sensor changes apply only after setScreenRotate(true) and while the screen is not
			// locked.
			if (orientation != ORIENTATION_UNKNOWN && mScreenRotate && !mLockScreen) {
				// After a forced switch, the event that brings the device into a matching range
				// only clears the flag, and a later event may send a change.
				if (mIgnoreSensor) {
					if (mPortrait) {
						// 如果是以竖屏显示，则需要判断设备位置是否接近竖直位置，方向正负30度以内
						if ((330 < orientation) || (orientation < 30)) {
							mIgnoreSensor = false;
						}
					} else {
						// 如果是以横屏显示，则需要判断设备位置是否接近横屏位置（向左或向右），方向正负30度以内
						if (60 < orientation && orientation < 120) {
							mIgnoreSensor = false;
						}
						if (240 < orientation && orientation < 300) {
							mIgnoreSensor = false;
						}
					}
				} else {
					// The ranges exclude their ends. The gaps from 30 to 60, 120 to 240 and 300 to
					// 330 degrees send nothing, so the screen keeps its orientation near the
					// boundaries.
					if (330 < orientation || orientation < 30) {
						// 竖屏正方向
						if (mScreenOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
							mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
							// The check against mScreenOrientation sends a message only on a
							// change, and arg1 carries the new orientation to the handler.
							mHandler.obtainMessage(888, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 0).sendToTarget();
						}
					} else if (60 < orientation && orientation < 120) {
						// 旋转90度(顺时针)
						if (mScreenOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
							mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
							mHandler.obtainMessage(888, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, 0)
									.sendToTarget();
						}
					} else if (240 < orientation && orientation < 300) {
						// 旋转270度(逆时针)
						if (mScreenOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
							mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
							mHandler.obtainMessage(888, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, 0)
									.sendToTarget();
						}
					}
				}
			}
		}
	}
}
