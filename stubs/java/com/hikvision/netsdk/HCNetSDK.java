/*
 * Stand-in for the device SDK: one device held in memory, whose facts come from
 * hcnetsdk-device.properties (stubs/resources). It opens no connection; a live stream's picture is
 * a plain filled bitmap, standing in for the renderer. The error codes are this stand-in's own.
 */
package com.hikvision.netsdk;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.videogo.deviceability.ConvertStreamPara;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class HCNetSDK {
    public static final int ERROR_USER_PASSWORD = 1;
    public static final int ERROR_CONNECT = 2;
    public static final int ERROR_PARAMETER = 3;
    public static final int ERROR_NOT_LOGGED_IN = 4;
    public static final int GET_ALARMOUTCFG_V30 = 1026;

    private static HCNetSDK instance = null;
    private final Properties settings = loadSettings();
    private final boolean[] outputs;
    private final Set<Integer> sessions = new HashSet<>();
    private final Map<Integer, Bitmap> streams = new HashMap<>();
    private int lastId = 0;
    private int lastError = 0;

    public static synchronized HCNetSDK getInstance() {
        if (instance == null)
            instance = new HCNetSDK();
        return instance;
    }

    private HCNetSDK() {
        int count = 0;
        while (settings.containsKey("alarmOut." + count + ".name"))
            count++;
        outputs = new boolean[count];
        for (int i = 0; i < count; i++)
            outputs[i] = Boolean.parseBoolean(settings.getProperty("alarmOut." + i + ".on"));
    }

    public static Properties loadSettings() {
        Properties properties = new Properties();
        try (InputStream in = HCNetSDK.class.getResourceAsStream("/hcnetsdk-device.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties;
    }

    private int fail(int error) {
        lastError = error;
        return -1;
    }

    private boolean failUnless(boolean ok, int error) {
        if (!ok)
            lastError = error;
        return ok;
    }

    private static void copy(String text, byte[] to) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, to, 0, Math.min(bytes.length, to.length));
    }

    public synchronized int NET_DVR_GetLastError() {
        return lastError;
    }

    public synchronized int NET_DVR_Login_V30(String address, int port, String userName, String password,
            NET_DVR_DEVICEINFO_V30 deviceInfo) {
        if (!settings.getProperty("address").equals(address) || port != Integer.parseInt(settings.getProperty("port")))
            return fail(ERROR_CONNECT);
        if (!settings.getProperty("userName").equals(userName) || !settings.getProperty("password").equals(password))
            return fail(ERROR_USER_PASSWORD);
        deviceInfo.byAlarmOutPortNum = (byte) outputs.length;
        copy(settings.getProperty("serialNumber"), deviceInfo.sSerialNumber);
        sessions.add(++lastId);
        return lastId;
    }

    public synchronized boolean NET_DVR_Logout_V30(int userId) {
        return failUnless(sessions.remove(userId), ERROR_NOT_LOGGED_IN);
    }

    public synchronized boolean NET_DVR_GetAlarmOut_V30(int userId, NET_DVR_ALARMOUTSTATUS_V30 status) {
        if (!failUnless(sessions.contains(userId), ERROR_NOT_LOGGED_IN))
            return false;
        for (int i = 0; i < outputs.length; i++)
            status.Output[i] = (byte) (outputs[i] ? 1 : 0);
        return true;
    }

    public synchronized boolean NET_DVR_GetDVRConfig(int userId, int command, int channel, Object config) {
        if (!failUnless(sessions.contains(userId), ERROR_NOT_LOGGED_IN)
                || !failUnless(command == GET_ALARMOUTCFG_V30 && channel >= 0 && channel < outputs.length, ERROR_PARAMETER))
            return false;
        copy(settings.getProperty("alarmOut." + channel + ".name"), ((NET_DVR_ALARMOUTCFG_V30) config).sAlarmOutName);
        return true;
    }

    public synchronized boolean NET_DVR_SetAlarmOut(int userId, int port, int value) {
        if (!failUnless(sessions.contains(userId), ERROR_NOT_LOGGED_IN)
                || !failUnless(port >= 0 && port < outputs.length, ERROR_PARAMETER))
            return false;
        outputs[port] = value != 0;
        return true;
    }

    /**
     * This stub ignores the key and only checks that the session is open, whereas the device SDK
     * sends the key press to the device.
     */
    public synchronized boolean NET_DVR_ClickKey(int userId, int key) {
        return failUnless(sessions.contains(userId), ERROR_NOT_LOGGED_IN);
    }

    /** Opens the live stream of a channel; gives its handle, or -1. */
    public synchronized int NET_DVR_RealPlay_V30(int userId, int channel) {
        // The channel argument is ignored here: every stream gets the same filled picture whatever
        // channel is asked for, whereas the device SDK plays the chosen channel.
        if (!sessions.contains(userId))
            return fail(ERROR_NOT_LOGGED_IN);
        Bitmap picture = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF2E7D32);
        streams.put(++lastId, picture);
        return lastId;
    }

    public synchronized boolean NET_DVR_StopRealPlay(int handle) {
        return failUnless(streams.remove(handle) != null, ERROR_PARAMETER);
    }

    /** The stream's current picture, or null when the handle is not open. */
    public synchronized Bitmap NET_DVR_GetPicture(int handle) {
        return streams.get(handle);
    }

    public synchronized boolean NET_DVR_SetDisplayRegion(int handle, boolean enable, RectF source, RectF display) {
        return failUnless(streams.containsKey(handle), ERROR_PARAMETER);
    }

    public synchronized boolean NET_DVR_SetStreamParams(int handle, ConvertStreamPara para) {
        return failUnless(streams.containsKey(handle), ERROR_PARAMETER);
    }
}
