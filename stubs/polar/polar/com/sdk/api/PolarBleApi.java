// Stands in for the Polar BLE SDK's PolarBleApi (not served by the registries here): the members
// that the app calls. The implementation is impl.BDBleApiImpl, a simulated H10 strap.
package polar.com.sdk.api;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import polar.com.sdk.api.errors.PolarInvalidArgument;
import polar.com.sdk.api.model.PolarAccelerometerData;
import polar.com.sdk.api.model.PolarSensorSetting;

/**
 * Talks to Polar sensors: connection, events through the callback, and data streams.
 */
public interface PolarBleApi {

    /** Every feature the sensors offer. */
    int ALL_FEATURES = 0xff;

    /** Data a sensor can stream. */
    enum DeviceStreamingFeature {
        ACC
    }

    /** Events of all sensors go to this callback. */
    void setApiCallback(@NonNull PolarBleApiCallbackProvider callback);

    /** @param identifier the device id (8 hex digits) or the BLE address of the sensor */
    void connectToDevice(@NonNull String identifier) throws PolarInvalidArgument;

    void disconnectFromDevice(@NonNull String identifier) throws PolarInvalidArgument;

    /** The app went to the background. */
    void backgroundEntered();

    /** The app came back to the foreground. */
    void foregroundEntered();

    /** Disconnects every sensor and stops all streams. */
    void shutDown();

    /** The settings the sensor offers for a stream. */
    @NonNull
    Single<PolarSensorSetting> requestStreamSettings(@NonNull String identifier, @NonNull DeviceStreamingFeature feature);

    /** Starts the accelerometer stream with one value chosen for each setting. */
    @NonNull
    Flowable<PolarAccelerometerData> startAccStreaming(@NonNull String identifier, @NonNull PolarSensorSetting sensorSetting);
}
