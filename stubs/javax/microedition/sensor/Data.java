// Stand-in for JSR-256 (Mobile Sensor API): MicroEmulator has no sensor API. One channel's values.
package javax.microedition.sensor;

public interface Data {
	ChannelInfo getChannelInfo();

	int[] getIntValues();
}
