/*
 * Gives each of the ten PolarBleApiCallbackProvider methods an empty body, so a subclass overrides
 * only the events it cares about and the rest are ignored. Being abstract, it must be subclassed
 * before an instance can stand in for the provider interface.
 */
package polar.com.sdk.api;

import androidx.annotation.NonNull;

import java.util.Set;
import java.util.UUID;

import polar.com.sdk.api.model.PolarDeviceInfo;
import polar.com.sdk.api.model.PolarHrData;

/**
 * SDK applications can use this callback class as default implementation for PolarBleApi
 */
public abstract class PolarBleApiCallback implements PolarBleApiCallbackProvider {

    @Override
    public void blePowerStateChanged(boolean powered) { }

    @Override
    public void deviceConnected(@NonNull PolarDeviceInfo polarDeviceInfo) { }

    @Override
    public void deviceConnecting(@NonNull PolarDeviceInfo polarDeviceInfo) { }

    @Override
    public void deviceDisconnected(@NonNull PolarDeviceInfo polarDeviceInfo) { }

    /**
     * Without an override, the reported set of streaming features is discarded.
     */
    @Override
    public void streamingFeaturesReady(@NonNull String identifier,
                                       @NonNull Set<PolarBleApi.DeviceStreamingFeature> features) { }

    @Override
    public void hrFeatureReady(@NonNull String identifier) { }

    @Override
    public void polarFtpFeatureReady(@NonNull String identifier) { }

    @Override
    public void batteryLevelReceived(@NonNull String identifier, int level) { }

    /**
     * A subclass that does not override this drops every heart rate notification.
     */
    @Override
    public void hrNotificationReceived(@NonNull String identifier, @NonNull PolarHrData data) {}

    @Override
    public void disInformationReceived(@NonNull String identifier, @NonNull UUID uuid, @NonNull String value) {}
}
