// Stands in for the Polar BLE SDK's PolarInvalidArgument (not served by the registries here).
package polar.com.sdk.api.errors;

/**
 * A device identifier or a stream setting that the API cannot use.
 */
public class PolarInvalidArgument extends Exception {
    public PolarInvalidArgument(String message) {
        super(message);
    }
}
