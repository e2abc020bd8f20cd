// Stand-in for the AMap search SDK's GeocodeResult: the answer to an address search, which the app
// never starts.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
