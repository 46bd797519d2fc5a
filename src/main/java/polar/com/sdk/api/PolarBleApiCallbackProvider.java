package polar.com.sdk.api;

import androidx.annotation.NonNull;

import java.util.Set;
import java.util.UUID;

import polar.com.sdk.api.model.PolarDeviceInfo;
import polar.com.sdk.api.model.PolarHrData;

/**
 * Listen for events from the Polar Sensor
 **/
public interface PolarBleApiCallbackProvider {

    /**
     * @param powered represents ble power state
     */
    void blePowerStateChanged(boolean powered);

    /**
     * Notifies SDK user that BLE device was connecting
     */
    void deviceConnecting(@NonNull PolarDeviceInfo polarDeviceInfo);

    /**
     * @param polarDeviceInfo notifies SDK user that device connection succeeded and services was discovered.
     */
    void deviceConnected(@NonNull PolarDeviceInfo polarDeviceInfo);

    /**
     * @param polarDeviceInfo notifies SDK user that device was disconnected
     */
    void deviceDisconnected(@NonNull PolarDeviceInfo polarDeviceInfo);

    /**
     * @param identifier represents ble address
     * @param features streaming features supported by the device
     */
    void streamingFeaturesReady(@NonNull final String identifier,
                                @NonNull final Set<PolarBleApi.DeviceStreamingFeature> features);

    /**
     * @param identifier represents ble address
     */
    void hrFeatureReady(@NonNull String identifier);

    /**
     * identifier has the same meaning as in the other feature-ready callbacks. This method has no
     * default body here, so an implementation must provide one, or extend PolarBleApiCallback to
     * get an empty version.
     */
    void polarFtpFeatureReady(@NonNull String identifier);

    /**
     * @param identifier represents ble address
     * @param level represents battery level
     */
    void batteryLevelReceived(@NonNull String identifier, int level);

    /**
     * Heart rate information HR/RRs data
     *
     * @param identifier represents ble address
     * @param data heart rate data
     */
    void hrNotificationReceived(@NonNull String identifier, @NonNull PolarHrData data);

    /**
     * Device information service characteristics. All information are in string format
     *
     * @param identifier represents ble address
     * @param uuid characteristic ble uuid
     * @param value value of characteristic
     */
    void disInformationReceived(@NonNull String identifier, @NonNull UUID uuid, @NonNull String value);

}
