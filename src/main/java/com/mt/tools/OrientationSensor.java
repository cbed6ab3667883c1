/*
 * Registers an accelerometer listener at game rate, keeps the latest three axis readings, and
 * classifies them into orientation codes 0 to 3 with a dead zone; AccelerometerListener reports
 * changes to the handler as message 0x101. Without an accelerometer it shows a toast, clears
 * hasSensor and registers nothing.
 */
package com.mt.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.widget.Toast;

public class OrientationSensor {
	private Context context = null;
	private SensorManager sensorManager = null;
	private SensorEventListener listener = null;
	private Sensor sensor = null;
	private boolean hasSensor = true;

	/**
	 * Outside [-10, 10], so the axes count as weightless until a reading arrives.
	 */
	private final float unsetValue = -11f;
	float axisX = unsetValue;
	float axisY = unsetValue;
	float axisZ = unsetValue;
	int orientation = -1;
	Handler handler;

	public OrientationSensor(Context cxt, SensorManager manager, Handler handler) {
		this(cxt, manager, handler, null);
	}

	public OrientationSensor(Context context, SensorManager sensorManager,
			Handler handler, SensorEventListener listener) {
		this.context = context;
		this.sensorManager = sensorManager;
		this.handler = handler;

		this.sensor = this.sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (null == this.sensor) {
			Toast.makeText(context, "没有重力感应装置", Toast.LENGTH_SHORT).show();
			hasSensor = false;
		} else {
			// A caller-supplied listener replaces AccelerometerListener; it then has to write the
			// axis fields itself for updateOrientation to see new values.
			this.listener = listener;
			if (null == this.listener)
				this.listener = new AccelerometerListener(this);
			this.sensorManager.registerListener(this.listener, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public int getOrientation() {
		return orientation;
	}

	/**
	 * 需在持续获得新数值后才起作用
	 */
	public int updateOrientation(float deadZone) {
		// Example with dead zone 2: x 3 and y 9 give 0 because 9 >= 5; x 8 and y 9 match neither
		// branch and keep the previous orientation. A weightless reading returns -1 without
		// changing the field.
		int result = orientation;

		if (isWeightless()) {
			result = -1;
		} else if (Math.abs(axisY) >= Math.abs(axisX) + deadZone) {
			if (axisY >= 0)
				orientation = 0;
			else
				orientation = 1;
				result = orientation;
		} else if (Math.abs(axisY) < Math.abs(axisX) - deadZone) {
			if (axisX >= 0)
				orientation = 2;
			else
				orientation = 3;
			result = orientation;
		}
		return result;
	}

	/**
	 * @return true if none of the three axes holds a value within [-10, 10],
	 *         e.g. before the first reading has arrived
	 */
	public boolean isWeightless() {
		return (!(axisX >= -10) || !(axisX <= 10))
				&& (!(axisY >= -10) || !(axisY <= 10))
				&& (!(axisZ >= -10) || !(axisZ <= 10));
	}

	public void unregister() {
		if (null != listener && null != sensor) {
			sensorManager.unregisterListener(listener, sensor);
			listener = null;
			sensor = null;
		}
	}

	public void register() {
		// Only re-registers after unregister cleared both fields, and always with a new
		// AccelerometerListener.
		if (null == listener && null == sensor) {
			listener = new AccelerometerListener(this);
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(listener, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}
}
