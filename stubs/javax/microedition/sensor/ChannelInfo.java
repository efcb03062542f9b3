// Stand-in for JSR-256 (Mobile Sensor API): MicroEmulator has no sensor API.
package javax.microedition.sensor;

public interface ChannelInfo {
	String getName();
}
