// Stands in for the Polar BLE SDK's PolarHrData (not served by the registries here).
package polar.com.sdk.api.model;

import java.util.List;

/**
 * One heart-rate notification.
 */
public class PolarHrData {
    /** Heart rate in beats per minute. */
    public final int hr;
    /** The RR intervals measured since the last notification, in 1/1024 s. */
    public final List<Integer> rrs;

    public PolarHrData(int hr, List<Integer> rrs) {
        this.hr = hr;
        this.rrs = rrs;
    }
}
