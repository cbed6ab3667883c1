/*
 * Runs LocationHelper, OrientationHelper and VerifyMothod against Robolectric's location, sensor
 * and camera shadows. Fixes and accelerometer readings are injected through the shadows and
 * delivered by idling the main looper. OrientationHelper reports to a handler on that looper,
 * which records each message as what:obj, so a test can check both the helper's state and the
 * exact message sequence.
 */
package com.mt.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mt.mtgifx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Location fix, orientation, camera and transition helpers, on the host's location, sensor and camera services. */
@RunWith(RobolectricTestRunner.class)
public class SensorsTest {
	private Application app;
	private final List<String> messages = new ArrayList<String>();
	private Handler handler;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what + ":" + msg.obj);
			}
		};
	}

	@Test
	public void gpsFixIsLoadedAndNoFixInTimeGivesStatusZero() {
		LocationManager manager = (LocationManager) app.getSystemService(LocationManager.class);
		// With the network provider off, only GPS is enabled, and the fix injected below comes
		// from it.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		LocationHelper helper = new LocationHelper();
		assertEquals(1, helper.startListening(app));
		// No fix yet: loadLocation waits its 5.5 s for one, then gives status 0.
		long start = System.currentTimeMillis();
		assertEquals(0, helper.loadLocation()[0], 0);
		assertTrue(System.currentTimeMillis() - start >= 5000);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		// The fix only reaches the helper once the main looper has been idled.
		shadowOf(manager).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// The array holds status, latitude and longitude; status 1 means a fix was found.
		double[] result = helper.loadLocation();
		assertEquals(1, result[0], 0);
		assertEquals(31.23, result[1], 1e-9);
		assertEquals(121.47, result[2], 1e-9);
		assertEquals(LocationManager.GPS_PROVIDER, helper.provider);
		helper.stopListening();
	}

	/**
	 * Sends one accelerometer reading with z at 0 to every listener, then idles the main looper so
	 * messages posted in response are handled before returning.
	 */
	private void accelerate(ShadowSensorManager sensors, float x, float y) {
		SensorManager manager = (SensorManager) app.getSystemService(SensorManager.class);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, y, 0}).build());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void accelerometerGivesOrientationAndMessages() {
		ShadowToast.reset();
		// No accelerometer is registered yet, so the helper shows a toast saying the device has no
		// gravity sensor.
		new OrientationHelper(app, 1, handler);
		assertEquals("没有重力感应装置", ShadowToast.getTextOfLatestToast());

		SensorManager manager = (SensorManager) app.getSystemService(SensorManager.class);
		ShadowSensorManager sensors = shadowOf(manager);
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		OrientationHelper helper = new OrientationHelper(app, 1, handler);
		// The orientation is -1 until a reading arrives.
		assertEquals(-1, helper.getOrientation());
		// With 1 as the second argument, each change of orientation is sent as what 257 with the
		// new value: (0, 9.8) gives 0, (9.8, 0) gives 2, (9.8, 1) stays 2 and sends nothing,
		// (-9.8, 0) gives 3 and (0, -9.8) gives 1.
		accelerate(sensors, 0, 9.8f);
		accelerate(sensors, 9.8f, 0);
		accelerate(sensors, 9.8f, 1);
		accelerate(sensors, -9.8f, 0);
		accelerate(sensors, 0, -9.8f);
		assertEquals(1, helper.getOrientation());
		assertEquals("[257:0, 257:2, 257:3, 257:1]", messages.toString());
		// Once disabled, a reading that gave 0 before leaves the orientation at 1.
		helper.disable();
		accelerate(sensors, 0, 9.8f);
		assertEquals(1, helper.getOrientation());

		messages.clear();
		// With 0 as the second argument and after enable, each reading sends what 258 with an
		// angle, 270 for x 9.8 and 90 for x -9.8, followed by 257 with no object; the orientation
		// ends at 3.
		OrientationHelper device = new OrientationHelper(app, 0, handler);
		device.enable();
		accelerate(sensors, 9.8f, 0);
		accelerate(sensors, -9.8f, 0);
		assertEquals("[258:270, 257:null, 258:90, 257:null]", messages.toString());
		assertEquals(3, device.getOrientation());
	}

	@Test
	public void camerasOpenedByIdWithPreviewSizesFrontCameraFoundAndTransitions() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera infos are registered by id; isHaveFrontCamera turns true only once a front-facing
		// one is added.
		ShadowCamera.addCameraInfo(0, back);
		assertFalse(VerifyMothod.isHaveFrontCamera());
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(1, front);
		assertTrue(VerifyMothod.isHaveFrontCamera());

		// Id 1 is the front camera registered above.
		Camera camera = VerifyMothod.OpenCamera(1);
		Camera.Parameters parameters = camera.getParameters();
		List sizes = VerifyMothod.getSupportedPreviewSizes(parameters);
		assertFalse(sizes.isEmpty());
		// Turning the flash on sets the torch mode.
		VerifyMothod.setFlashMode(parameters, true);
		assertEquals("torch", parameters.getFlashMode());
		VerifyMothod.setFocusMode(parameters, Camera.Parameters.FOCUS_MODE_AUTO);
		assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, parameters.getFocusMode());
		camera.release();

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each helper sets the activity's pending transition: slide in from the bottom on enter,
		// and slide out to the left on exit.
		VerifyMothod.doFromBottomAnimation(activity);
		assertEquals(R.anim.slide_in_bottom, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		VerifyMothod.doOutAnimation(activity);
		assertEquals(R.anim.slide_out_left, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
	}
}
