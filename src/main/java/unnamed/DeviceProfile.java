package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public final class DeviceProfile {

    private DeviceProfile() {
    }

    /**
     * A device is sensitive when its accelerometer measures no more than 2 g: swings clip there,
     * so they need a lower threshold to be felt.
     */
    public static boolean isSensitive(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        return accelerometer != null && accelerometer.getMaximumRange() <= 2 * SensorManager.GRAVITY_EARTH;
    }
}
