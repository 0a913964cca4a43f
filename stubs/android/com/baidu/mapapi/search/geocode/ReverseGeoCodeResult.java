/*
 * Stand-in for the Baidu search SDK's point-to-address result (not served by Maven Central): the
 * point asked about, its address and the address's parts.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    /** The parts of an address. */
    public static class AddressComponent {
        public String city;
    }

    private final LatLng location;
    private final String address;
    private final AddressComponent addressDetail;

    ReverseGeoCodeResult(ERRORNO error, LatLng location, String address, AddressComponent addressDetail) {
        super(error);
        this.location = location;
        this.address = address;
        this.addressDetail = addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
