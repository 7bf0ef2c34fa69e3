/*
 * Outcome callback for an IP lookup: either the IP string or a failure signal.
 */
package callback;

/**
 * Receives the device's public IP from IpUtil, or that no lookup found it.
 */
public interface IpResultCallback {
    void onIpResult(String ip);

    void onIpFailed();
}
