/*
 * Holds one RetryingApiClient reference, fixed when the holder is constructed.
 */
package app.network;

public final class ServiceHolder {
    public final RetryingApiClient service;

    public ServiceHolder(RetryingApiClient retryingApiClient) {
        this.service = retryingApiClient;
    }
}
