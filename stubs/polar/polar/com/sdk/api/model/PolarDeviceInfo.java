// Stands in for the Polar BLE SDK's PolarDeviceInfo (not served by the registries here).
package polar.com.sdk.api.model;

/**
 * The sensor that a connection event is about.
 */
public class PolarDeviceInfo {
    public final String deviceId;

    public PolarDeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }
}
