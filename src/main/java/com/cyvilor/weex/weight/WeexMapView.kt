/*
 * Wraps an AMap MapView in a layout and connects it to a Weex page. Taps, long presses, location
 * updates, marker clicks, marker drags and camera moves are each turned into a named WeexFireEvent
 * and posted on RxBus. Public methods take JSON strings, parse them with Gson, and add or remove
 * markers and circles, move the camera or measure distances. Markers and their source
 * AnnotationBean objects are kept in two parallel lists, so both lists must always change together
 * at the same index.
 */
package com.cyvilor.weex.weight

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.cyvilor.weex.R
import com.cyvilor.weex.bean.AddCircleBean
import com.cyvilor.weex.bean.AnnotationBean
import com.cyvilor.weex.bean.AnnotationDistanceLatLng
import com.cyvilor.weex.bean.AnnotationLatLng
import com.cyvilor.weex.bean.WeexFireEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.rxbus2.RxBus
import com.taobao.weex.bridge.JSCallback
import android.widget.LinearLayout

class WeexMapView(context: Context?) : LinearLayout(context) {

    /**
     * Read only inside addMarker, so changing it affects markers added afterwards, not markers
     * already on the map.
     */
    private var canShowCallout = false //是否展示anntion
    /**
     * Zoom seen at the last finished camera change; starts at 0, so the first finished change
     * always records a zoom and posts nothing.
     */
    private var lastZoom = 0f
    /**
     * Zoom used by setMapCenterCoordinate; it is updated only through zoomLevel, not by gestures.
     */
    private var scaleLevel = 14f
    /**
     * Like canShowCallout, this is applied per marker at creation time in addMarker.
     */
    private var draggable = true
    var autoAddAnnotation = true
    /**
     * Parallel to annotations: markers[i] was created from annotations[i], and lookups by marker
     * index depend on this.
     */
    private val markers = mutableListOf<Marker>()
    private val circles = mutableListOf<Circle>()
    private var annotations = mutableListOf<AnnotationBean>()
    private val aMap: AMap

    init {
        // The layout must contain a MapView with id mapView; the map controller is taken from it
        // before listeners and settings are applied.
        inflate(context, R.layout.wx_location_layout, this)
        val mapView = findViewById<MapView>(R.id.mapView)
        aMap = mapView.map
        initListener()
        // Bundle.EMPTY means no saved map state is restored; initSettings runs after creation, so
        // its zoom and UI defaults overwrite the map's own.
        mapView.onCreate(Bundle.EMPTY)
        initSettings()
    }

    private fun initListener() {
        aMap.setOnMyLocationChangeListener {
            RxBus.getDefault().post(
                WeexFireEvent(
                    "didUpdateUserLocation", mutableMapOf(
                        "latitude" to it.latitude,
                        "longitude" to it.longitude
                    )
                )
            )
        }
        // With autoAddAnnotation on, a tap first adds a marker at the tapped point, which also
        // posts addAnnotationCompleted, and then posts singleTappedMap.
        aMap.setOnMapClickListener {
            if (autoAddAnnotation) addMarker(AnnotationBean(it.latitude.toString(), it.longitude.toString()))
            RxBus.getDefault().post(
                WeexFireEvent(
                    "singleTappedMap", mutableMapOf(
                        "latitude" to it.latitude,
                        "longitude" to it.longitude
                    )
                )
            )
        }
        aMap.setOnMapLoadedListener {
            RxBus.getDefault().post(WeexFireEvent("mapLoaded"))
        }
        aMap.setOnMapLongClickListener {
            RxBus.getDefault().post(
                WeexFireEvent(
                    "longPressedMap", mutableMapOf(
                        "latitude" to it.latitude,
                        "longitude" to it.longitude
                    )
                )
            )
        }
        // The clicked marker's index in markers selects its AnnotationBean, so only markers
        // created by addMarker can be resolved here.
        aMap.setOnMarkerClickListener {
            //用户选择了标注
            RxBus.getDefault().post(
                WeexFireEvent(
                    "didSelectAnnotationView", mutableMapOf(
                        "extra_id" to annotations[markers.indexOf(it)].extra_id
                    )
                )
            )
            // Returning false lets the map also run its default marker-click handling after the
            // event is posted.
            return@setOnMarkerClickListener false
        }
        aMap.setOnMarkerDragListener(object : AMap.OnMarkerDragListener {

            override fun onMarkerDragStart(marker: Marker?) {

            }

            override fun onMarkerDrag(marker: Marker?) {

            }

            override fun onMarkerDragEnd(marker: Marker?) {
                //结束拖拽
                marker?.let {
                    RxBus.getDefault().post(
                        WeexFireEvent(
                            "annotationViewDidEndDragging", mutableMapOf(
                                "latitude" to it.position.latitude,
                                "longitude" to it.position.longitude
                            )
                        )
                    )
                }
            }
        })
        // Only onCameraChangeFinish is handled; intermediate camera updates post nothing.
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(position: CameraPosition?) {
                //完成
                position?.let {
                    // A finish at a new zoom only records the zoom; mapViewDidMove is posted only
                    // when the zoom is unchanged. For example, zooming from 14 to 15 posts
                    // nothing, and a later pan at 15 posts the new center.
                    if (lastZoom != it.zoom) {
                        lastZoom = it.zoom
                    } else {
                        RxBus.getDefault().post(
                            WeexFireEvent(
                                "mapViewDidMove", mutableMapOf(
                                    "latitude" to it.target.latitude,
                                    "longitude" to it.target.longitude
                                )
                            )
                        )
                    }
                }
            }

            override fun onCameraChange(position: CameraPosition?) {
            }

        })
    }

    /**
     * Defaults for a new view: no location layer, no callouts, fixed markers, zoom 14, no zoom
     * gestures and no scale bar. The page can switch each of these back on through the public
     * setters.
     */
    private fun initSettings() {
        showsUserLocation(false)
        canShowCallout(false)
        draggable(false)
        zoomLevel(14)
        zoomEnabled(false)
        showsScale(false)
    }

    fun showsUserLocation(enabled: Boolean = true) {
        aMap.isMyLocationEnabled = enabled
        // Uses locate mode, and fully transparent stroke and fill colors hide the accuracy circle
        // around the location dot.
        aMap.myLocationStyle = MyLocationStyle().myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
                .strokeColor(Color.argb(0, 0, 0, 0))// 设置圆形的边框颜色
                .radiusFillColor(Color.argb(0, 0, 0, 0));
    }

    fun canShowCallout(canShowCallout: Boolean = true) {
        this.canShowCallout = canShowCallout
    }

    fun draggable(draggable: Boolean = true) {
        this.draggable = draggable
    }

    fun zoomLevel(level: Int = 14) {
        // Stored before moving the camera, so a later setMapCenterCoordinate keeps this zoom.
        scaleLevel = level.toFloat()
        aMap.moveCamera(CameraUpdateFactory.zoomTo(scaleLevel))
    }

    fun zoomEnabled(enabled: Boolean = true) {
        aMap.uiSettings.run {
            isZoomGesturesEnabled = enabled
        }
    }

    fun showsScale(enabled: Boolean = true) {
        aMap.uiSettings.run {
            isScaleControlsEnabled = enabled
        }
    }

    fun autoAddAnnotation(autoAddAnnotation: Boolean = true) {
        this.autoAddAnnotation = autoAddAnnotation
    }

    fun addAnnotation(data: String) {
        addMarker(Gson().fromJson(data, AnnotationBean::class.java))
    }

    fun addAnnotations(data: String) {
        val annotationBeans = Gson().fromJson<ArrayList<AnnotationBean>>(
            data,
            object : TypeToken<ArrayList<AnnotationBean>>() {}.type
        )
        // Each entry goes through addMarker, so one addAnnotationCompleted event is posted per
        // annotation.
        for (annotationBean in annotationBeans) {
            addMarker(annotationBean)
        }
    }

    fun removeAnnotation(data: String) {
        val annotationLatLng: AnnotationLatLng = Gson().fromJson(data, AnnotationLatLng::class.java)
        val iterator = markers.iterator()
        while (iterator.hasNext()) {
            val marker = iterator.next()
            // Matches by exact double equality with the parsed strings, and every marker at that
            // position is removed, not just the first.
            if (marker.position.latitude == annotationLatLng.latitude.toDouble()
                && marker.position.longitude == annotationLatLng.longitude.toDouble()
            ) {
                // The index must be taken before iterator.remove, while markers and annotations
                // still line up.
                annotations.removeAt(markers.indexOf(marker))
                marker.remove()
                iterator.remove()
            }
        }
    }

    fun removeAnnotations() {
        // Both parallel lists are emptied, and each marker is also removed from the map.
        annotations.clear()
        val iterator = markers.iterator()
        while (iterator.hasNext()) {
            iterator.next().remove()
            iterator.remove()
        }
    }

    fun showAnnotations() {
        zoomToSpanWithCenter()
    }

    fun distanceBetweenPoints(data: String, jsCallback: JSCallback) {
        val distanceLatLng: AnnotationDistanceLatLng =
            Gson().fromJson(data, AnnotationDistanceLatLng::class.java)
        // calculateLineDistance gives the straight-line distance in meters as a Float; the
        // callback receives it as a string.
        jsCallback.invoke(
            AMapUtils.calculateLineDistance(
                LatLng(
                    distanceLatLng.fromLatitude.toDouble(),
                    distanceLatLng.fromLongitude.toDouble()
                ),
                LatLng(
                    distanceLatLng.toLatitude.toDouble(),
                    distanceLatLng.toLongitude.toDouble()
                )
            ).toString()
        )
    }

    private fun addMarker(annotationBean: AnnotationBean) {
        // The bean is added before the marker so that both lists grow in the same order and stay
        // aligned.
        annotations.add(annotationBean)
        val markerOption = MarkerOptions().apply {
            position(LatLng(annotationBean.latitude.toDouble(), annotationBean.longitude.toDouble()))
            // Title and subtitle are set only while callouts are enabled, so markers added with
            // callouts off have no info-window text.
            if (canShowCallout) title(annotationBean.title).snippet(annotationBean.subtitle)
            draggable(draggable)
            // Maps a known imageName to a bundled drawable; any other name, including an unknown
            // one, gets the ls_device_position icon.
            when (annotationBean.imageName) {
                "ic_customer" -> {
                    icon(
                        BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(context.resources, R.drawable.ic_customer)
                        )
                    )
                }
                "ic_rider" -> {
                    icon(
                        BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(context.resources, R.drawable.ic_rider)
                        )
                    )
                }
                "chaomengcanyin_ic_shop_l.png" -> {
                    icon(
                        BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(context.resources, R.drawable.ic_shop)
                        )
                    )
                }
                "ls_shop_position" -> {
                    icon(
                        BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(context.resources, R.drawable.ls_shop_position)
                        )
                    )
                }
                "ls_device_position" -> {
                    icon(
                        BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(context.resources, R.drawable.ls_device_position)
                        )
                    )
                }
                else -> {
                    icon(
                        BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(context.resources, R.drawable.ls_device_position)
                        )
                    )
                }
            }
            // 设置可以平贴地图，类似于世界地图中类似广告的标注，不随着角度的变化而变化
            setFlat(true)
        }
        // The new marker is appended at the same index as its bean, and success is reported for
        // each added marker.
        aMap.addMarker(markerOption).apply {
            markers.add(this)
            RxBus.getDefault().post(WeexFireEvent("addAnnotationCompleted", mutableMapOf("result" to "success")))
        }
    }

    fun zoomToSpanWithCenter() {
        if (markers.isNotEmpty()) {
            // The bounds are fitted inside the view with 50 pixels of padding on each side.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getLatLngBounds(), 50))
        }
    }

    // Each marker is mirrored around the last one, so the bounds stay centered on the last marker
    private fun getLatLngBounds(): LatLngBounds {
        // With one marker, the point and its mirror coincide, so the bounds hold a single point.
        val builder = LatLngBounds.builder()
        val lastLatLng = markers.last().position
        lastLatLng?.let { last ->
            for (i in markers.indices) {
                val current = markers[i].position
                // Example: last at (30, 120) and current at (31, 121) gives a mirror of (29, 119),
                // so the bounds span 29..31 by 119..121 around (30, 120).
                val mirrorLatLng = LatLng(
                    2 * last.latitude - current.latitude, 2 * last.longitude
                            - current.longitude
                )
                builder.include(current).include(mirrorLatLng)
            }
        }
        return builder.build()
    }

    fun addCircle(data: String) {
        val circleBean: AddCircleBean = Gson().fromJson(data, AddCircleBean::class.java)
        // Both color strings need four components in r, g, b, a order, which is why alpha is read
        // from index 3 and passed first to Color.argb.
        val fillColor = circleBean.fillColor.argbColor()
        val strokeColor = circleBean.strokeColor.argbColor()
        val circle = aMap.addCircle(
            CircleOptions()
                .center(
                    LatLng(
                        circleBean.latitude.toDouble(),
                        circleBean.longitude.toDouble()
                    )
                )
                .radius(circleBean.radius.toDouble()) // 在Android端使用米为单位
                .fillColor(Color.argb(fillColor[3], fillColor[0], fillColor[1], fillColor[2]))
                .strokeColor(
                    Color.argb(
                        strokeColor[3],
                        strokeColor[0],
                        strokeColor[1],
                        strokeColor[2]
                    )
                )
                .strokeWidth(circleBean.lineWidth.toFloat())
        )
        // Circles are tracked only so that removeCircle and removeCircles can find them later.
        circles.add(circle)
    }

    // Parses the components between "(" and ")"; a value containing "." is a fraction scaled to 0..255
    private fun String.argbColor(): List<Int> {
        // For example, "rgba(255,0,0,.5)" gives [255, 0, 0, 127], because "0" + ".5" is 0.5 and
        // 0.5 * 255 = 127.5, which truncates to 127. Components are trimmed, and an alpha of "1"
        // is the fraction 1.
        return subSequence(this.indexOf("(") + 1, this.indexOf(")")).split(",").map { it.trim() }.mapIndexed { i, it ->
            if (it.contains(".") || i == 3 && it == "1") (("0" + it).toDouble() * 255).toInt() else it.toInt()
        }
    }

    fun removeCircle(data: String) {
        val annotationLatLng: AnnotationLatLng = Gson().fromJson(data, AnnotationLatLng::class.java)
        val iterator = circles.iterator()
        while (iterator.hasNext()) {
            val circle = iterator.next()
            // Circles are matched by exact center equality, so every circle at that center is
            // removed whatever its radius.
            if (circle.center.latitude == annotationLatLng.latitude.toDouble()
                && circle.center.longitude == annotationLatLng.longitude.toDouble()
            ) {
                circle.remove()
                iterator.remove()
            }
        }
    }

    fun removeCircles() {
        // Each circle is removed from the map and from the list, leaving circles empty.
        val iterator = circles.iterator()
        while (iterator.hasNext()) {
            iterator.next().remove()
            iterator.remove()
        }
    }

    fun setMapCenterCoordinate(data: String) {
        val center: AnnotationLatLng = Gson().fromJson(data, AnnotationLatLng::class.java)
        // Tilt and bearing are reset to 0, and zoom returns to scaleLevel rather than keeping the
        // current camera zoom.
        val cameraUpdate =
            CameraUpdateFactory.newCameraPosition(
                CameraPosition(
                    LatLng(
                        center.latitude.toDouble(),
                        center.longitude.toDouble()
                    ), scaleLevel, 0f, 0f
                )
            )
        aMap.moveCamera(cameraUpdate)
    }
}
