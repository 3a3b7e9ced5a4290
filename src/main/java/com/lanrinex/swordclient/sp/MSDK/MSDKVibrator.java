/*
 * Watches the accelerometer and reports shakes through VibratorCallback. The host must call
 * onResume to register the listener and onPause to release it, and between those calls each sensor
 * event is checked against the threshold.
 */
package com.lanrinex.swordclient.sp.MSDK;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

/**
 * Calls the callback when any accelerometer axis goes past mShakeThreshold, but only while
 * setVibratorState(true) is in effect.
 */
public class MSDKVibrator implements SensorEventListener {
	private SensorManager mSensorManager;
	private Vibrator mVibrator;
	private Activity mActivity = null;
	/**
	 * In m/s²: gravity alone reads about 9.8, so a device lying still never trips it, while a jolt
	 * reading 20 on any axis does.
	 */
	private int mShakeThreshold = 17;
	private boolean mIsOn = false;
	private VibratorCallback mCallback = null;
	public interface VibratorCallback {
		public void onVibratorCallback();
	}
	public MSDKVibrator(Activity activity) {
		mActivity = activity;
		mSensorManager = (SensorManager) mActivity.getSystemService(Activity.SENSOR_SERVICE);
		mVibrator = (Vibrator) mActivity.getSystemService(Activity.VIBRATOR_SERVICE);
	}
	
	public void setVibratorState(boolean flag) {
		mIsOn = flag;
	}
	
	public void registerVibratorHandler(VibratorCallback callback) {
		mCallback = callback;
	}
	
	protected void onPause() {
		mSensorManager.unregisterListener(this);
	}
	
	protected void onResume() {
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent e) {
		int sensorType = e.sensor.getType();
		float[] values = e.values;
		// 加速度超过阈值视为摇动
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			if (Math.abs(values[0]) > mShakeThreshold || Math.abs(values[1]) > mShakeThreshold || Math.abs(values[2]) > mShakeThreshold) {
				if (mIsOn && mCallback != null) {
					// Fires once for each qualifying event, so a single shake that spans several
					// readings may call back several times.
					mCallback.onVibratorCallback();
				}
			}
		}
	}

}
