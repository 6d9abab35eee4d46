package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents a link associated with radio measurements.
 */
public final class RadioLink implements JsonObject, Comparable {
    /**
     * Unique identifier of the radio link.
     */
    public LinkId linkId;

    /**
     * Number of points along the link.
     */
    public int numberOfPoints;

    /**
     * The distance on the link between the recorded mean signal levels.
     */
    public double distanceInterval;

    /**
     * The signal level (mean) data on the link.
     */
    Map<BeaconIdentifier, CompactDoubleList> radioData;

    /**
     * Returned by getLevel for any position off the link, an access point with no data on this
     * link, or a lookup that throws. Callers read it as "no signal".
     */
    private static final double minExpectedLevel = -150.0;

    /**
     * Constructor to create a RadioLink instance.
     * @param linkId Uniquie identifier.
     * @param numberOfPoints Number of points along the link.
     * @param distanceInterval The distance interval between points along the link.
     * @param radioData Data structure of the signal level data on the link.
     */
    public RadioLink(LinkId linkId, int numberOfPoints, double distanceInterval, Map<BeaconIdentifier, CompactDoubleList> radioData) {
        this.linkId = linkId;
        this.numberOfPoints = numberOfPoints;
        this.distanceInterval = distanceInterval;
        this.radioData = radioData;
    }

    /**
     * Parses a JSON stream into a RadioLink object. Registers possibly unknown quantities.
     * @param reader A JSON reader which feeds the JSON string
     * @param quantityContainer A container structure to check possibly unknown quantities.
     * @return Link annotated with access points and levels.
     * @throws IOException
     * @throws SLJsonProcessingException
     */
    public static RadioLink parseFromJson(JsonReader reader, QuantityContainer quantityContainer) throws IOException, SLJsonProcessingException {
        // Fields may arrive in any order. The required ones are only checked after the closing
        // brace, so "n", "di" and "id" can come before or after "data".
        // The levels are kept in plain lists until "n", which sizes the compact lists, is known.
        Map<BeaconIdentifier, List<Double>> levelLists = new HashMap<>();
        Integer numberOfPoints = null;
        Double distanceInterval = null;
        LinkId linkId = null;
        int i = 0;
        while (reader.peek() != JsonToken.END_OBJECT) {
            // Bounds the number of fields read from one link object. After 10000 fields parsing
            // fails instead of looping.
            if (i++ >= 10000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            String name = reader.nextName();
            reader.peek();
            if ("id".equals(name)) {
                linkId = new LinkId(reader.nextInt());

            } else if ("n".equals(name)) {
                numberOfPoints = reader.nextInt();

            } else if ("di".equals(name)) {
                distanceInterval = reader.nextDouble();

            } else if ("data".equals(name)) {
                while (reader.peek() != JsonToken.END_ARRAY) {
                    List<Double> accessPointSignalLevels = new ArrayList<>();
                    BeaconIdentifier accessPointKey = null;
                    while (reader.peek() != JsonToken.END_OBJECT) {
                        String m = reader.nextName();
                        reader.peek();
                        if ("id".equals(m)) {
                            // access point key
                            accessPointKey = BeaconIdentifier.fromString(reader.nextString());
                            // An equal key that is already registered is replaced by the
                            // registered identity, so links parsed into one container share one
                            // identifier per access point. Keys not yet seen are added to the
                            // container as a side effect.
                            AbstractDeviceBeacon pair = quantityContainer.quantities.get(accessPointKey);
                            if (pair == null) {
                                quantityContainer.add(accessPointKey);
                            } else {
                                accessPointKey = pair.getIdentity();
                            }
                        } else if ("levels".equals(m)) {
                            while (reader.peek() != JsonToken.END_ARRAY) {
                                double level = reader.nextDouble();
                                accessPointSignalLevels.add(level);
                            }
                        }
                    }
                    // ignore if list of signal levels is empty or no key was read
                    if (!accessPointSignalLevels.isEmpty() && accessPointKey != null) {
                        levelLists.put(accessPointKey, accessPointSignalLevels);
                    }
                }
            }
        }

        // basic consistency check on the class fields
        if (numberOfPoints == null) {
            throw new SLMissingJsonFieldException("n field is missing");
        }
        if (distanceInterval == null) {
            throw new SLMissingJsonFieldException("di field is missing");
        }
        if (linkId == null) {
            throw new SLMissingJsonFieldException("id field is missing");
        }

        Map<BeaconIdentifier, CompactDoubleList> radioData = new HashMap<>();
        for (Map.Entry<BeaconIdentifier, List<Double>> entry : levelLists.entrySet()) {
            CompactDoubleList levels = new CompactDoubleList(numberOfPoints);
            for (double level : entry.getValue()) {
                levels.add(level);
            }
            radioData.put(entry.getKey(), levels);
        }
        RadioLink rl = new RadioLink(linkId, numberOfPoints, distanceInterval, radioData);
        return rl;
    }

    /**
     * Returns an estimated signal strength of an access point (specified by the identifier) at a link position (specified by the distance).
     * @param lineDist A distance specified position on the link.
     * @param accessPointKey The access point identifier.
     * @return The estimated signal strength for the given net position and access point.
     */
    public final double getLevel(double lineDist, BeaconIdentifier accessPointKey) {
        // Valid positions run from 0 to distanceInterval * (numberOfPoints - 1). For example, with
        // an interval of 0.5 and 5 points, valid positions are 0 to 2.0.
        if (lineDist < 0) { // out of bounds
            return minExpectedLevel;
        }
        double maxD = 1.0 * distanceInterval * (numberOfPoints - 1);
        if (lineDist > maxD) { // out of bounds
            return minExpectedLevel;
        }

        // Worked example: lineDist 1.3 with an interval of 0.5 gives index 2 and l = 0.6. The
        // result is then 0.6 * levels[3] + 0.4 * levels[2].
        int index = (int) Math.floor(lineDist / distanceInterval);

        double value;
        try {
            value = minExpectedLevel;
            CompactDoubleList levels = radioData.get(accessPointKey);
            if (levels != null) {
                value = levels.get(index);

                // if falls between two precomputed points do a linear interpolation
                double l = lineDist / distanceInterval - index;
                // On a grid point l is about 0 and index + 1 is not read. This matters at lineDist
                // == maxD, where index + 1 would be one past the last stored level.
                if (l > 1e-12) {
                    double value2 = levels.get(index + 1);
                    value = value2 * l + (1.0 - l) * value;
                }
            }
        } catch (Exception e) {
            value = minExpectedLevel;
        }
        return value;
    }

    /**
     * Ordering of the links.
     * @param o Object to compare to link.
     * @return Result of the link id comparison.
     */
    @Override
    public final int compareTo(Object o) {
        RadioLink rl = (RadioLink) o;
        // Ordering uses the link id only, so two links with the same id compare as 0 even when
        // their data differ.
        return linkId.compareValue(rl.linkId);
    }

    /**
     * Equality check of the links.
     * @param obj Object to compare to link.
     * @return Returns true if the links are equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        RadioLink other = (RadioLink) obj;
        if (Double.doubleToLongBits(minExpectedLevel) != Double.doubleToLongBits(other.minExpectedLevel)) return false;
        if (Double.doubleToLongBits(distanceInterval) != Double.doubleToLongBits(other.distanceInterval)) return false;
        if (linkId == null) {
            if (other.linkId != null) return false;
        } else if (!linkId.equals(other.linkId)) return false;
        if (numberOfPoints != other.numberOfPoints) return false;
        if (radioData == null) {
            if (other.radioData != null) return false;
        } else if (!radioData.equals(other.radioData)) {
            // check keys
            if(!radioData.keySet().containsAll(other.radioData.keySet()))return false;
            if(!other.radioData.keySet().containsAll(radioData.keySet()))return false;
            for (BeaconIdentifier k : radioData.keySet()) {
                // check values
                if (!radioData.get(k).equals(other.radioData.get(k))) return false;
            }
        }
        return true;
    }

    /**
     * Returns a hash id for the link.
     * @return Hash id.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(minExpectedLevel);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(distanceInterval);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((linkId == null) ? 0 : linkId.hashCode());
        result = prime * result + numberOfPoints;
        result = prime * result + ((radioData == null) ? 0 : radioData.hashCode());
        return result;
    }

    /**
     * Returns string representation of the link instance.
     * @return String representation of the link object.
     */
    @Override
    public final String toString() {
        String radioDataStr = "{";
        // Keys are sorted so the text does not depend on map iteration order.
        List<BeaconIdentifier> sortedKeyList = new ArrayList<>(radioData.keySet());
        Collections.sort(sortedKeyList);
        //same order as in serializer
        for (BeaconIdentifier k : sortedKeyList) {
            if (radioDataStr.length() > 1) {
                radioDataStr += ", ";
            }
            radioDataStr += k.getKey() + "=" + radioData.get(k).toString();
        }
        radioDataStr += "}";

        return "RadioLink: "
                + "linkId = " + linkId + ", numberOfPoints = " + numberOfPoints + ", distanceInterval = " + distanceInterval + ", radioData = " + radioDataStr + "\n";
    }

}
