/*
 * Plain fields describing a device, including its API level, MAC address and fcmToken.
 */
package android.padidar.madarsho.Dtos;

public class Device {
    public String name;
    public String display;
    public String model;
    public int apiLevel;
    public String macAddress;
    public String fcmToken;
}
