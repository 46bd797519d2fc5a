// Stands in for the Polar BLE SDK's BLE implementation of PolarBleApi together with the Polar H10
// strap it talks to (neither the SDK nor a strap is here): a simulated strap.
package polar.com.sdk.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.Single;

import polar.com.sdk.api.PolarBleApi;
import polar.com.sdk.api.PolarBleApiCallbackProvider;
import polar.com.sdk.api.errors.PolarInvalidArgument;
import polar.com.sdk.api.model.PolarAccelerometerData;
import polar.com.sdk.api.model.PolarDeviceInfo;
import polar.com.sdk.api.model.PolarHrData;
import polar.com.sdk.api.model.PolarSensorSetting;
import polar.com.sdk.api.model.PolarSensorSetting.SettingType;

/**
 * A simulated H10 strap behind the API. connectToDevice reports connecting, then connected, the
 * firmware revision, the battery level and the streaming features (ACC). From then on, one
 * heart-rate notification with its RR intervals a second and, while a stream is open,
 * accelerometer batches, all played from a samples file (the path in the system property
 * polar.h10.samples, else stubs/polar/h10-samples.csv) and looped at its end. Everything runs on the
 * main looper, so its clock drives the strap. disconnectFromDevice and shutDown stop it and report
 * the disconnection; so does the phone's Bluetooth going off, which loses the link.
 */
public class BDBleApiImpl implements PolarBleApi {

    private static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private static final String DEFAULT_SAMPLES = "stubs/polar/h10-samples.csv";
    /** The acc samples of the file are taken at this rate. */
    private static final int FILE_RATE = 200;
    private static final long CONNECT_MS = 1000;
    private static final long HR_MS = 1000;
    private static final long ACC_BATCH_MS = 180;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Strap> straps = new HashMap<>();
    private PolarBleApiCallbackProvider callback;
    private final BluetoothAdapter radio;

    public BDBleApiImpl(@NonNull Context context, int features) {
        // The strap offers all its features whatever is asked.
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        radio = manager == null ? null : manager.getAdapter();
    }

    @Override
    public void setApiCallback(@NonNull PolarBleApiCallbackProvider callback) {
        this.callback = callback;
    }

    @Override
    public void connectToDevice(@NonNull String identifier) throws PolarInvalidArgument {
        if (!identifier.matches("[0-9A-Fa-f]{8}|([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")) {
            throw new PolarInvalidArgument("not a device id or BLE address: " + identifier);
        }
        if (straps.containsKey(identifier)) return;
        // Each connection reads the samples file again, and a missing or unreadable file throws
        // UncheckedIOException out of connectToDevice. The SDK's connectToDevice reads no file and
        // declares only PolarInvalidArgument.
        Strap strap = new Strap(identifier, readSamples());
        straps.put(identifier, strap);
        handler.post(() -> { if (callback != null) callback.deviceConnecting(strap.info); });
        handler.postDelayed(strap.connect, CONNECT_MS);
    }

    @Override
    public void disconnectFromDevice(@NonNull String identifier) {
        Strap strap = straps.remove(identifier);
        if (strap != null) strap.disconnect();
    }

    @Override
    public void backgroundEntered() {
        // Nothing changes for a connected strap.
    }

    @Override
    public void foregroundEntered() {
        // Nothing changes for a connected strap.
    }

    @Override
    public void shutDown() {
        for (Strap strap : straps.values()) strap.disconnect();
        straps.clear();
    }

    @NonNull
    @Override
    public Single<PolarSensorSetting> requestStreamSettings(@NonNull String identifier, @NonNull DeviceStreamingFeature feature) {
        Strap strap = straps.get(identifier);
        if (strap == null || !strap.connected) {
            return Single.error(new PolarInvalidArgument("not connected: " + identifier));
        }
        // The offer is fixed and ignores the feature argument, whereas the SDK asks the connected
        // sensor for the settings it offers for that stream.
        Map<SettingType, Set<Integer>> offer = new EnumMap<>(SettingType.class);
        offer.put(SettingType.SAMPLE_RATE, new HashSet<>(Arrays.asList(25, 50, 100, 200)));
        offer.put(SettingType.RANGE, new HashSet<>(Arrays.asList(2, 4, 8)));
        return Single.just(new PolarSensorSetting(offer));
    }

    @NonNull
    @Override
    public Flowable<PolarAccelerometerData> startAccStreaming(@NonNull String identifier, @NonNull PolarSensorSetting sensorSetting) {
        Strap strap = straps.get(identifier);
        if (strap == null || !strap.connected) {
            return Flowable.error(new PolarInvalidArgument("not connected: " + identifier));
        }
        Set<Integer> rate = sensorSetting.settings.get(SettingType.SAMPLE_RATE);
        Set<Integer> range = sensorSetting.settings.get(SettingType.RANGE);
        if (rate == null || range == null || rate.size() != 1 || range.size() != 1
                || FILE_RATE % rate.iterator().next() != 0) {
            return Flowable.error(new PolarInvalidArgument("one sample rate and one range are needed: " + sensorSetting.settings));
        }
        return Flowable.create(emitter -> {
            AccStream stream = new AccStream(strap, emitter, rate.iterator().next(), range.iterator().next());
            strap.streams.add(stream);
            emitter.setCancellable(() -> {
                handler.removeCallbacks(stream);
                strap.streams.remove(stream);
            });
            handler.postDelayed(stream, ACC_BATCH_MS);
        }, BackpressureStrategy.BUFFER);
    }

    private Samples readSamples() {
        String path = System.getProperty("polar.h10.samples", DEFAULT_SAMPLES);
        try {
            return new Samples(Files.readAllLines(Paths.get(path)));
        } catch (IOException e) {
            throw new UncheckedIOException("H10 samples file " + path, e);
        }
    }

    /** The content of a samples file. */
    private static final class Samples {
        String firmware = "";
        int battery;
        final List<int[]> hr = new ArrayList<>();
        final List<int[]> acc = new ArrayList<>();

        Samples(List<String> lines) {
            for (String line : lines) {
                String[] field = line.trim().split(",");
                switch (field[0]) {
                    case "firmware": firmware = field[1]; break;
                    case "battery": battery = Integer.parseInt(field[1]); break;
                    case "hr": hr.add(numbers(field)); break;
                    case "acc": acc.add(numbers(field)); break;
                    default: // comment or blank line
                }
            }
        }

        private static int[] numbers(String[] field) {
            int[] numbers = new int[field.length - 1];
            for (int i = 1; i < field.length; i++) numbers[i - 1] = Integer.parseInt(field[i].trim());
            return numbers;
        }
    }

    /** One strap, from connectToDevice until it is disconnected. */
    private final class Strap {
        final String id;
        final PolarDeviceInfo info;
        final Samples samples;
        final List<AccStream> streams = new ArrayList<>();
        boolean connected;
        int nextHr;

        final Runnable connect = this::connected;

        final Runnable hrNotification = new Runnable() {
            @Override
            public void run() {
                if (radio != null && !radio.isEnabled()) {
                    // The phone's Bluetooth is off: the link is lost.
                    straps.remove(id);
                    disconnect();
                    return;
                }
                int[] line = samples.hr.get(nextHr);
                nextHr = (nextHr + 1) % samples.hr.size();
                List<Integer> rrs = new ArrayList<>();
                for (int i = 1; i < line.length; i++) rrs.add(line[i]);
                if (callback != null) callback.hrNotificationReceived(id, new PolarHrData(line[0], rrs));
                handler.postDelayed(this, HR_MS);
            }
        };

        Strap(String id, Samples samples) {
            this.id = id;
            this.info = new PolarDeviceInfo(id);
            this.samples = samples;
        }

        void connected() {
            connected = true;
            if (callback != null) {
                callback.deviceConnected(info);
                callback.disInformationReceived(id, FIRMWARE_REVISION, samples.firmware);
                callback.batteryLevelReceived(id, samples.battery);
                callback.hrFeatureReady(id);
                callback.streamingFeaturesReady(id, EnumSet.of(DeviceStreamingFeature.ACC));
            }
            handler.postDelayed(hrNotification, HR_MS);
        }

        void disconnect() {
            handler.removeCallbacks(connect);
            handler.removeCallbacks(hrNotification);
            connected = false;
            for (AccStream stream : new ArrayList<>(streams)) {
                stream.emitter.tryOnError(new IllegalStateException("H10 " + id + " disconnected"));
            }
            handler.post(() -> { if (callback != null) callback.deviceDisconnected(info); });
        }
    }

    /** An open accelerometer stream: every batch brings the samples taken since the last one. */
    private final class AccStream implements Runnable {
        final Strap strap;
        final FlowableEmitter<PolarAccelerometerData> emitter;
        final int rate;
        final int rangeMg;
        final long startMs = SystemClock.uptimeMillis();
        long sent;
        int nextSample;

        AccStream(Strap strap, FlowableEmitter<PolarAccelerometerData> emitter, int rate, int range) {
            this.strap = strap;
            this.emitter = emitter;
            this.rate = rate;
            this.rangeMg = range * 1000;
        }

        @Override
        public void run() {
            long due = (SystemClock.uptimeMillis() - startMs) * rate / 1000;
            List<PolarAccelerometerData.PolarAccelerometerDataSample> batch = new ArrayList<>();
            for (; sent < due; sent++) {
                int[] xyz = strap.samples.acc.get(nextSample);
                nextSample = (nextSample + FILE_RATE / rate) % strap.samples.acc.size();
                batch.add(new PolarAccelerometerData.PolarAccelerometerDataSample(
                        clamp(xyz[0]), clamp(xyz[1]), clamp(xyz[2])));
            }
            if (!batch.isEmpty()) {
                // The timestamp comes from the phone's uptime clock, not from the sensor's clock
                // as in the SDK. It is the stream start in ns plus the time of the samples sent so
                // far; at 50 Hz after 9 samples that is 9 * 1,000,000,000 / 50 = 180,000,000 ns
                // past the start.
                emitter.onNext(new PolarAccelerometerData(batch, (startMs * 1_000_000L) + sent * 1_000_000_000L / rate));
            }
            handler.postDelayed(this, ACC_BATCH_MS);
        }

        private int clamp(int mg) {
            return Math.max(-rangeMg, Math.min(rangeMg, mg));
        }
    }
}
