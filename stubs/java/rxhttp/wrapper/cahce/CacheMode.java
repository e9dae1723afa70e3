// Stand-in for RxHttp (rxhttp.*), which no registry serves: the cache mode that the app chooses.
package rxhttp.wrapper.cahce;

public enum CacheMode {
    /** Asks the network first and reads the cache when the request fails. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
