/*
 * Exposes AMap positioning, forward and reverse geocoding, and POI search to Weex JavaScript as
 * module methods. Each method parses its JSON argument with Gson, builds an SDK object on the
 * application context, attaches a listener and starts an asynchronous request. The listener turns
 * the outcome into JSON carrying code "0" with message "成功" on success, or "1" with "失败" on
 * failure, and passes it to the JS callback. The two location methods share one client slot on the
 * application object, and stopLocation acts on whichever client was stored there last.
 */
package com.cyvilor.weex.extend.module

import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.cyvilor.weex.WXApplication
import com.cyvilor.weex.bean.AddressComponent
import com.cyvilor.weex.bean.AnnotationLatLng
import com.cyvilor.weex.bean.GeoBean
import com.cyvilor.weex.bean.GeoResultBean
import com.cyvilor.weex.bean.GeoResultData
import com.cyvilor.weex.bean.LocationResultBean
import com.cyvilor.weex.bean.LocationResultData
import com.cyvilor.weex.bean.POIAroundSearchBean
import com.cyvilor.weex.bean.POISearchBean
import com.cyvilor.weex.bean.POISearchResultBean
import com.cyvilor.weex.bean.POISearchResultData
import com.cyvilor.weex.bean.ReGeoResultBean
import com.cyvilor.weex.bean.ReGeoResultData
import com.google.gson.Gson
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

/**
 * Holds no fields of its own; the only state shared between calls is the client slot on
 * WXApplication.
 */
class GDLocationServicesModule : WXModule() {

    @JSMethod
    fun singleLocation(callback: JSCallback) {
        // Built on the application context rather than an activity, so the client does not hold
        // onto any one page.
        val locationClient = AMapLocationClient(WXApplication.getInstance())
        locationClient.setLocationListener { location ->
            // A failed fix (errorCode other than 0) answers code "1".
            val ok = location.errorCode == 0
            // invoke, unlike invokeAndKeepAlive, lets Weex release the callback after this one
            // reply, which fits a single fix.
            callback.invoke(Gson().toJson(LocationResultBean(if (ok) "0" else "1", LocationResultData(location.aoiName, location.poiName, location.adCode, location.city, location.cityCode, location.country, location.district, location.address, location.latitude.toString(), location.longitude.toString(), location.streetNum, location.province, location.street), if (ok) "成功" else "失败")))
        }
        val locationOption = AMapLocationClientOption()
        // Once-location stops the client after the first fix, and turning the cache off asks for a
        // fresh position rather than a stored one.
        locationOption.setOnceLocation(true)
        locationOption.setLocationCacheEnable(false)
        locationClient.setLocationOption(locationOption)
        // The new client starts before the old one is destroyed, so both may run briefly.
        locationClient.startLocation()
        // Kept on the application so stopLocation can reach it; each start call destroys the
        // client it replaces, so none keeps locating out of reach.
        WXApplication.getInstance().aMapLocationClient?.onDestroy()
        WXApplication.getInstance().aMapLocationClient = locationClient
    }

    @JSMethod
    fun continueLocation(callback: JSCallback) {
        val locationClient = AMapLocationClient(WXApplication.getInstance())
        locationClient.setLocationListener { location ->
            val json = JSONObject()
            json["code"] = if (location.errorCode == 0) "0" else "1"
            json["message"] = if (location.errorCode == 0) "成功" else "失败"
            // The SDK's own JSON form of the location is parsed back into an object, so "data"
            // nests as an object rather than as an escaped string.
            json["data"] = JSONObject.parseObject(location.toJson(3).toString())
            // Keeps the callback alive, so every update reaches JS, roughly once per second at the
            // interval below; with plain invoke only the first would arrive.
            callback.invokeAndKeepAlive(json.toJSONString())
        }
        // Once-location is not set here, so the client keeps reporting at a 1000 ms interval until
        // stopLocation is called.
        locationClient.setLocationOption(AMapLocationClientOption().setInterval(1000))
        locationClient.startLocation()
        // Uses the same slot as singleLocation, so starting either kind of location destroys the
        // client left by the other.
        WXApplication.getInstance().aMapLocationClient?.onDestroy()
        WXApplication.getInstance().aMapLocationClient = locationClient
    }

    @JSMethod
    fun stopLocation(callback: JSCallback) {
        // Stops the stored client without destroying it and never calls the callback. If no client
        // was ever started, the null-safe call does nothing.
        WXApplication.getInstance().aMapLocationClient?.stopLocation()
    }

    @JSMethod
    fun geo(data: String, callback: JSCallback) {
        // Malformed JSON makes Gson throw here, before any search starts or any reply is sent.
        val geoBean = Gson().fromJson<GeoBean>(data, GeoBean::class.java)
        val geocodeSearch = GeocodeSearch(WXApplication.getInstance())
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            // Left empty because this method only issues forward geocode queries.
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {

            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null) {
                        // Each geocode address becomes one result entry, with an empty string in
                        // the fourth field. A success with an empty list still answers code "0"
                        // and an empty array, while a success with a null result sends nothing.
                        callback.invoke(Gson().toJson(GeoResultBean("0", result.geocodeAddressList.map { address ->
                            GeoResultData(address.adcode, address.building, address.city, "", address.district, address.formatAddress, address.level, AnnotationLatLng(address.latLonPoint.latitude.toString(), address.latLonPoint.longitude.toString()), address.neighborhood, address.province, address.township)
                        }, "成功")))
                    }
                } else {
                    val json = JSONObject()
                    json["code"] = "1"
                    json["message"] = "失败"
                    // The failure reply carries only code and message, with no data field.
                    callback.invoke(json.toJSONString())
                }
            }

        })
        // The city narrows the address lookup; the SDK calls back on the listener set above.
        geocodeSearch.getFromLocationNameAsyn(GeocodeQuery(geoBean.address, geoBean.city))
    }

    @JSMethod
    fun reGeo(data: String, callback: JSCallback) {
        val latLng = Gson().fromJson<AnnotationLatLng>(data, AnnotationLatLng::class.java)
        val geocodeSearch = GeocodeSearch(WXApplication.getInstance())
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {

            // Left empty because this method only issues reverse geocode queries.
            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

            }

            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    // A success code with a null result or address invokes no callback, so
                    // the JS side gets no reply.
                    if (result != null) {
                        val regeocodeAddress = result.regeocodeAddress
                        if (regeocodeAddress != null) {
                            // The street-number object and its point are read without null checks,
                            // unlike the result and address above.
                            callback.invoke(Gson().toJson(ReGeoResultBean("0", ReGeoResultData(AddressComponent(regeocodeAddress.adCode, regeocodeAddress.building, regeocodeAddress.city, regeocodeAddress.cityCode, regeocodeAddress.country, regeocodeAddress.district, regeocodeAddress.neighborhood, regeocodeAddress.province, com.cyvilor.weex.bean.StreetNumber(regeocodeAddress.streetNumber.distance.toString(), AnnotationLatLng(regeocodeAddress.streetNumber.latLonPoint.latitude.toString(), regeocodeAddress.streetNumber.latLonPoint.longitude.toString()), regeocodeAddress.streetNumber.number, regeocodeAddress.streetNumber.street), regeocodeAddress.towncode, regeocodeAddress.township), regeocodeAddress.formatAddress), "成功")))
                        }
                    }
                } else {
                    val json = JSONObject()
                    json["code"] = "1"
                    json["message"] = "失败"
                    callback.invoke(json.toJSONString())
                }
            }

        })
        // Searches within 200 metres of the point, with the coordinates read in AMap's own
        // coordinate system.
        geocodeSearch.getFromLocationAsyn(RegeocodeQuery(LatLonPoint(latLng.latitude.toDouble(), latLng.longitude.toDouble()), 200.0f, GeocodeSearch.AMAP))
    }

    @JSMethod
    fun registerWithKey(data: String) {
    }

    @JSMethod
    fun POISearch(data: String, callback: JSCallback) {
        val searchBean = Gson().fromJson<POISearchBean>(data, POISearchBean::class.java)
        val query = PoiSearch.Query(searchBean.keywords, searchBean.types, searchBean.city)
        // Only the exact string "1" limits results to the city; any other value, or a missing
        // field, leaves the search unlimited.
        query.cityLimit = searchBean.cityLimit == "1"
        val poiSearch = PoiSearch(WXApplication.getInstance(), query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            // Left empty because only keyword searches are issued, never single-item lookups.
            override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {

            }

            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null) {
                        val pois = result.pois
                        if (pois != null) {
                            // Each POI becomes one entry, with distance sent as text and an empty
                            // string in the sixth field. A null pois list with a success code
                            // sends no reply.
                            callback.invoke(Gson().toJson(POISearchResultBean("0", pois.map { item ->
                                POISearchResultData(item.adCode, item.snippet, item.cityName, item.cityCode, item.distance.toString(), "", item.email, item.title, item.parkingType, item.provinceCode, item.postcode, item.provinceName, item.shopID, item.tel, item.typeDes, item.typeCode, item.poiId, item.website, AnnotationLatLng(item.latLonPoint.latitude.toString(), item.latLonPoint.longitude.toString()))
                            }, "成功")))
                        }
                    }
                } else {
                    // The failure reply has no data field, matching the geocode methods.
                    val json = JSONObject()
                    json["code"] = "1"
                    json["message"] = "失败"
                    callback.invoke(json.toJSONString())
                }
            }

        })
        // Starts the search; results arrive on the listener set above.
        poiSearch.searchPOIAsyn()
    }

    @JSMethod
    fun POIAroundSearch(data: String, callback: JSCallback) {
        val aroundSearchBean = Gson().fromJson<POIAroundSearchBean>(data, POIAroundSearchBean::class.java)
        // Neither type nor city is given; the search area comes only from the circular bound set
        // below.
        val query = PoiSearch.Query(aroundSearchBean.keywords, "", "")
        // Sortrule "0" turns on distance sorting; any other value leaves the SDK's default order.
        query.isDistanceSort = aroundSearchBean.sortrule == "0"
        val poiSearch = PoiSearch(WXApplication.getInstance(), query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {

            }

            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null) {
                        val pois = result.pois
                        if (pois != null) {
                            // Builds the same result shape as POISearch, so JS can parse both
                            // replies the same way.
                            callback.invoke(Gson().toJson(POISearchResultBean("0", pois.map { item ->
                                POISearchResultData(item.adCode, item.snippet, item.cityName, item.cityCode, item.distance.toString(), "", item.email, item.title, item.parkingType, item.provinceCode, item.postcode, item.provinceName, item.shopID, item.tel, item.typeDes, item.typeCode, item.poiId, item.website, AnnotationLatLng(item.latLonPoint.latitude.toString(), item.latLonPoint.longitude.toString()))
                            }, "成功")))
                        }
                    }
                } else {
                    val json = JSONObject()
                    json["code"] = "1"
                    json["message"] = "失败"
                    callback.invoke(json.toJSONString())
                }
            }

        })
        // A circle of radius 1000 metres around the given point, which is then attached to the
        // search. The bound must be set before searchPOIAsyn runs, because the request is built
        // when the search starts.
        val searchBound = PoiSearch.SearchBound(LatLonPoint(aroundSearchBean.latitude.toDouble(), aroundSearchBean.longitude.toDouble()), 1000)
        poiSearch.bound = searchBound
        poiSearch.searchPOIAsyn()
    }
}
