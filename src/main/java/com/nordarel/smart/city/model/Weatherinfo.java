/*
 * Public string fields describing a city's weather entry, with no behaviour or validation.
 */
package com.nordarel.smart.city.model;

public class Weatherinfo {
    public String city;

    public String weather;
    public String img1;
    public String img2;
    public String temp1;
    public String temp2;
    public String ptime;
    public String cityid;
}
