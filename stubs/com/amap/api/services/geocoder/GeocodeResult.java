package com.amap.api.services.geocoder;

/** Part of the AMap search stand-in: a forward geocode's answer (the app asks for none). */
public class GeocodeResult {
}
