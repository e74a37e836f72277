/*
 * Names the operating system the push code reports; Android is its one value.
 */
package sdk.push.core.device;

public enum OsType {
    ANDROID
}
