// Stand-in for JSR-256 (Mobile Sensor API): MicroEmulator has no sensor API. It offers one
// accelerometer, read from the arrow keys by org.microemu.cldc.sensor.Connection.
package javax.microedition.sensor;

public class SensorManager {
	private static final String QUANTITY = "com.sonyericsson.io.sensor.motion_detection";

	private static final SensorInfo INFO = new SensorInfo() {
		public boolean isAvailable() {
			return true;
		}

		public String getUrl() {
			return "sensor:" + QUANTITY + ";contextType=user";
		}
	};

	public static SensorInfo[] findSensors(String quantity, String contextType) {
		if (QUANTITY.equals(quantity) && "user".equals(contextType)) {
			return new SensorInfo[] { INFO };
		}
		return new SensorInfo[0];
	}
}
