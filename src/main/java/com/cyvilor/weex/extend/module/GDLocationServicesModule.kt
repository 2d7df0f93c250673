package com.cyvilor.weex.extend.module

import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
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
 * Weex module exposing AMap location, geocoding, reverse geocoding and POI search to JS; every
 * reply is a JSON string carrying code "0" on success or "1" on failure.
 */
class GDLocationServicesModule : WXModule() {

    @JSMethod
    fun singleLocation(callback: JSCallback) {
        val locationClient = AMapLocationClient(WXApplication.getInstance())
        locationClient.setLocationListener { p0 ->
            val gson = Gson()
            // A failed fix (errorCode other than 0) answers code "1".
            val ok = p0.errorCode == 0
            callback.invoke(gson.toJson(LocationResultBean(if (ok) "0" else "1", LocationResultData(p0.aoiName, p0.poiName, p0.adCode, p0.city, p0.cityCode, p0.country, p0.district, p0.address, p0.latitude.toString(), p0.longitude.toString(), p0.streetNum, p0.province, p0.street), if (ok) "成功" else "失败")))
        }
        val locationOption = AMapLocationClientOption()
        // A single fix: the listener is expected to fire once and then the client stops by itself.
        locationOption.setOnceLocation(true)
        // Cache disabled so the one reported fix is freshly acquired rather than a stored earlier
        // position.
        locationOption.setLocationCacheEnable(false)
        locationClient.setLocationOption(locationOption)
        locationClient.startLocation()
        // Kept on the application so stopLocation can reach it; each start call destroys the
        // client it replaces, so none keeps locating out of reach.
        WXApplication.getInstance().aMapLocationClient?.onDestroy()
        WXApplication.getInstance().aMapLocationClient = locationClient
    }

    @JSMethod
    fun continueLocation(callback: JSCallback) {
        val locationClient = AMapLocationClient(WXApplication.getInstance())
        locationClient.setLocationListener { p0 ->
            val json = JSONObject()
            json["code"] = if (p0.errorCode == 0) "0" else "1"
            json["message"] = if (p0.errorCode == 0) "成功" else "失败"
            json["data"] = JSONObject.parseObject(p0.toJson(3).toString())
            callback.invokeAndKeepAlive(json.toJSONString())
        }
        // Continuous mode reports a position every 1000 ms, and each report goes to the same
        // callback.
        locationClient.setLocationOption(AMapLocationClientOption().setInterval(1000))
        locationClient.startLocation()
        WXApplication.getInstance().aMapLocationClient?.onDestroy()
        WXApplication.getInstance().aMapLocationClient = locationClient
    }

    @JSMethod
    fun stopLocation(callback: JSCallback) {
        // If nothing has been started yet, the reference is null and this does nothing.
        WXApplication.getInstance().aMapLocationClient?.stopLocation()
    }

    @JSMethod
    fun geo(data: String, callback: JSCallback) {
        val fromJson = Gson().fromJson<GeoBean>(data, GeoBean::class.java)
        val geocodeSearch = GeocodeSearch(WXApplication.getInstance())
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {

            }

            override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {
                // 1000 is the AMap success code
                if (p1 == 1000) {
                    // A success code with a null result invokes no callback at all.
                    if (p0 != null) {
                        val gson = Gson()
                        // Every geocoded address maps to one entry; an empty address list still
                        // returns code "0" with an empty array.
                        callback.invoke(gson.toJson(GeoResultBean("0", p0.geocodeAddressList.map { address ->
                            GeoResultData(address.adcode, address.building, address.city, "", address.district, address.formatAddress, address.level, AnnotationLatLng(address.latLonPoint.latitude.toString(), address.latLonPoint.longitude.toString()), address.neighborhood, address.province, address.township)
                        }, "成功")))
                    }
                } else {
                    val json = JSONObject()
                    json["code"] = "1"
                    json["message"] = "失败"
                    callback.invoke(json.toJSONString())
                }
            }

        })
        // The address is resolved within the given city; the reply arrives later in
        // onGeocodeSearched.
        geocodeSearch.getFromLocationNameAsyn(GeocodeQuery(fromJson.address, fromJson.city))
    }

    @JSMethod
    fun reGeo(data: String, callback: JSCallback) {
        // Latitude and longitude arrive as strings in the JSON and are converted only when the
        // query is built.
        val fromJson = Gson().fromJson<AnnotationLatLng>(data, AnnotationLatLng::class.java)
        val geocodeSearch = GeocodeSearch(WXApplication.getInstance())
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {

            override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {

            }

            override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {
                if (p1 == 1000) {
                    // With status 1000 but a null result or address, no callback is invoked, so
                    // the JS side gets no reply.
                    if (p0 != null) {
                        val regeocodeAddress = p0.regeocodeAddress
                        if (regeocodeAddress != null) {
                            val gson = Gson()
                            callback.invoke(gson.toJson(ReGeoResultBean("0", ReGeoResultData(AddressComponent(regeocodeAddress.adCode, regeocodeAddress.building, regeocodeAddress.city, regeocodeAddress.cityCode, regeocodeAddress.country, regeocodeAddress.district, regeocodeAddress.neighborhood, regeocodeAddress.province, com.cyvilor.weex.bean.StreetNumber(regeocodeAddress.streetNumber.distance.toString(), AnnotationLatLng(regeocodeAddress.streetNumber.latLonPoint.latitude.toString(), regeocodeAddress.streetNumber.latLonPoint.longitude.toString()), regeocodeAddress.streetNumber.number, regeocodeAddress.streetNumber.street), regeocodeAddress.towncode, regeocodeAddress.township), regeocodeAddress.formatAddress), "成功")))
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
        geocodeSearch.getFromLocationAsyn(RegeocodeQuery(LatLonPoint(fromJson.latitude.toDouble(), fromJson.longitude.toDouble()), 200.0f, GeocodeSearch.AMAP))
    }

    @JSMethod
    fun registerWithKey(data: String) {
    }

    @JSMethod
    fun POISearch(data: String, callback: JSCallback) {
        val fromJson = Gson().fromJson<POISearchBean>(data, POISearchBean::class.java)
        val query = PoiSearch.Query(fromJson.keywords, fromJson.types, fromJson.city)
        // Only the exact string "1" restricts results to the given city; any other value,
        // including null, searches beyond it.
        query.cityLimit = fromJson.cityLimit == "1"
        val poiSearch = PoiSearch(WXApplication.getInstance(), query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {

            }

            override fun onPoiSearched(p0: PoiResult?, p1: Int) {
                if (p1 == 1000) {
                    if (p0 != null) {
                        val pois = p0.pois
                        if (pois != null) {
                            // A null pois list with a success code produces no callback; an empty
                            // list returns code "0" with no items.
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
        poiSearch.searchPOIAsyn()
    }

    @JSMethod
    fun POIAroundSearch(data: String, callback: JSCallback) {
        val fromJson = Gson().fromJson<POIAroundSearchBean>(data, POIAroundSearchBean::class.java)
        // Empty types and city leave the text query unscoped; the area comes from the bound set
        // below.
        val query = PoiSearch.Query(fromJson.keywords, "", "")
        // Only sortrule "0" sorts by distance; any other value leaves the default ordering.
        query.isDistanceSort = fromJson.sortrule == "0"
        val poiSearch = PoiSearch(WXApplication.getInstance(), query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {

            }

            override fun onPoiSearched(p0: PoiResult?, p1: Int) {
                if (p1 == 1000) {
                    if (p0 != null) {
                        val pois = p0.pois
                        if (pois != null) {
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
        val searchBound = PoiSearch.SearchBound(LatLonPoint(fromJson.latitude.toDouble(), fromJson.longitude.toDouble()), 1000)
        poiSearch.bound = searchBound
        poiSearch.searchPOIAsyn()
    }
}
