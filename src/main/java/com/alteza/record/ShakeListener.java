package com.alteza.record;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇: listens to the accelerometer from construction until stop(); a change of acceleration
 * larger than SHAKE_THRESHOLD between two readings 100 ms apart is a shake.
 */
public class ShakeListener implements SensorEventListener {

	private static final float SHAKE_THRESHOLD = 15f;

	private static final long INTERVAL = 100;

	private final SensorManager sensorManager;

	private OnShakeListener onShakeListener;

	private long lastTime;

	private float lastX, lastY, lastZ;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void start() {
		lastTime = 0;
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = SystemClock.uptimeMillis();
		if (now - lastTime < INTERVAL) {
			return;
		}
		float x = event.values[0], y = event.values[1], z = event.values[2];
		boolean shaken = lastTime != 0 && Math.sqrt((x - lastX) * (x - lastX) + (y - lastY) * (y - lastY)
				+ (z - lastZ) * (z - lastZ)) > SHAKE_THRESHOLD;
		lastTime = now;
		lastX = x;
		lastY = y;
		lastZ = z;
		if (shaken && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
