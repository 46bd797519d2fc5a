package polar.com.sdk.api;

import android.content.Context;

import androidx.annotation.NonNull;

import polar.com.sdk.impl.BDBleApiImpl;

/**
 * Default implementation for Polar BLE API that handles all required BLE tasks.
 * Make instance of this implementation when SDK functionality with BLE supported is required.
 */
public class PolarBleApiDefaultImpl {

    /**
     * Returns default implementation for a PolarBleApi
     *
     * @param context app context
     * @param upperFeatures Set of features you need, @see PolarBleApi
     *
     * @return instance of a default PolarBleApi implementation
     */
    @NonNull
    public static PolarBleApi defaultImplementation(@NonNull Context context, int upperFeatures) {
        // Each call builds a new instance, so two calls give two separate API objects.
        return new BDBleApiImpl(context, upperFeatures);
    }

    public static String versionInfo() {
        // This is a fixed literal and must be updated by hand when the version changes.
        return "3.0.2";
    }
}
