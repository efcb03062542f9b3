// Stand-in for JSR-256 (Mobile Sensor API): MicroEmulator has no sensor API. Opened through
// Connector.open; close() comes from Connection.
package javax.microedition.sensor;

import javax.microedition.io.Connection;

public interface SensorConnection extends Connection {
	void setDataListener(DataListener listener, int bufferSize);
}
