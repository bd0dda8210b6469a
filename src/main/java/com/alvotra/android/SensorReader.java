/*
 * Registers a gyroscope listener and turns the change between readings into a motion value for
 * DeviceState.
 */
package com.alvotra.android;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class SensorReader {
	
	private float    lastX;
	private float    lastY;
	private float    lastZ;

	private SensorEventListener sensorListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) { }
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
				// Sums the absolute changes on the three axes since the previous reading and
				// divides by 0.01745; a total change of 0.349 gives about 20. The first reading is
				// measured against zeros.
				float changed = (float) ((Math.abs(lastX - event.values[0])
					+ Math.abs(lastY - event.values[1])
					+ Math.abs(lastZ - event.values[2]))
					/ 0.01745);
				reportDelta(changed);
				lastX = event.values[0];
				lastY = event.values[1];
				lastZ = event.values[2];
			}
		}
	};

    SensorReader(Context context) {
	    int cnt = 0;
		// Retries the registration up to five times, sleeping 3 s on the calling thread after each
		// exception.
		while (cnt < 5) {
			try {
				SensorManager sensorManager =
					(SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				sensorManager.registerListener(sensorListener,
						sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), 10000000);
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException ie) {
				}
				cnt++;
			}
		}
    }

	private void reportDelta(float changed) {
		DeviceState.getInstance().updateMotion(changed);
	}

}
