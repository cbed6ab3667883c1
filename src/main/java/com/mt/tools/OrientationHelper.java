/*
 * Provides the device orientation from a source chosen by the constructor's mode. Mode 0 uses a
 * DeviceOrientationListener that writes buckets 0 to 3 into the orientation field and messages the
 * handler. Mode 1 delegates to an OrientationSensor. Any other mode does nothing and reports 0.
 * Callers construct it, call enable to start receiving and call disable to stop. In mode 0, enable
 * has effect only if the device can detect orientation.
 */
package com.mt.tools;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;

public class OrientationHelper {
    /**
     * DeviceOrientationListener posts messages 257 and 258 to this handler and writes orientation
     * directly.
     */
    Handler handler;
    int orientation;
    private WeakReference<Context> contextRef;
    private OrientationEventListener orientationListener;
    private OrientationSensor orientationSensor;
    private SensorManager sensorManager;
    private int type;

    /**
     * useSensor is the mode described above. In mode 0 the listener is created here but does not
     * deliver anything until enable is called.
     */
    public OrientationHelper(Context context, int useSensor, Handler handler) {
        this.type = 0;
        this.orientationListener = null;
        this.handler = null;
        this.contextRef = new WeakReference<Context>(context);
        this.type = useSensor;
        this.handler = handler;
        switch (this.type) {
            case 0:
                startOrientationListener();
                return;
            case 1:
                this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                this.orientationSensor = new OrientationSensor(context, this.sensorManager, handler);
                return;
            default:
                return;
        }
    }

    public void disable() {
        switch (this.type) {
            case 0:
                if (this.orientationListener != null) {
                    this.orientationListener.disable();
                    return;
                }
                return;
            case 1:
                // In mode 1 the constructor always creates the sensor, so it is non-null here.
                this.orientationSensor.unregister();
                return;
            default:
                return;
        }
    }

    public void enable() {
        switch (this.type) {
            case 0:
                // If the device cannot detect orientation, enable does nothing and orientation
                // keeps its initial 0.
                if (this.orientationListener != null && this.orientationListener.canDetectOrientation()) {
                    this.orientationListener.enable();
                    return;
                }
                return;
            case 1:
                this.orientationSensor.register();
                return;
            default:
                return;
        }
    }

    public int getOrientation() {
        switch (this.type) {
            case 0:
                // In mode 0 this is the last bucket seen, or 0 before any reading.
                return this.orientation;
            case 1:
                return this.orientationSensor.getOrientation();
            default:
                return 0;
        }
    }

    public void startOrientationListener() {
        // The context is read from the weak reference, so this must run while the context is
        // still alive.
        this.orientationListener = new DeviceOrientationListener(this, this.contextRef.get(), SensorManager.SENSOR_DELAY_NORMAL);
    }
}
