/*
 * Describes the running device (build name, model, API level, display and a hardware address) in
 * one Device built on the first getInstance, and registers or unregisters it with the server. The
 * address comes from WifiManager, or from a scan of network interfaces for wlan0 when no Context
 * is given or WifiManager yields null or its placeholder. Both server calls ignore their results
 * and failures, because their callbacks are empty. A Context passed to getInstance after the first
 * call is not used.
 */
package android.padidar.madarsho.Singletons;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.padidar.madarsho.Dtos.Device;
import android.padidar.madarsho.Dtos.TtcWeekOverview;
import android.padidar.madarsho.Network.NetworkManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThisDevice {
    private static ThisDevice INSTANCE;

    public final Device device = new Device();

    private ThisDevice(Context context) {
        device.name = Build.DEVICE;
        device.model = Build.MODEL;
        device.apiLevel = Build.VERSION.SDK_INT;
        device.display = Build.DISPLAY;

        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = wifiManager.getConnectionInfo();
            device.macAddress = wInfo.getMacAddress();
            // Fall back to the network interface when the WifiManager hides the real address
            if (device.macAddress == null || device.macAddress.equals("02:00:00:00:00:00"))
                device.macAddress = getMacAddr();
        } else {
            device.macAddress = getMacAddr();
        }
    }

    public static ThisDevice getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ThisDevice(context);
        }

        return INSTANCE;
    }

    /**
     * Returns the wlan0 address as colon-separated hex, "" when wlan0 has no hardware address, and
     * the fixed fallback when wlan0 is absent or any exception occurs.
     */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // b & 0xFF turns a negative byte into 0–255, so -1 gives "ff"; toHexString
                    // drops leading zeros, so 0x0A gives "a", not "0a".
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }

                if (res1.length() > 0) {
                    // Drops the trailing colon after the last byte.
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        return "03:00:00:00:00:00";
    }

    public void addDevice(Context context) {
        NetworkManager.with(context).madarshoClient().AddDevice(getInstance(context).device).enqueue(new Callback<TtcWeekOverview>() {
            @Override
            public void onResponse(Call<TtcWeekOverview> call, Response<TtcWeekOverview> response) {

            }

            @Override
            public void onFailure(Call<TtcWeekOverview> call, Throwable t) {

            }
        });
    }

    /**
     * The server identifies the device to remove only by its stored address.
     */
    public void removeDevice(Context context) {
        NetworkManager.with(context).madarshoClient().RemoveDevice(getInstance(context).device.macAddress).enqueue(new Callback<TtcWeekOverview>() {
            @Override
            public void onResponse(Call<TtcWeekOverview> call, Response<TtcWeekOverview> response) {

            }

            @Override
            public void onFailure(Call<TtcWeekOverview> call, Throwable t) {

            }
        });
    }
}
