/*
 * Copies each accelerometer event into an OrientationSensor's axis fields, recomputes its
 * orientation with a dead zone of 2, and sends message 0x101 with the new value to the owner's
 * handler whenever it changes to something other than -1.
 */
package com.mt.tools;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Message;

class AccelerometerListener implements SensorEventListener {
	final OrientationSensor owner;
	AccelerometerListener(OrientationSensor owner){
		this.owner = owner;
	}
    @Override
    public void onSensorChanged(SensorEvent event) {
    	owner.axisX = event.values[0];
    	owner.axisY = event.values[1];
    	owner.axisZ = event.values[2];
        int lastOrientation = owner.orientation;
        owner.updateOrientation(2f);
        // orientation starts at -1 and a weightless reading never writes it, so -1 here means no
        // tilt has been classified yet.
        if ( owner.orientation != -1 && lastOrientation != owner.orientation){
        	Message msg = new Message();
        	msg.what = 0x101;
        	msg.obj = owner.orientation;
        	owner.handler.sendMessage(msg);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
