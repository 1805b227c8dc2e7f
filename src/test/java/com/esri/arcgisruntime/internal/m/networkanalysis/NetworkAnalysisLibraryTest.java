/*
 * Exercises network analysis tasks against a route server: closest facility, service area and
 * route solving, plus solve-condition message text and symbol JSON handling. Each solver test
 * builds its task from a shared base address and a resource object backed by the Robolectric
 * application. It then checks a result count or an exact message string. Points are WGS84
 * longitude and latitude.
 */
package com.esri.arcgisruntime.internal.m.networkanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.internal.jni.CoreArray;
import com.esri.arcgisruntime.internal.jni.CoreSolveCondition;
import com.esri.arcgisruntime.internal.symbol.SymbolImpl;
import com.esri.arcgisruntime.tasks.networkanalysis.AttributeParameterValue;
import com.esri.arcgisruntime.tasks.networkanalysis.ClosestFacilityParameters;
import com.esri.arcgisruntime.tasks.networkanalysis.Facility;
import com.esri.arcgisruntime.tasks.networkanalysis.Incident;
import com.esri.arcgisruntime.tasks.networkanalysis.RouteParameters;
import com.esri.arcgisruntime.tasks.networkanalysis.ServiceAreaFacility;
import com.esri.arcgisruntime.tasks.networkanalysis.ServiceAreaParameters;
import com.esri.arcgisruntime.tasks.networkanalysis.Stop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * Robolectric supplies the Android application that the directions asset loader is built on, with
 * no device needed.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAnalysisLibraryTest {
    /**
     * Base address of the network analysis server; each test appends the name of its layer.
     */
    private static final String NA = "http://gis-server.example:6080/arcgis/rest/services/南宁市路网/NAServer/";

    /**
     * Creates a new resources object and loader on each call, so tests share no loader state.
     */
    private static NetworkAnalystResourcesImpl resources() {
        return new NetworkAnalystResourcesImpl(new DirectionsAssetLoader(RuntimeEnvironment.getApplication()));
    }

    /**
     * Arguments are longitude then latitude, matching the Point x, y order.
     */
    private static Point pt(double lon, double lat) {
        return new Point(lon, lat, SpatialReferences.getWgs84());
    }

    @Test
    public void closestFacilityNeedsFacilitiesAndRanksEachOne() throws Exception {
        ClosestFacilityTaskImpl task = new ClosestFacilityTaskImpl(NA + "ClosestFacility", resources());
        task.loadAsync();
        ClosestFacilityParameters p = task.getDefaultParameters().get();
        p.setIncidents(Collections.singletonList(new Incident(pt(108.251, 22.741))));
        // Solving with an incident but no facilities must fail. The failure arrives wrapped in an
        // ExecutionException from the future's get, so the message is read from its cause.
        ExecutionException e = assertThrows(ExecutionException.class, () -> task.solveClosestFacility(p).get());
        assertEquals("At least 1 facility is required to solve a route.", e.getCause().getMessage());
        p.setFacilities(Arrays.asList(new Facility(pt(108.30, 22.80)), new Facility(pt(108.25, 22.74))));
        // With one incident and two facilities, the ranking for incident 0 must list both
        // facilities.
        assertEquals(2, task.solveClosestFacility(p).get().getRankedFacilityIndexes(0).size());
    }

    @Test
    public void serviceAreaGivesAPolygonPerBreak() throws Exception {
        ServiceAreaTaskImpl task = new ServiceAreaTaskImpl(NA + "ServiceArea", resources());
        task.loadAsync();
        ServiceAreaParameters p = task.fetchDefaultParameters().get();
        p.setFacilities(Collections.singletonList(new ServiceAreaFacility(pt(108.3665, 22.817))));
        // The default cutoffs are cleared first so that exactly the two breaks, 1000 and 2000,
        // remain, giving two polygons for facility 0.
        p.getDefaultImpedanceCutoffs().clear();
        p.getDefaultImpedanceCutoffs().addAll(Arrays.asList(1000.0, 2000.0));
        assertEquals(2, task.solveServiceArea(p).get().getResultPolygons(0).size());
    }

    @Test
    public void invalidAttributeNameMessageNamesTheAttribute() {
        AttributeParameterValue value = new AttributeParameterValue();
        value.setAttributeName("Height");
        value.setParameterName("Vehicle Height");
        CoreSolveCondition condition = new CoreSolveCondition(CoreSolveCondition.Type.INVALIDATTRIBUTEPARAMETERSATTRIBUTENAME,
                new CoreArray(Collections.singletonList(value)));
        // The expected message names the attribute name, Height, not the parameter name, Vehicle
        // Height; the second argument is null.
        assertEquals("Invalid attribute parameter attribute name Height.", SolveConditionMessages.describeSolveCondition(condition, null));
    }

    @Test
    public void directionsComeInTheLocaleLanguageOrEnglish() throws Exception {
        RouteTaskImpl task = new RouteTaskImpl(NA + "Route", resources());
        RouteParameters p = task.fetchDefaultParameters().get();
        p.setStops(Arrays.asList(new Stop(pt(108.30, 22.80)), new Stop(pt(108.31, 22.80))));
        p.setReturnDirections(true);
        // The default locale is process-wide, so the expected text depends on the locale set just
        // before each solve; Simplified Chinese gives the departure from stop 1.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("从站点 1 出发", task.solveRoute(p).get().getRoutes().get(0).getDirectionManeuvers().get(0).getDirectionText());
        // With a French locale the direction text is expected in English while the number uses the
        // French decimal comma.
        Locale.setDefault(Locale.FRANCE);
        // 0.01° of longitude at 22.8°N is 1025.1 m; the French decimal separator is a comma
        assertEquals("Go 1025,1 m to stop 2", task.solveRoute(p).get().getRoutes().get(0).getDirectionManeuvers().get(1).getDirectionText());
    }

    @Test
    public void symbolGivesItsJsonAndRefusesEmptyImages() {
        // A simple circle marker symbol of size 10; toJson must return exactly this string, key
        // order included.
        String json = "{\"type\":\"esriSMS\",\"style\":\"esriSMSCircle\",\"size\":10}";
        SymbolImpl symbol = new SymbolImpl(SymbolImpl.createFromJson(json));
        assertEquals(json, symbol.toJson());
        // A zero first argument must be rejected with a message naming the width parameter, before
        // any image is made.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> symbol.createImageTask(0, 10, 0, 96, pt(108.3, 22.8)));
        assertEquals("Parameter width can't be less than 1.", e.getMessage());
    }
}
