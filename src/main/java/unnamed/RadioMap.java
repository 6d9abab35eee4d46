package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class represents a map which describes all available RadioLinks with their associated radio measurements.
 */
public final class RadioMap implements JsonObject {

    /**
     * A configuration instance which contains all the navigation settings.
     */
    protected static final NavigationSettings config = NavigationSettings.getInstance();

    /**
     * A list of available radio links.
     */
    protected Map<LinkId, RadioLink> radioLinks;

    /**
     * Stores the quantities of the radio map.
     */
    protected QuantityContainer idRegistry;

    /**
     * Maps an access points to the links at which it is present.
     */
    public Map<BeaconIdentifier, Set<LinkId>> linksByAccessPoint;

    /**
     * Monitored regions of the radio map.
     */
    MonitoredRegions monitoredRegions;

    /**
     * Written by RadioMapSerializer.writeRadioMap. RadioMapSerializer.validate accepts only this
     * exact version when an objectId is present.
     */
    protected Version objectVersion = new Version("4.0.0");


    /**
     * Constructor to create an empty RadioMap.
     */
    protected RadioMap() {
        // An empty link map gives an empty registry, so the consistency check passes and
        // hasRadioMap returns false.
        this(new HashMap<LinkId, RadioLink>());
    }


    /**
     * Constructor to create a RadioMap instance.
     * @param radioLinks Radio maplinks, which should be described in the map.
     */
    private RadioMap(Map<LinkId, RadioLink> radioLinks) {
        this(radioLinks, buildIdRegistry(radioLinks));
    }

    /**
     * Constructor to create a RadioMap instance.
     * @param radioLinks Radio maplinks, which should be described in the map.
     * @param idRegistry A quantity container instance, which stores the quantities associated to the links.
     */
    public RadioMap(Map<LinkId, RadioLink> radioLinks, QuantityContainer idRegistry) {
        this.radioLinks = radioLinks;
        this.idRegistry = idRegistry;
        this.linksByAccessPoint = indexLinksByAccessPoint();
        // If any access point in the links is missing from the registry, links and registry are
        // both set to null. hasRadioMap then reports false. linksByAccessPoint has already been
        // built from the inputs and is kept.
        if (!isConsistentWithRegistry()) {
            this.radioLinks = null;
            this.idRegistry = null;
        }
    }


    /**
     * This internal method turns the difference between measured and expected value into a Gaussian likelihood and
     * bounds it from below by the minimal likelihood.
     * @param measurementValue The difference between measured and expected value.
     * @param diffMax The assumed variance of the difference between measurement and expected (simulated) value.
     * @return The likelihood.
     */
    private static double clampRssi(double measurementValue, double diffMax) {
        // Example with variance 125: a difference of 0 gives 1.0, a difference of 10 dB about 0.67.
        double candidateValue = Math.exp(-measurementValue * measurementValue / (2.0 * diffMax));
        return Math.max(candidateValue, config.minWifiLikelihood);
    }


    /*
     * Splits a measurement list into sublists according to the associated type attribute. There are currently 3 different
     * and valid types.
     */
    private static MeasurementGroups splitByType(List<? extends WifiDetectionView> measurements) {
        MeasurementGroups mg = new MeasurementGroups();

        mg.wifi24Measurements = filterByType(measurements, RadioType.WIFI_2p4GHz);
        mg.wifi5Measurements = filterByType(measurements, RadioType.WIFI_5GHz);
        mg.bleMeasurements = filterByType(measurements, RadioType.BLE_IBEACON);
        mg.bleMeasurements.addAll(filterByType(measurements, RadioType.BLE_GENERIC));
        mg.bleMeasurements.addAll(filterByType(measurements, RadioType.BLE_SLGENERIC));

        // Any measurement whose type is not one of the five listed makes the counts differ, and
        // the whole call throws.
        if ((mg.wifi24Measurements.size() + mg.wifi5Measurements.size() + mg.bleMeasurements.size()) != measurements.size()) {
            throw new RuntimeException("Not all radio measurements are handled!");
        }
        return mg;
    }


    /*
     * Extract device beacons (with their ids) from a radio map.
     */
    private static QuantityContainer buildIdRegistry(Map<LinkId, RadioLink> radioLinks) {
        QuantityContainer m = new QuantityContainer();
        if (radioLinks == null) {
            return m;
        }

        Set<LinkId> linkIdList = radioLinks.keySet();
        for (LinkId id : linkIdList) {
            RadioLink link = radioLinks.get(id);
            Set<BeaconIdentifier> deviceBeacons = link.radioData.keySet();
            for (BeaconIdentifier key : deviceBeacons) {
                if (!m.quantities.containsKey(key)) {
                    m.add(key);
                }
            }
        }
        return m;
    }


    /*
     * Returns the filtered list of measurements, where only the given type is present.
     */
    private static List<WifiDetectionView> filterByType(List<? extends WifiDetectionView> measurement, RadioType type) {
        List<WifiDetectionView> filteredM = new ArrayList<>();
        for (WifiDetectionView m : measurement) {
            if (m.getMacAddress().equals(type)) {
                filteredM.add(m);
            }
        }
        return filteredM;
    }


    /**
     * Every registry entry gets a set, empty if no link carries it. Sets are TreeSets, so link ids
     * come out ordered. Needs idRegistry set whenever radioLinks is non-null.
     */
    private Map<BeaconIdentifier, Set<LinkId>> indexLinksByAccessPoint() {
        Map<BeaconIdentifier, Set<LinkId>> map = new HashMap<>();
        if (radioLinks == null) {
            return map;
        }

        Set<LinkId> linkIds = radioLinks.keySet();
        for (BeaconIdentifier accessPoint : idRegistry) {
            Set<LinkId> links = new TreeSet<>();
            for (LinkId k : linkIds) {
                RadioLink l = radioLinks.get(k);
                boolean contains = l.radioData != null && l.radioData.containsKey(accessPoint);
                if (contains) {
                    links.add(k);
                }
            }
            map.put(accessPoint, links);
        }
        return map;
    }



    /**
     * Filtering measurements by radio type. A radio type is a grouping category.
     * @param measurements The relevant measurements.
     * @return True if and only if there are enough measurements to be able make a reasonable estimation (any sub-category is considered).
     */
    public static boolean hasEnoughMeasurements(List<? extends WifiDetectionView> measurements) {
        final MeasurementGroups groups = splitByType(measurements);
        return groups.hasEnoughPerType();
    }


    private double[] expectedRssi(NetPos netPos, List<? extends WifiDetectionView> detections) {
        double[] expectedSignalStrength = new double[detections.size()];

        int count = 0;
        for (WifiDetectionView detection : detections) {
            LinkId link = netPos.link;
            double distance = netPos.distance;
            BeaconIdentifier accessPoint = detection.getBssid();

            // Every position's link must exist in radioLinks; otherwise getLevel is called on
            // null.
            RadioLink radioLink = radioLinks.get(link);
            expectedSignalStrength[count] = radioLink.getLevel(distance, accessPoint);
            count++;
        }
        return expectedSignalStrength;
    }


    private static double[] extractRssi(List<? extends WifiDetectionView> detections) {
        double[] rssi = new double[detections.size()];

        int count = 0;
        for (WifiDetectionView detection : detections) {
            rssi[count] = detection.getLevel();
            count++;
        }
        return rssi;
    }


    private double[] computeLikelihoods(List<? extends WifiDetectionView> detections, List<NetPos> activePositions,
                                        double variance) {
        int detectionCount = detections.size();
        int activePositionCount = activePositions.size();

        double[] rssi = extractRssi(detections);
        double[] probabilities = new double[activePositionCount];

        for (int i = 0; i < activePositionCount; i++) {
            NetPos position = activePositions.get(i);

            double[] expectedSignalStrength = expectedRssi(position, detections);

            probabilities[i] = 1.0;

            for (int k = 0; k < detectionCount; k++) {

                // Raise the expected level to at least the minimal expected level.
                double expectedRssi = Math.max(expectedSignalStrength[k], config.minWifiExpectedLevel);
                double rssiDiff = rssi[k] - expectedRssi;

                double deviance = clampRssi(rssiDiff, variance);

                // Likelihoods of one group are multiplied across detections. With no detections a
                // position keeps 1.0.
                probabilities[i] *= deviance;
            }
        }
        return probabilities;
    }


    private double[] computeLikelihoodsWithFit(List<? extends WifiDetectionView> detections, List<NetPos> activePositions,
                                               double variance) {
        int detectionCount = detections.size();
        int activePositionCount = activePositions.size();

        double[] rssi = extractRssi(detections);
        double[] probabilities = new double[activePositionCount];

        for (int i = 0; i < activePositionCount; i++) {
            NetPos position = activePositions.get(i);

            double[] expectedSignalStrength = expectedRssi(position, detections);

            // adjust expected values
            double[] adjustedDiffs = new double[expectedSignalStrength.length];
            ArrayList<Double> realApList = new ArrayList<>();
            ArrayList<Double> offsetsFromApExpectationList = new ArrayList<>();

            for (int k = 0; k < expectedSignalStrength.length; k++) {
                double expected = expectedSignalStrength[k];
                // Only detections with an expectation above the minimum feed the fit. The others
                // are pinned to the minimum and still get corrected and scored below.
                if (expected > config.minWifiExpectedLevel) {
                    double offset = rssi[k] - expected;
                    offsetsFromApExpectationList.add(offset);
                    realApList.add(expected);
                } else {
                    // if there's no/less valid expectation, replace it with a minimum
                    expectedSignalStrength[k] = config.minWifiExpectedLevel;
                }
            }

            double a = 0.0;
            // Below two usable points no slope is fitted and a stays 0, so no correction is
            // applied.
            if (offsetsFromApExpectationList.size() >= 2) {
                a = Clock.computeWeightedRatio(realApList, offsetsFromApExpectationList, -100.0, 0.0);
            }

            for (int t = 0; t < expectedSignalStrength.length; t++) {
                // Example: a = 0.1 and an expected level of -70 give a correction of (−70 + 100) *
                // 0.1 = 3. The adjusted difference is then rssi − 3 − expected.
                double correction = (expectedSignalStrength[t] - -100.0) * a + 0.0;
                adjustedDiffs[t] = rssi[t] - correction - expectedSignalStrength[t];
            }

            probabilities[i] = 1.0;

            for (int k = 0; k < detectionCount; k++) {
                double dev = clampRssi(adjustedDiffs[k], variance);
                probabilities[i] *= dev;
            }
        }
        return probabilities;
    }


    /**
     * Returns the radio link associated to the given identifier.
     * @param key Uniquie linkd id.
     * @return A RadioLink instance.
     */
    public final RadioLink getLink(LinkId key) {
        return radioLinks.get(key);
    }

    /**
     * A helper method to filter and transform a list of radio measurements and return a list of measurements which
     * consist only of knwn quantities.
     * @param measurements Measurements to map to corresponding quantities of the container entries.
     * @return A mapped measurement list.
     */
    public final List<? extends WifiDetectionView> convertMeasurements(List<? extends WifiDetectionView> measurements) {
        // Filter order matters. Each measurement goes through the filters in this order, and the
        // first non-null result is kept, so a measurement contributes at most once.
        List<QuantityFilter> filters = new ArrayList<>();
        filters.add(new ActiveQuantityFilter(idRegistry));
        filters.add(new IBeaconFilter(idRegistry));
        filters.add(new SLGenericFilter(idRegistry));
        filters.add(new QuantityPresenceFilter(idRegistry));

        List<WifiDetectionView> wifiDetections = new ArrayList<>();
        for (WifiDetectionView m : measurements) {
            // Measurements at or below minWifiExpectedLevel are dropped before any filter runs.
            if (m.getLevel() > config.minWifiExpectedLevel) {
                for(QuantityFilter filter : filters){
                    final WifiDetectionView k = filter.filter(m);
                    if (k != null) {
                        wifiDetections.add(k);
                        break;
                    }
                }
            }
        }
        return wifiDetections;
    }


    /**
     * Returns all available linkIds which are available in the RadioMap.
     * @return A set of linkIds.
     */
    public final Set<LinkId> getLinkIds() {
        return radioLinks.keySet();
    }


    /**
     * Writes the content of a RadioMap instance to a JSON stream.
     * @param writer A JSON writer which feeds the JSON stream.
     * @throws JsonException
     * @throws IOException
     */
    public final void writeJson(JsonWriter writer) throws JsonException, IOException {
        // This layout uses "id" keys and raw identifier keys, the form read by
        // RadioLink.parseFromJson. It is not the versioned layout written by RadioMapSerializer.
        writer.beginArrayField("radioLinks");
        for (LinkId id : radioLinks.keySet()) {
            RadioLink link = radioLinks.get(id);
            writer.beginObject();
            writer.writeField("id", link.linkId.value);
            writer.writeField("n", link.numberOfPoints);
            writer.writeField("di", link.distanceInterval);

            writer.writeRaw("\n");
            writer.beginArrayField("data");
            List<BeaconIdentifier> sortedKeyList = new ArrayList<>(link.radioData.keySet());
            Collections.sort(sortedKeyList);

            for (BeaconIdentifier k : sortedKeyList) {
                writer.beginObject();
                writer.writeField("id", k.getKey());
                writer.beginArrayField("levels");
                CompactDoubleList values = link.radioData.get(k);
                for (int l = 0, limit = values.size; l < limit; l++) {
                    double r = values.get(l);
                    writer.writeValue(Clock.formatDecimal(r, 1));
                }
                writer.endArray();
                writer.endObject();
                // write line break after each access point entry.
                writer.writeRaw("\n");
            }
            writer.endArray();
            writer.endObject();
        }
        writer.endArray();
        if (monitoredRegions != null) {
            writer.writeRaw("\n");
            // write monitored regions
            writer.beginObjectField("monitoredRegions");
            new MonitoredRegionsSerializer().write(writer, monitoredRegions);
            writer.endObject();
            writer.writeRaw("\n");
        }
    }


    /**
     * Returns true if and only if the registry of device beacons and the original radio map match. Points from the original map
     * need to map to points in the registry (and thus registry has to be a superset of the points within the map). This rule does
     * not go into the other direction.
     * @return True if and only if radio map ids and radio map points match.
     */
    public final boolean isConsistentWithRegistry() {
        // check for consistence between points in idRegistry and radioLinks
        // radiolinks need to map to given points in registry, need not be bijection.
        Set<BeaconIdentifier> mapPoints = buildIdRegistry(radioLinks).quantities.keySet();
        // The registry may hold access points that appear on no link. Only the direction from map
        // to registry is required.
        Set<BeaconIdentifier> registryPoints = idRegistry.quantities.keySet();
        return mapPoints.size() <= registryPoints.size() && registryPoints.containsAll(mapPoints);
    }


    /**
     * Returns a list of probability values for each given net position. It includes the measurement data in the computation.
     * @param recentDetections Recent radio measurements.
     * @param netPositionHistory The net positions history.
     * @return A list of probability values.
     */
    public final double[] computeProbabilities(List<? extends WifiDetectionView> recentDetections, List<NetPos> netPositionHistory) {
        // Group results are summed into one array, not multiplied. Groups that fail their count
        // test add nothing, so the result is all zeros when no group qualifies.
        if (config.useRelativeWifi) {
            final MeasurementGroups groups = splitByType(recentDetections);

            double[] probabilities = Clock.zeros(netPositionHistory.size());

            // The relative mode needs strictly more than minNrWifi detections in a group. The
            // branch below accepts any non-empty group.
            if (groups.wifi24Measurements.size() > config.minNrWifi) {
                double[] privateProbabilities = computeLikelihoodsWithFit(groups.wifi24Measurements, netPositionHistory, config.wifiMeasurementVariance);
                Clock.addInto(probabilities, privateProbabilities);
            }
            if (groups.wifi5Measurements.size() > config.minNrWifi) {
                double[] privateProbabilities = computeLikelihoodsWithFit(groups.wifi5Measurements, netPositionHistory, config.wifiMeasurementVariance);
                Clock.addInto(probabilities, privateProbabilities);
            }
            if (groups.bleMeasurements.size() > config.minNrWifi) {
                double[] privateProbabilities = computeLikelihoodsWithFit(groups.bleMeasurements, netPositionHistory, config.bluetoothMeasurementVariance);
                Clock.addInto(probabilities, privateProbabilities);
            }
            return probabilities;

        } else {
            MeasurementGroups groups = splitByType(recentDetections);
            double[] probabilities = Clock.zeros(netPositionHistory.size());

            if (!groups.wifi24Measurements.isEmpty()) {
                double[] privateProbabilities = computeLikelihoods(groups.wifi24Measurements, netPositionHistory, config.wifiMeasurementVariance);
                Clock.addInto(probabilities, privateProbabilities);
            }
            if (!groups.wifi5Measurements.isEmpty()) {
                double[] privateProbabilities = computeLikelihoods(groups.wifi5Measurements, netPositionHistory, config.wifiMeasurementVariance);
                Clock.addInto(probabilities, privateProbabilities);
            }
            if (!groups.bleMeasurements.isEmpty()) {
                double[] privateProbabilities = computeLikelihoods(groups.bleMeasurements, netPositionHistory, config.bluetoothMeasurementVariance);
                Clock.addInto(probabilities, privateProbabilities);
            }
            return probabilities;
        }
    }


    /**
     * Returns whether the ratdio map is available or not
     * @return True if map is available, false otherwise.
     */
    public final boolean hasRadioMap() {
        return this.radioLinks != null && !this.radioLinks.isEmpty();
    }


    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
        return true;
        }

        if (obj == null) {
        return false;
        }

        if (getClass() != obj.getClass()) {
        return false;
        }

        RadioMap other = (RadioMap) obj;
        if (this.idRegistry == null) {
            if (other.idRegistry != null) {
                return false;
            }
        } else if (!this.idRegistry.equals(other.idRegistry)) {
            return false;
        }


        if (this.linksByAccessPoint == null) {
            if (other.linksByAccessPoint != null) {
                return false;
            }
        } else if (!this.linksByAccessPoint.equals(other.linksByAccessPoint)) {
            return false;
        }

        if (this.radioLinks == null) {
            if (other.radioLinks != null) {
                return false;
            }
        } else if (!this.radioLinks.equals(other.radioLinks)) {
            // check keys
            if(!this.radioLinks.keySet().containsAll(other.radioLinks.keySet())) return false;
            if(!other.radioLinks.keySet().containsAll(this.radioLinks.keySet())) return false;
            //check values
            for (LinkId k : this.radioLinks.keySet()) {
                if (!this.radioLinks.get(k).equals(other.radioLinks.get(k))) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.idRegistry == null) ? 0 : this.idRegistry.hashCode());
        result = prime * result + ((this.linksByAccessPoint == null) ? 0 : this.linksByAccessPoint.hashCode());
        result = prime * result + ((this.radioLinks == null) ? 0 : this.radioLinks.hashCode());
        return result;
    }


    @Override
    public final String toString() {
        String printIt;
        if (hasRadioMap()) {
            printIt = "RadioMap: " + "radio map is available!\n";
            Set<LinkId> set = radioLinks.keySet();
            for (LinkId id : set) {
                printIt += radioLinks.get(id).toString() + "\n";
            }
        } else {
            printIt = "RadioMap: " + "radio map is not available!\n";
        }
        return printIt;
    }
}
