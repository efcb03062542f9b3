// Stand-in for JSR-256 (Mobile Sensor API): MicroEmulator has no sensor API. Only what the game
// calls.
package javax.microedition.sensor;

public interface SensorInfo {
	boolean isAvailable();

	String getUrl();
}
