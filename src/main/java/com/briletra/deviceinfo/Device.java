/*
 * Collects device facts through static helpers: total RAM parsed from /proc/meminfo, the SIM
 * country code, and an identifier that GetCombineDeviceId builds from the two private lookups, the
 * wlan0 MAC address and the Android ID. ExitApp ends the current process. Each method is
 * independent and keeps no state.
 */
package com.briletra.deviceinfo;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class Device {
    public static long GetMemorySize() {
        String line = "";
        long memSize = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            line = bufferedReader.readLine();
            String[] m = line.split("\\s+");
            for (String str : m) {
                Log.i(line, str + "\t");
            }
            // The first line of /proc/meminfo reads like "MemTotal: 3891532 kB", so the whitespace
            // split puts the kilobyte count at index 1, and multiplying by 1024 gives 3984928768
            // bytes. An IOException leaves the result at 0.
            memSize = Long.parseLong(m[1]) * 1024;
            bufferedReader.close();
        } catch (IOException e) {

        }
        return memSize;
    }

    public static String GetCountryCode(Context ct) {
        TelephonyManager telephonyManager = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);
        String countryID = telephonyManager.getSimCountryIso().toUpperCase();
        Log.d("ss", "CountryID--->>>" + countryID);
        return countryID;
    }

    /**
     * Each part that is present gets a trailing underscore. A MAC part m and an id a yield "m_a_",
     * and two nulls yield an empty string.
     */
    public static String GetCombineDeviceId(Context ct) {
        String mac = GetMacAddress();
        String androidId = GetAndroidID(ct);
        String deviceId = "";
        if (mac != null) {
            deviceId += mac + "_";
        }
        if (androidId != null) {
            deviceId += androidId + "_";
        }

        return deviceId;
    }

    public static void ExitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static String GetMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is used, matched without regard to case.
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X prints each byte as two uppercase hex digits, negative bytes included.
                    // Bytes 0x02 and 0xAB build "02:AB:", and the trailing colon is then removed.
                    mac.append(String.format("%02X:", b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception ex) {
        }
        // Returned when no interface is named wlan0 or the lookup throws. A wlan0 that has no
        // hardware address returns an empty string instead.
        return "02:00:00:00:00:00";
    }

    private static String GetAndroidID(Context ct) {
        return Settings.System.getString(ct.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
