/*
 * Reads device identifiers and properties for network use. getDeviceId is the one stateful path:
 * it returns an id stored through UserIdStore when there is one, otherwise derives one from the
 * IMEI or from an MD5 fingerprint built partly from getMacAddress and stores it. When all of that
 * yields nothing it falls back to a random UUID that is not saved. The other methods are
 * independent one-shot reads that catch errors and return a default.
 */
package app.net;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import app.prefs.UserIdStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {
    public static String getMacAddress(Context context) {
        // Returned unchanged whenever no branch finds a value or any exception is caught.
        String mac = "02:00:00:00:00:00";
        try {
            // Before Android M the Wi-Fi connection info is read and upper-cased; on these
            // versions a null context skips every branch.
            if (context != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiMan != null) {
                    WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                    if (wifiInfo != null) {
                        String macId = wifiInfo.getMacAddress();
                        if (!TextUtils.isEmpty(macId)) {
                            mac = macId.toUpperCase(Locale.ENGLISH);
                        }
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // From M up to N, the first line of the wlan0 sysfs address file is used as it
                // stands.
                mac = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address"))).readLine();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From N on, interfaces other than wlan0 are skipped, and the hardware bytes of
                // wlan0 are formatted as upper-case hex pairs, each followed by a colon.
                Iterator<NetworkInterface> networkInterfaceIterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
                while (networkInterfaceIterator.hasNext()) {
                    NetworkInterface networkInterface = networkInterfaceIterator.next();
                    if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                        continue;
                    }
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes != null) {
                        StringBuilder address = new StringBuilder();
                        for (byte b : macBytes) {
                            address.append(String.format("%02X:", b));
                        }
                        // Strips the trailing colon, so bytes 0x0A, 0xAB, 0x01 give 0A:AB:01: and
                        // then 0A:AB:01.
                        if (address.length() > 0) {
                            address.deleteCharAt(address.length() - 1);
                        }
                        mac = address.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            // A stored id short-circuits everything below and is returned without being saved
            // again.
            deviceId = UserIdStore.getUserId(context);
            if (TextUtils.isEmpty(deviceId)) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                }
                if (TextUtils.isEmpty(deviceId)) {
                    StringBuffer buffer = new StringBuffer();
                    // Fingerprint string of MAC, serial, Android ID and maker, brand and model,
                    // hashed so the stored id has a fixed 32-character hex form.
                    buffer.append(";mac:" + getMacAddress(context)).append(";ser:" + Build.SERIAL).append(";adi:" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).append(";add:" + Build.MANUFACTURER + Build.BRAND + Build.MODEL);
                    deviceId = JsonUtils.md5(buffer.toString());
                }
                // Saves whichever id was found, IMEI or hash, so later calls reuse it; an
                // exception before this line skips the save.
                UserIdStore.saveUserId(context, deviceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Last resort: a 32-character random hex id that is not stored, so each call that reaches
        // this line gets a different one.
        if (TextUtils.isEmpty(deviceId)) deviceId = UUID.randomUUID().toString().replace("-", "");
        return deviceId;
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Empty without the phone permission (and from Android 10 on, where apps can't read it). */
    public static String getIMEI(Context context) {
        try {
            // A SecurityException from the telephony call also yields an empty string.
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                return imei == null ? "" : imei;
            }
        } catch (SecurityException e) {
            // not readable on this Android
        }
        return "";
    }

    /** The first IPv4 address not on loopback, or "". */
    public static String getIPAddress(Context context) {
        try {
            // Enumeration order decides which address wins when several interfaces qualify; any
            // exception, such as no interfaces being present, gives an empty string.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no network interfaces
        }
        return "";
    }

    public static String getUserAgent(Context context) {
        // The default WebView user agent string for this device.
        return WebSettings.getDefaultUserAgent(context);
    }

    /** The screen's width in px. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
