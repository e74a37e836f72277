/*
 * Lists the two kinds of device the push code tells apart: phone and tablet.
 */
package sdk.push.core.device;

public enum DeviceType {
    PHONE,
    TABLET
}
