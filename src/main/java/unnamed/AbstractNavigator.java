package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.MicelloCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;
import com.galtanor.slutilities.type.SLPath;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AbstractNavigator implements LocationListener {

    /**
     * The active location tracker
     */
    private LocationTracker activeMode = null;


    /**
     * The current position of the phone on the map
     */
    public SLCoordinate3D currentPosition = null;

    /**
     * The uncertainty radius of the position estimate
     */
    public double uncertaintyRadius;

    /**
     * The navigation settings
     */
    public NavigationSettings settings = NavigationSettings.getInstance();

    /**
     * The internal map building with all available resources
     */
    public BaseBuildingMap map;

    public SLLocationStatus locationStatus;

    public SLMotionType motionType;

    private HeadingSource positioningMode;

    public MotionSource stepSource;

    private boolean savedUseStepDetect;

    public double heading;

    private GraphBuilder pathCache = null;

    public BuildingMap mapData = null;

    public NetworkMap selectedRoute = null;

    private int stepCount = 0;

    /**
     * Stops any running tracker, gives back the step detection flag that Wi-Fi only mode switched
     * off, and keeps it as the value later restored by non-Wi-Fi modes.
     */
    private void reset() {
        if (activeMode != null) activeMode.stop();
        activeMode = null;
        currentPosition = null;
        uncertaintyRadius = 0.0;
        heading = 0.0;
        locationStatus = null;
        stepSource = null;
        motionType = null;
        if (positioningMode == HeadingSource.WIFI_ONLY) settings.useStepDetect = savedUseStepDetect;
        positioningMode = null;
        savedUseStepDetect = settings.useStepDetect;

        // reset the path cache
        pathCache = null;
        selectedRoute = null;

        // reset the step count
        stepCount = 0;
    }

    /**
     * Keeps the running tracker if it already has the wanted class; otherwise hands over its
     * position, error radius and running state to the new one.
     */
    private void switchMode() {
        if (activeMode != null && activeMode.getClass().equals(getModeClass())) {
            return;
        }
        // release the current location manager
        if (activeMode != null) {
            // save the last status
            boolean wasStarted = activeMode.isStarted();
            SLCoordinate3D lastPos = activeMode.getPosition();
            double lastRadius = activeMode.getPositionError();
            // stop and release the current mode
            activeMode.stop();
            activeMode.clearListener();
            // load a new location manager
            activeMode = createMode(selectedRoute);
            activeMode.setListener(this);
            try {
                // A rejected position is only logged, so the new tracker keeps whatever starting
                // position it had.
                activeMode.setPosition(lastPos, lastRadius);
            } catch (SLIndoorLocationException exc) {
                exc.printStackTrace();
            }
            // start the new mode only if it was started before
            if (wasStarted) activeMode.start();
        } else {
            activeMode = createMode(selectedRoute);
            activeMode.setListener(this);
        }
    }

    public final MapInfo getMapInfo() {
        return map.getMapInfo();
    }

    public static String getSdkVersion() {
        // load the settings
        NavigationSettings settings = NavigationSettings.getInstance();
        // return the SDK version
        return settings.sdkVersion.toString();
    }

    /**
     * With zero or several paths nothing is selected, and the caller must pick one.
     */
    public void selectDefaultPath() throws SLIndoorLocationException {
        // collect the ids of all available paths
        Map<Identifier2, ?> subMapInfoMap = map.getSubMapInfos();
        List<Identifier2> keys = new ArrayList<>(subMapInfoMap.keySet());
        // check if there is exactly one path
        if (keys.size() == 1) {
            // select the only path as default
            selectPath(keys.get(0));
        }
    }

    public abstract LocationTracker createMode(NetworkMap map);

    public abstract Class<? extends LocationTracker> getModeClass();

    @Override
    public void onHeading(double heading, SLHeadingStatus status) {
        this.heading = heading;
    }

    /**
     * Load the building map from the input stream
     *
     * @param streamHolder map stream source to load the building from
     * @throws SLIndoorLocationException map loading failed
     */
    protected final void loadMap(StreamHolder streamHolder, SLCoordinate2D networkLocation) throws SLIndoorLocationException, IOException, SLIncompatibleVersionException {
        // reset the current state
        reset();
        // open the map stream
        InputStream stream = streamHolder.getStream();
        // load the map data
        mapData = BuildingMap.parseStream(stream);
        // close the stream
        stream.close();
        // set the network location if it is available
        if (networkLocation != null) {
            mapData.setNetworkLocation(networkLocation);
        }
        // load the base map
        map = mapData.toBaseMap();
    }

    @Override
    public void onLocation(SLCoordinate3D coord, double uncertaintyRadius, SLLocationStatus status, MotionSource stepSource) {
        currentPosition = coord;
        this.uncertaintyRadius = uncertaintyRadius;
        locationStatus = status;
        this.stepSource = stepSource;
        // increase the step count if the step source was a step detect
        if (MotionSource.STEP.equals(stepSource)) stepCount++;
    }

    @Override
    public void onMotion(SLMotionType type) {
        motionType = type;
    }


    /**
     * Select the mode of positioning according to the following logic :<br/>
     * If subpath is selected -> SUBPATH is forced<br/>
     * If no restricted route is available -> DR_ONLY is forced<br/>
     * Otherwise mode is selected according to 'mode' argument
     *
     * @param mode switch to this mode if no other mode is forced
     */
    public void setPositioningMode(HeadingSource mode) {
        // If subpath is selected -> SUBPATH is forced
        if (isSubpathActive()) {
            mode = HeadingSource.SUBPATH;
        }
        // If no restricted route is available, DR only is forced
        else if (selectedRoute == null || !selectedRoute.isRestricted()) {
            mode = HeadingSource.DR_ONLY;
        }
        // switch the algorithm mode
        HeadingSource previousMode = positioningMode;
        positioningMode = mode;
        switch (mode) {
            case WIFI_ONLY:
                // switch the tracker and disable step detection
                switchMode();
                if (previousMode != HeadingSource.WIFI_ONLY) savedUseStepDetect = settings.useStepDetect;
                settings.useStepDetect = false;
                break;
            case DR_WIFI:
                // change the location filter mode to the selected map
                switchMode();
                // restore the previously selected step detection mode
                settings.useStepDetect = savedUseStepDetect;
                break;
            case SUBPATH:
                // change the location filter mode to the selected map
                switchMode();
                // restore the previously selected step detection mode
                settings.useStepDetect = savedUseStepDetect;
                break;
            case DR_ONLY:
                // check if a location filter is not active yet
                if (activeMode == null || activeMode.getClass() != LocationFilter.class) {
                    // create a new location filter
                    if (activeMode != null) {
                        boolean wasStarted = activeMode.isStarted();
                        SLCoordinate3D lastPos = activeMode.getPosition();
                        double lastRadius = activeMode.getPositionError();
                        activeMode.stop();
                        activeMode.clearListener();
                        activeMode = new LocationFilter(selectedRoute, lastPos, lastRadius);
                        activeMode.setListener(this);
                        if (wasStarted) activeMode.start();

                    } else {
                        // create a new location tracker that starts at the map's default position
                        SLCoordinate3D lastPos = new SLCoordinate3D(selectedRoute.getGeoRef().networkLocation, selectedRoute.getFloorNumbers().get(0));
                        activeMode = new LocationFilter(selectedRoute, lastPos, 0.0);
                        activeMode.setListener(this);

                    }
                }
                // restore the previously selected step detection mode
                settings.useStepDetect = savedUseStepDetect;
                break;
        }
    }


    /**
     * Requires a map loaded by loadMap, since mapData is used without a null check.
     */
    public void selectPath(Identifier2 pathId) throws SLIndoorLocationException {
        // clear the active network state
        reset();
        // load the selected network map
        selectedRoute = mapData.getSubMap(pathId);
        // set the initial algorithm mode
        setPositioningMode(settings.initAlgorithmMode);
    }

    /**
     * Returns true if current selected mode is subpath
     *
     * @return true if subpath is active
     */
    public final boolean isSubpathActive() {
        // Throws if no route has been selected.
        return selectedRoute.getPath().getType().equals(PositionSource.SUBPATH);
    }

    /**
     * Returns true if activeMode is running, false otherwise.
     *
     * @return true if the mode is active
     */
    public final boolean isModeActive() {
        return activeMode.isRunning();
    }

    /**
     * Convert the provided coordinate in address system format to Micello coordinate.
     *
     * @param coordinate coordinate to be converted in GaltaNor format
     * @return the micello coordinate
     */
    public MicelloCoordinate3D convertToMicelloCoordinate(SLCoordinate3D coordinate){
        return mapData.toMicelloCoordinate(coordinate);
    }

    public FloorNr getFloorNr() {
        return currentPosition.getFloorNr();
    }

    /**
     * Returns the map's version ID.
     *
     * @return the map version ID
     */
    public String getMapVersionId() {
        return selectedRoute.getMapInfo().mapVersionId;
    }


    /**
     * Calculate the shortest path between start and goal locations.
     *
     * @param start start location in Degrees
     * @param goal  goal location in Degrees
     * @return the shortest path
     * @throws SLIndoorLocationException the shortest path could not be estimated
     */
    public SLPath getShortestPath(SLCoordinate3D start, SLCoordinate3D goal) throws SLIndoorLocationException {
        // check if a map is loaded
        if (mapData == null) throw new SLIndoorLocationException("Map is not available!");
        // check if there is a cached path
        if (pathCache == null) {
            pathCache = new GraphBuilder(selectedRoute);
        }

        // copy the cached graph so the added nodes and edges stay local
        GraphData graph = new GraphData(new HashMap<>(pathCache.nodesById), new ArrayList<>(pathCache.edges));
        List<Edge> edges = graph.edges;
        Map<Integer, Node2> nodes = graph.nodesById;
        // ================ process the start position =====================
        Point3D fpStart = pathCache.source.getGeoRef().toLocalCoordinate(start);
        NetPos startPos = pathCache.source.locate(fpStart);
        Link startLink = pathCache.source.getLink(startPos.link);
        Point3D startVia = pathCache.source.toGeoPosition(startPos);
        // unique ids for the navigation
        int nodeId = GraphBuilder.maxKey(nodes);
        Node2 startNode = new Node2(++nodeId, "Node_" + nodeId, fpStart);
        nodes.put(nodeId, startNode);
        Node2 via1 = new Node2(++nodeId, "Node_" + nodeId, startVia);
        nodes.put(nodeId, via1);
        // planar distance between the start position and its projection on the link
        double dxStart = fpStart.getX() - startVia.getX();
        double dyStart = fpStart.getY() - startVia.getY();
        double distStartVia = Math.sqrt(dxStart * dxStart + dyStart * dyStart);
        int edgeId = edges.size();
        // Edge costs are normalised as d / (d + w); for d = 3 and link weight 1 the cost is 0.75,
        // so they stay below 1 for positive weights.
        edges.add(new Edge("Edge_" + edgeId, startNode, via1, distStartVia / (startLink.getWidth() + distStartVia)));
        // The projection point connects to both ends of its link, with the split lengths along the
        // link as costs.
        edges.add(new Edge("Edge_" + (edgeId + 1), via1, nodes.get(startLink.getStartNode().value), startPos.distance / (startPos.distance + startLink.getWidth())));
        edges.add(new Edge("Edge_" + (edgeId + 2), via1, nodes.get(startLink.getEndNode().value), (startLink.getLength() - startPos.distance) / ((startLink.getLength() - startPos.distance) + startLink.getWidth())));

        graph.start = startNode;
        graph.via = via1;
        graph.startSite = startPos;
        // ================ process the start position =====================

        // ================ process the goal position =====================
        Point3D footPrint2 = pathCache.source.getGeoRef().toLocalCoordinate(goal);
        NetPos pos2 = pathCache.source.locate(footPrint2);
        Link link2 = pathCache.source.getLink(pos2.link);
        Point3D via2 = pathCache.source.toGeoPosition(pos2);
        // unique ids for the navigation
        nodeId = GraphBuilder.maxKey(nodes);
        Node2 node3 = new Node2(++nodeId, "Node_" + nodeId, footPrint2);
        nodes.put(nodeId, node3);
        Node2 via3 = new Node2(++nodeId, "Node_" + nodeId, via2);
        nodes.put(nodeId, via3);
        // planar distance between the goal position and its projection on the link
        double dxGoal = footPrint2.getX() - via2.getX();
        double dyGoal = footPrint2.getY() - via2.getY();
        double dist23 = Math.sqrt(dxGoal * dxGoal + dyGoal * dyGoal);
        edgeId = edges.size();
        // Goal edges point toward the goal, so the search can only arrive there, not pass through.
        edges.add(new Edge("Edge_" + edgeId, via3, node3, dist23 / (link2.getWidth() + dist23)));
        edges.add(new Edge("Edge_" + (edgeId + 1), nodes.get(link2.getStartNode().value), via3, pos2.distance / (pos2.distance + link2.getWidth())));
        edges.add(new Edge("Edge_" + (edgeId + 2), nodes.get(link2.getEndNode().value), via3, (link2.getLength() - pos2.distance) / ((link2.getLength() - pos2.distance) + link2.getWidth())));

        graph.goal = node3;
        graph.lastNode = via3;
        graph.lastSite = pos2;
        // ================ process the goal position =====================

        // =========================================================== //
        // if both points are on the same link - the direction doesn't count!
        if (graph.startSite.link.equals(graph.lastSite.link)) {
            edgeId = graph.edges.size();
            Link link = pathCache.source.getLink(graph.startSite.link);
            // The absolute difference lets the shortcut run in either direction along the link.
            double d = Math.abs(graph.startSite.distance - graph.lastSite.distance);
            graph.edges.add(new Edge("Edge_" + edgeId, graph.via, graph.lastNode, d / (d + link.getWidth())));
        }

        // calculate the shortest path between the two location
        ShortestPath sp = new ShortestPath(graph.edges);
        sp.compute(graph.start);
        // get the paths between the given start and end point
        LinkedList<Node2> path = sp.getPathTo(graph.goal);

        if (path == null) {
            throw new SLIndoorLocationException("Shortest path failed.");
        } else {
            // compute the total length of the segments
            Double length = 0.0;
            // add all segment lengths to a list
            List<Double> lengthList = new LinkedList<>();
            // add all segment headings to a list
            List<Double> headingList = new LinkedList<>();
            // add the path coordinates to a list
            List<SLCoordinate3D> pathCoords = new LinkedList<>();
            // the previous point of the path
            Point3D lastPoint = null;
            java.util.Iterator it = path.iterator();
            while (it.hasNext()) {
                Node2 node = (Node2)it.next();
                Point3D point = node.data;
                // compute the length of the segment
                if (lastPoint != null) {
                    double segmentLength = lastPoint.distanceTo(point);
                    // add the segment length to the list
                    lengthList.add(segmentLength);
                    // add to the total path length
                    length += segmentLength;
                    // calculate the heading of the segment
                    double heading = lastPoint.angleTo(point);
                    // convert the angle to a geographic heading in degrees
                    double converted = pathCache.source.getGeoRef().toGlobalHeading(heading) * 180.0 / Math.PI;
                    headingList.add(converted);
                }
                // convert the point to a coordinate
                pathCoords.add(pathCache.source.getGeoRef().toGeoCoordinate3D(point));
                lastPoint = point;
            }
            // create the location path object
            return new SLPath(pathCoords, length, lengthList, headingList);
        }
    }

    public void startNavigation() {
        if(activeMode != null) {
            activeMode.start();
        }
    }

    public void stopNavigation() {
        if(activeMode != null) {
            activeMode.stop();
        }
    }

}
