// Stands in for the Polar BLE SDK's PolarAccelerometerData (not served by the registries here).
package polar.com.sdk.api.model;

import java.util.List;

/**
 * One batch of the accelerometer stream.
 */
public class PolarAccelerometerData {

    /** One sample, each axis in mG. */
    public static class PolarAccelerometerDataSample {
        public final int x;
        public final int y;
        public final int z;

        public PolarAccelerometerDataSample(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    public final List<PolarAccelerometerDataSample> samples;
    /** Sensor clock at the last sample, in ns. */
    public final long timeStamp;

    public PolarAccelerometerData(List<PolarAccelerometerDataSample> samples, long timeStamp) {
        this.samples = samples;
        this.timeStamp = timeStamp;
    }
}
