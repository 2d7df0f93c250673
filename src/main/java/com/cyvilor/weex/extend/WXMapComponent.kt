/*
 * Exposes a native map view to Weex pages as a component: each prop and JS method is passed
 * straight to the WeexMapView built in initComponentHostView, so that method must run before any
 * of them. Map events arrive over RxBus as WeexFireEvent objects. addEvent and removeEvent keep
 * one boolean per event name recording whether the page listens, and onMapEvent forwards an event
 * only when its flag is set. Activity lifecycle calls go to the inner MapView found by
 * R.id.mapView, and both teardown paths unregister from the bus.
 */
package com.cyvilor.weex.extend

import android.content.Context

import com.amap.api.maps.MapView
import com.cyvilor.weex.R
import com.cyvilor.weex.bean.WeexFireEvent
import com.cyvilor.weex.weight.WeexMapView
import com.luck.picture.lib.rxbus2.RxBus
import com.luck.picture.lib.rxbus2.Subscribe
import com.luck.picture.lib.rxbus2.ThreadMode
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer

class WXMapComponent : WXComponent<WeexMapView> {
    internal var wxInstance: WXSDKInstance

    constructor(instance: WXSDKInstance, parent: WXVContainer<*>, basicComponentData: BasicComponentData<*>) : super(instance, parent, basicComponentData) {
        wxInstance = instance
    }

    constructor(instance: WXSDKInstance, parent: WXVContainer<*>, type: Int, basicComponentData: BasicComponentData<*>) : super(instance, parent, type, basicComponentData) {
        wxInstance = instance
    }

    internal var clicked: Boolean = false
    /**
     * Each of these flags is true only while the page has a listener for the event of the same
     * name. They start false, so nothing reaches JS until addEvent runs for that name.
     */
    private var mapViewDidMove = false
    private var singleTappedMap = false
    private var addAnnotationCompleted = false
    private var didUpdateUserLocation = false
    private var annotationViewDidEndDragging = false
    private var longPressedMap = false
    private var didSelectAnnotationView = false
    private var mapLoaded = false

    internal lateinit var mapView: WeexMapView
    /**
     * Assigns the lateinit mapView that every prop, method and lifecycle override reads; calling
     * any of them earlier throws UninitializedPropertyAccessException.
     */
    override fun initComponentHostView(context: Context): WeexMapView {
        // The component registers on the bus when its host view is built and stays registered
        // until destroy or onActivityDestroy.
        RxBus.getDefault().register(this)
        mapView = WeexMapView(context)
        return mapView
    }

    @WXComponentProp(name = "showsUserLocation")
    fun showsUserLocation(isOpen: Boolean) {
        mapView.showsUserLocation(isOpen)
    }

    @WXComponentProp(name = "canShowCallout")
    fun canShowCallout(isOpen: Boolean) {
        mapView.canShowCallout(isOpen)
    }

    @WXComponentProp(name = "draggable")
    fun draggable(isOpen: Boolean) {
        mapView.draggable(isOpen)
    }

    @WXComponentProp(name = "zoomLevel")
    fun zoomLevel(level: String) {
        // The prop arrives as a string and is parsed here: "16" becomes 16, while "16.5" or an
        // empty string throws NumberFormatException.
        mapView.zoomLevel(level.toInt())
    }

    @WXComponentProp(name = "zoomEnabled")
    fun zoomEnabled(isOpen: Boolean) {
        mapView.zoomEnabled(isOpen)
    }

    @WXComponentProp(name = "showsScale")
    fun showsScale(isOpen: Boolean) {
        mapView.showsScale(isOpen)
    }

    @WXComponentProp(name = "autoAddAnnotation")
    fun autoAddAnnotation(isOpen: Boolean) {
        mapView.autoAddAnnotation(isOpen)
    }

    /**
     * With uiThread = true, Weex runs this and the JS methods below on the UI thread, where the
     * map view can be touched. The data string is passed on unparsed.
     */
    @JSMethod(uiThread = true)
    fun addAnnotation(data: String) {
        mapView.addAnnotation(data)
    }


    @JSMethod(uiThread = true)
    fun addAnnotations(data: String) {
        mapView.addAnnotations(data)
    }

    @JSMethod(uiThread = true)
    fun removeAnnotation(data: String) {
        mapView.removeAnnotation(data)
    }

    @JSMethod(uiThread = true)
    fun removeAnnotations() {
        mapView.removeAnnotations()
    }

    @JSMethod(uiThread = true)
    fun showAnnotations() {
        mapView.showAnnotations()
    }

    /**
     * Gives no return value; WeexMapView gets the callback and is responsible for replying through
     * it.
     */
    @JSMethod(uiThread = true)
    fun distanceBetweenPoints(data: String, jsCallback: JSCallback) {
        mapView.distanceBetweenPoints(data, jsCallback)
    }

    @JSMethod(uiThread = true)
    fun addCircle(data: String) {
        mapView.addCircle(data)
    }

    @JSMethod(uiThread = true)
    fun removeCircle(data: String) {
        mapView.removeCircle(data)
    }

    @JSMethod(uiThread = true)
    fun removeCircles() {
        mapView.removeCircles()
    }

    @JSMethod(uiThread = true)
    fun setMapCenterCoordinate(data: String) {
        mapView.setMapCenterCoordinate(data)
    }

    override fun addEvent(event: String?) {
        // Super runs first so the framework still records the event. A name outside this list only
        // reaches super and sets no flag.
        super.addEvent(event)
        when (event) {
            "mapViewDidMove" -> mapViewDidMove = true
            "singleTappedMap" -> singleTappedMap = true
            "addAnnotationCompleted" -> addAnnotationCompleted = true
            "didUpdateUserLocation" -> didUpdateUserLocation = true
            "annotationViewDidEndDragging" -> annotationViewDidEndDragging = true
            "longPressedMap" -> longPressedMap = true
            "didSelectAnnotationView" -> didSelectAnnotationView = true
            "mapLoaded" -> mapLoaded = true
        }
    }

    override fun removeEvent(event: String?) {
        super.removeEvent(event)
        // Clearing a flag stops forwarding at once, even while the map keeps posting that event on
        // the bus.
        when (event) {
            "mapViewDidMove" -> mapViewDidMove = false
            "singleTappedMap" -> singleTappedMap = false
            "addAnnotationCompleted" -> addAnnotationCompleted = false
            "didUpdateUserLocation" -> didUpdateUserLocation = false
            "annotationViewDidEndDragging" -> annotationViewDidEndDragging = false
            "longPressedMap" -> longPressedMap = false
            "didSelectAnnotationView" -> didSelectAnnotationView = false
            "mapLoaded" -> mapLoaded = false
        }
    }

    /**
     * Delivered on the main thread, so flag reads and fireEvent happen on the same thread as
     * addEvent and removeEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMapEvent(event: WeexFireEvent) {
        // Example: a "longPressedMap" event while longPressedMap is false is dropped silently, as
        // is any type not listed here.
        when (event.type) {
            "mapViewDidMove" -> {
                if (mapViewDidMove)
                    fireEvent(event.type,event.data)
            }
            "singleTappedMap" ->{
                if (singleTappedMap)
                    fireEvent(event.type,event.data)
            }
            "addAnnotationCompleted"  ->{
                if (addAnnotationCompleted)
                    fireEvent(event.type,event.data)
            }
            "didUpdateUserLocation" ->{
                if (didUpdateUserLocation)
                    fireEvent(event.type,event.data)
            }
            "annotationViewDidEndDragging"  -> {
                if (annotationViewDidEndDragging)
                    fireEvent(event.type,event.data)
            }
            "longPressedMap" ->{
                if (longPressedMap)
                    fireEvent(event.type,event.data)
            }
            "didSelectAnnotationView" -> {
                if (didSelectAnnotationView)
                    fireEvent(event.type,event.data)
            }
            "mapLoaded" ->{
                if (mapLoaded)
                    // Unlike every other branch, mapLoaded is fired without event.data, so the JS
                    // handler gets no payload.
                    fireEvent(event.type)
            }
        }
    }


    override fun onActivityResume() {
        super.onActivityResume()
        // Looks up the inner MapView by id on each call, then passes resume and pause on to it.
        mapView.findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onActivityPause() {
        super.onActivityPause()
        mapView.findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onActivityDestroy() {
        // Releases the map first, then unregisters so onMapEvent can no longer call fireEvent on a
        // component being torn down.
        mapView.findViewById<MapView>(R.id.mapView).onDestroy()
        RxBus.getDefault().unregister(this)
        super.onActivityDestroy()
    }

    override fun destroy() {
        // The page drops the component while the activity lives on: the same teardown.
        mapView.findViewById<MapView>(R.id.mapView).onDestroy()
        // Unregistering before super.destroy stops bus events from reaching the component after it
        // is released.
        RxBus.getDefault().unregister(this)
        super.destroy()
    }
}
