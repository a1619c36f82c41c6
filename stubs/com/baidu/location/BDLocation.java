/* Stand-in for the Baidu location SDK (com.baidu.location): one location result as the stand-in
 * LocationClient reports it (city and city code; null when nothing was found). */
package com.baidu.location;

public class BDLocation {
    private final String city;
    private final String cityCode;

    BDLocation(String city, String cityCode) {
        this.city = city;
        this.cityCode = cityCode;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    /** The stand-in device reports no district. */
    public String getDistrict() {
        return null;
    }
}
