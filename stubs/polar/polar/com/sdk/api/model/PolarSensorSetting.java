// Stands in for the Polar BLE SDK's PolarSensorSetting (not served by the registries here).
package polar.com.sdk.api.model;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

/**
 * The values a sensor offers for each setting of a stream; a stream is started with one value each.
 */
public class PolarSensorSetting {

    public enum SettingType {
        /** Hz */
        SAMPLE_RATE,
        /** G */
        RANGE
    }

    public final Map<SettingType, Set<Integer>> settings;

    public PolarSensorSetting(Map<SettingType, Set<Integer>> settings) {
        this.settings = settings;
    }

    /** The highest value of each setting. */
    public PolarSensorSetting maxSettings() {
        Map<SettingType, Set<Integer>> max = new EnumMap<>(SettingType.class);
        for (Map.Entry<SettingType, Set<Integer>> setting : settings.entrySet()) {
            max.put(setting.getKey(), Collections.singleton(Collections.max(setting.getValue())));
        }
        return new PolarSensorSetting(max);
    }
}
