/*
 * Builds one shared, lazily created object that holds the tuning values for Wi-Fi, Bluetooth,
 * step, heading, smoothing, re-initialisation and background-scan behaviour. The first getInstance
 * call runs the private constructor, which fills every value through initDefaults. readJson can
 * then overlay any subset of values from a JSON object, key by key. Callers read and write the
 * public fields directly, so a change made through readJson or by assignment is seen by every
 * holder of the instance. toString dumps the current values as text lines, and calling
 * initDefaults again drops every JSON override.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;

import java.io.IOException;

/**
 * Outside code can reach an instance only through getInstance, because the constructor is private.
 * The settings are plain public fields with no accessors, while a few private ones change only
 * through initDefaults or readJson.
 */
public final class NavigationSettings {

    // PRIVATE MEMBERS
    private static NavigationSettings instance;

    // MEMBERS
    public boolean enableWifi;
    /**
     * relWifiDead, relWifiVariance and wifiLowerBound have no key in readJson, so they keep the
     * values initDefaults gives them while JSON is read. toString still prints them.
     */
    private double relWifiDead;
    private double relWifiVariance;
    private double wifiLowerBound;
    private double sharpSubpathAngleThreshold;
    private double initPositionStdDevForSubpath;
    private double minInitPositionStdDev;
    public boolean enableBluetooth;
    /**
     * readJson takes a new value only if it is above zero, so a value of zero or below in the JSON
     * leaves this field unchanged.
     */
    public int resampleInterval;
    public double stepLengthStdDev;
    public double headingStdDev;
    public double minNodeDistThreshold;
    public double stdToUncertaintyRadiusFactor;
    public int posSmootherMaxUnfilterUpdates;
    public double posSmootherLambdaStanding;
    public double posSmootherLambdaWalking;
    public double posSmootherDistanceThreshold;
    public double simulatorTestJumpFactor;
    public double deadEndDistanceThreshold;
    public double softDeadEndFactor;
    /**
     * Must not be null when toString runs, because toString reads its name field. readJson stores
     * whatever FilterMode.fromName returns.
     */
    public FilterMode posSmootherMethod;
    public double standingToWalkingStepFreqThreshold;
    public double walkingToStandingStepFreqThreshold;
    public double walkingToRunningStepFreqThreshold;
    public double runningToWalkingStepFreqThreshold;
    public double lambdaStepDetected;
    public double lambdaNoStep;
    public double wifiReinitThresh;
    public double wifiReinitFloorThresh;
    public double wifiReinitGlobalThresh;
    public double minWifiLikelihood;
    public double minWifiExpectedLevel;
    public int minNrWifi;
    /**
     * Private, so outside code cannot change it. Only initDefaults and readJson set it, and
     * toString prints it.
     */
    private boolean usePartialWifi;
    private boolean useReducedWifiReinit;
    public double stdDevMin;
    public double stdDevMax;
    public int wifiLevelOffset;
    public int minNrRadioForReinit;
    public int wifiReinitCounterThreshold;
    public double wifiReinitTimeThreshold;
    public int wifiReinitCounterThresholdExtraIfPressure;
    public double wifiReinitTimeThresholdExtraIfPressure;
    public boolean alwaysDoGlobalReinit;
    public boolean localReinitEnabled;
    public boolean floorReinitEnabled;
    public boolean globalReinitEnabled;
    /**
     * Setting this through readJson leaves allowNetworkMapBasedFloorTransitions as it was. The two
     * are tied together only inside initDefaults, and the JSON has its own key for the other flag.
     */
    public boolean usePressure;
    public boolean allowNetworkMapBasedFloorTransitions;
    /**
     * Must not be null when toString runs, because toString calls toString on it instead of
     * relying on string concatenation.
     */
    public HeadingSource initAlgorithmMode;
    public double outlierRejectionMaxThreshold;
    public double outlierRejectionMaxPosDiffThreshold;
    public double outlierRejectionMaxNegDiffThreshold;
    public int bluetoothScanInterval;
    public int scanIntervalSeconds;
    public SimulationMode stepSimulatorMethod;
    public double stepLength;
    public double stepThreshold;
    public double minTimeDiffForHeadingReport;
    public double minHeadingDiffForHeadingReport;
    public double minStepIntervalInSec;
    public boolean useGyro;
    public boolean useSLHeading;
    public boolean turnHeadingEstimateTowardsLink;
    public double thresholdFactor;
    public boolean useGyroBias;
    /**
     * readJson replaces this with a new object built by GyroBiasEstimateAdapter. radioEnableState,
     * by contrast, is edited in place.
     */
    public GyroBiasEstimate gyroBias;
    public double maxBufferTime;
    private boolean useWifiModeScanOnly;
    public boolean alwaysReportNavFilterPosition;
    public double timeBetweenBackgroundChecksInSec;
    public double scanIntervalInBackgroundHighForWifiInSec;
    public int repetitionsInBackgroundHighForWifi;
    public double scanIntervalInBackgroundHighForBTInSec;
    public int repetitionsInBackgroundHighForBT;
    public double scanIntervalInBackgroundLowForWifiInSec;
    public int repetitionsInBackgroundLowForWifi;
    public double scanIntervalInBackgroundLowForBTInSec;
    public int repetitionsInBackgroundLowForBT;
    public double scanIntervalInBackgroundSleepForWifiInSec;
    public int repetitionsInBackgroundSleepForWifi;
    public double scanIntervalInBackgroundSleepForBTInSec;
    public int repetitionsInBackgroundSleepForBT;
    public double highMaxNetworkLimitInSec;
    public double highMaxBackgroundLimitInSec;
    public double lowMaxNetworkLimitInSec;
    public double lowMaxBackgroundLimitInSec;
    public UpdateMode stepUpdaterMethod;
    public UpdateMode2 headingMethod;
    public int navFilterSize;
    public boolean useHeading;
    public boolean useStepDetect;
    public boolean useRelativeWifi;
    public double headingDiffFactor;
    public double headingDiffTerm;
    public double headingDiffExpFactor;
    public double minEffectiveNumber;
    public double wifiMeasurementVariance;
    public double bluetoothMeasurementVariance;
    public int stepsToUnconfirmed;
    public boolean logToDB;
    public boolean forceDBUploads;
    public String serverAddress;
    public Version sdkVersion;
    public LogLevel logLevel;
    /**
     * readJson changes the fields of this existing object rather than replacing it, so any other
     * code holding the reference sees the JSON values. initDefaults, by contrast, swaps in a new
     * object.
     */
    public RadioEnableState radioEnableState;
    /**
     * These four counters are set to zero by initDefaults, have no readJson key and are not
     * printed by toString.
     */
    private int reinitCounter;
    private int reinitTimer;
    private int sampleCounter;
    private int sampleTimer;


    // CONSTRUCTORS
    private NavigationSettings() {
        // Running initDefaults here means the instance handed out is never left with Java's zero
        // and null defaults. Without it, initAlgorithmMode would be null and toString would throw
        // on its toString call.
        this.initDefaults();
    }

    /**
     * Synchronised on the class, so if two threads make the first call together, the null check
     * and the assignment act as one step and only one instance is built. Every later call returns
     * that same object.
     */
    public static synchronized NavigationSettings getInstance() {
        if (instance == null) {
            instance = new NavigationSettings();
        }
        return instance;
    }

    // PRIVATE METHODS
    private boolean setStepUpdaterMethod(String stepUpdaterMethodName) {
        try{
            this.stepUpdaterMethod = UpdateMode.fromLabel(stepUpdaterMethodName);
            return true;
        }catch (Exception e) {
            return false;
        }
    }

    /**
     * Works like setStepUpdaterMethod but for SimulationMode. Any exception from fromLabel is
     * caught, returns false and leaves stepSimulatorMethod unchanged.
     */
    private boolean setStepSimulatorMethod(String stepSimulatorMethodName) {
        try{
            this.stepSimulatorMethod = SimulationMode.fromLabel(stepSimulatorMethodName);
            return true;
        }catch (Exception e) {
            return false;
        }
    }

    // PUBLIC METHODS
    public final void initDefaults() {
        this.enableWifi = true;
        this.enableBluetooth = true;
        this.stepUpdaterMethod = UpdateMode.HEADING_DEPENDENT_UPDATE_SOFT_DEAD_END;
        this.stepSimulatorMethod = SimulationMode.HEADING_AND_JUMP_DEPENDENT_SIM_STICK_TO_DEAD_ENDS;
        // A new object on each call. Edits that readJson made to the previous object therefore do
        // not carry over after a reset.
        this.radioEnableState = new RadioEnableState(BluetoothEnableState.ON,Wifi2p4GHzEnableState.ON,Wifi5GHzEnableState.ON);
        this.bluetoothScanInterval = 1300;
        // How often, in the background, the power state is checked again.
        this.scanIntervalSeconds = 30;
        this.useHeading = true;
        this.headingMethod = UpdateMode2.TIME_AND_MEASUREMENT_UPDATE;
        this.useStepDetect = true;
        this.useRelativeWifi = true;
        this.relWifiDead = 5.0;
        this.relWifiVariance = 125.0;
        this.wifiLowerBound = -130.0;
        this.logLevel = LogLevel.WARNING;
        this.logToDB = true;
        this.forceDBUploads = false;
        this.serverAddress = "https://dbserver.example";
        this.sdkVersion = new Version("4.1.3");
        this.useWifiModeScanOnly = false;
        this.alwaysReportNavFilterPosition = false;
        this.sharpSubpathAngleThreshold = 1.0471975511965976; // 60 degrees in radians
        this.navFilterSize = 200;
        this.headingDiffFactor = 1.0;
        this.headingDiffTerm = 0.2;
        this.headingDiffExpFactor = 1.0;
        this.resampleInterval = 5;
        this.stepLengthStdDev = 0.7;
        this.headingStdDev = 0.5;
        this.initPositionStdDevForSubpath = 0.1;
        this.minInitPositionStdDev = 1.0;
        this.minEffectiveNumber = 0.9;
        this.stdToUncertaintyRadiusFactor = 1.5;
        this.wifiReinitThresh = -1.55;
        this.wifiReinitFloorThresh = -1.6275000000000002;
        this.wifiReinitGlobalThresh = -1.6275000000000002;
        this.minWifiLikelihood = 0.00;
        this.minWifiExpectedLevel = -100.0;
        this.wifiMeasurementVariance = 125.0;
        this.bluetoothMeasurementVariance = 80.0;
        this.minNrWifi = 2;
        this.usePartialWifi = false;
        this.useReducedWifiReinit = false;
        this.stdDevMin = 1.5;
        this.stdDevMax = 10.0;
        this.stepsToUnconfirmed = 20;
        this.wifiLevelOffset = 0;
        this.minNrRadioForReinit = 3;
        this.wifiReinitCounterThreshold = 2;
        this.wifiReinitTimeThreshold = 8.0;
        this.wifiReinitCounterThresholdExtraIfPressure = 5;
        this.wifiReinitTimeThresholdExtraIfPressure = 12.0;
        this.alwaysDoGlobalReinit = false;
        this.localReinitEnabled = true;
        this.floorReinitEnabled = true;
        this.globalReinitEnabled = true;
        this.usePressure = false;
        // Must run after usePressure is assigned, because it reads the freshly set value. With
        // usePressure false it gives true. If it ran first during a reset after JSON had set
        // usePressure true, it would give false.
        this.allowNetworkMapBasedFloorTransitions = !this.usePressure;
        this.initAlgorithmMode = HeadingSource.DR_WIFI;
        this.outlierRejectionMaxThreshold = -10.0;
        this.outlierRejectionMaxPosDiffThreshold = 30.0;
        this.outlierRejectionMaxNegDiffThreshold = -30.0;
        this.posSmootherMaxUnfilterUpdates = 3;
        this.posSmootherLambdaStanding = 0.25;
        this.posSmootherLambdaWalking = 1.0;
        this.posSmootherDistanceThreshold = 10.0;
        this.posSmootherMethod = FilterMode.LAMBDA_FILTER;
        this.simulatorTestJumpFactor = 0.25;
        this.deadEndDistanceThreshold = 0.50;
        this.softDeadEndFactor = 0.75;
        this.standingToWalkingStepFreqThreshold = 1.0;
        this.walkingToStandingStepFreqThreshold = 0.5;
        this.walkingToRunningStepFreqThreshold = 2.5;
        this.runningToWalkingStepFreqThreshold = 2.00;
        this.lambdaStepDetected = 0.75;
        this.lambdaNoStep = 0.99;
        // The four internal counters restart from zero on every reset, not only when the object is
        // created.
        this.reinitCounter = 0;
        this.reinitTimer = 0;
        this.sampleCounter = 0;
        this.sampleTimer = 0;
        this.minNodeDistThreshold = 1.00;
        this.stepLength = 0.7;
        this.stepThreshold = 0.12;
        this.minTimeDiffForHeadingReport = 0.1;
        this.minHeadingDiffForHeadingReport = 0.05;
        this.minStepIntervalInSec = 0.32;
        this.useGyro = true;
        this.useSLHeading = true;
        this.turnHeadingEstimateTowardsLink = false;
        this.thresholdFactor = 2.5;
        this.useGyroBias = false;
        this.gyroBias = new GyroBiasEstimate(new LogRecordTime(-1L,-1L),0.0,0.0,0.0);
        this.maxBufferTime = 1.0;
        this.timeBetweenBackgroundChecksInSec = 10.0;
        this.scanIntervalInBackgroundHighForWifiInSec = 0.0;
        this.repetitionsInBackgroundHighForWifi = 3;
        this.scanIntervalInBackgroundHighForBTInSec = 0.0;
        this.repetitionsInBackgroundHighForBT = 3;
        this.scanIntervalInBackgroundLowForWifiInSec = 30.0;
        this.repetitionsInBackgroundLowForWifi = 2;
        this.scanIntervalInBackgroundLowForBTInSec = 30.0;
        this.repetitionsInBackgroundLowForBT = 2;
        this.scanIntervalInBackgroundSleepForWifiInSec = 300.0;
        this.repetitionsInBackgroundSleepForWifi = 1;
        this.scanIntervalInBackgroundSleepForBTInSec = 300.0;
        this.repetitionsInBackgroundSleepForBT = 1;
        this.highMaxNetworkLimitInSec = 60.0;
        this.highMaxBackgroundLimitInSec = 3600.0;
        this.lowMaxNetworkLimitInSec = 300.0;
        this.lowMaxBackgroundLimitInSec = 43200.0;
    }

    /**
     * Each key is optional, and an absent key leaves its field as it was, so the JSON overlays the
     * current values. If a key appears twice, the later value wins, except radioEnableState, whose
     * sub-keys are applied one after another to the same object. An exception from a lookup that
     * is not wrapped ends the read partway, leaving earlier keys applied.
     */
    public final void readJson(JsonReader reader) throws IOException, SLIncompatibleVersionException, SLIndoorLocationException {
        int jsonReadCount = 0;
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            // The counter is compared before it is incremented. The first pass tests 0 and
            // continues, so 10,000,000 keys are processed and the pass after them throws. This
            // stops a reader that never returns END_OBJECT from looping forever.
            if (jsonReadCount++ >= 10000000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            // Each pass must consume exactly one name and exactly one value. nextToken then moves
            // from the name to its value. If a branch reads no value, or reads two, the next
            // nextName lands on the wrong token.
            String key = reader.nextName();
            reader.nextToken();
            // Becomes false only in the final else, for a key with no branch. That makes the code
            // below skip the value of that key.
            boolean parseSuccess = true;

            if ("enableWifi".equals(key)) {
                this.enableWifi = reader.nextBoolean();
            } else if ("enableBluetooth".equals(key)) {
                this.enableBluetooth = reader.nextBoolean();
            } else if ("stepUpdaterMethod".equals(key)) {
                // The boolean result is discarded. An unknown label keeps the previous method and
                // parsing goes on with the next key.
                this.setStepUpdaterMethod(reader.nextString());
            } else if ("stepSimulatorMethod".equals(key)) {
                this.setStepSimulatorMethod(reader.nextString());
            } else if ("radioEnableState".equals(key)) {
                // The nested object updates the existing RadioEnableState in place, field by
                // field. Sub-keys that are absent keep their current value, and unknown sub-keys
                // are passed over with a skipValue.
                RadioEnableState state = this.radioEnableState;
                // Uses the same name-then-value pattern as the outer loop and ends at the
                // END_OBJECT of the nested object. After that, the outer loop carries on with the
                // next top-level key.
                while (reader.nextToken() != JsonToken.END_OBJECT) {
                    String localKey = reader.nextName();
                    reader.nextToken();
                    if("bluetoothEnableState".equals(localKey)) {
                        // Unlike the step updater and simulator setters, this fromLabel call has
                        // no try around it. An exception from it leaves readJson with the outer
                        // loop unfinished.
                        state.bluetoothEnableState = BluetoothEnableState.fromLabel(reader.nextString());
                    } else if ("wifi2p4GHzEnableState".equals(localKey)) {
                        state.wifi2p4GHzEnableState = Wifi2p4GHzEnableState.fromLabel(reader.nextString());
                    } else if ("wifi5GHzEnableState".equals(localKey)) {
                        state.wifi5GHzEnableState = Wifi5GHzEnableState.fromLabel(reader.nextString());
                    } else {
                        // Reads past the value of an unknown sub-key so that the next nextName
                        // lands on a name.
                        reader.skipValue();
                    }
                }
            } else if ("bluetoothScanInterval".equals(key)) {
                this.bluetoothScanInterval = reader.nextInt();
            } else if ("useHeading".equals(key)) {
                this.useHeading = reader.nextBoolean();
            } else if ("headingMethod".equals(key)) {
                // No try here, so an exception from UpdateMode2.fromString ends readJson. Keys
                // applied before this one stay applied.
                this.headingMethod = UpdateMode2.fromString(reader.nextString());
            } else if ("useStepDetect".equals(key)) {
                this.useStepDetect = reader.nextBoolean();
            } else if ("useRelativeWifi".equals(key)) {
                this.useRelativeWifi = reader.nextBoolean();
            } else if ("logToDB".equals(key)) {
                this.logToDB = reader.nextBoolean();
            } else if ("forceDBUploads".equals(key)) {
                this.forceDBUploads = reader.nextBoolean();
            } else if ("serverAddress".equals(key)) {
                this.serverAddress = reader.nextString();
            } else if ("useWifiModeScanOnly".equals(key)) {
                this.useWifiModeScanOnly = reader.nextBoolean();
            } else if ("alwaysReportNavFilterPosition".equals(key)) {
                this.alwaysReportNavFilterPosition = reader.nextBoolean();
            } else if ("navFilterSize".equals(key)) {
                this.navFilterSize = reader.nextInt();
            } else if ("headingDiffFactor".equals(key)) {
                this.headingDiffFactor = reader.nextDouble();
            } else if ("headingDiffTerm".equals(key)) {
                this.headingDiffTerm = reader.nextDouble();
            } else if ("headingDiffExpFactor".equals(key)) {
                this.headingDiffExpFactor = reader.nextDouble();
            } else if ("resampleInterval".equals(key)) {
                // The value is read before the check, so even a rejected value such as 0 or -3 has
                // been consumed. That is why this branch keeps parseSuccess true and needs no
                // skipValue.
                int interval = reader.nextInt();
                if (interval > 0) {
                    this.resampleInterval = interval;
                }
            } else if ("stepLengthStdDev".equals(key)) {
                // A negative standard deviation is ignored and the previous value stays. A NaN
                // also fails the comparison and is ignored, while zero is accepted.
                double stepLengthVar = reader.nextDouble();
                if (stepLengthVar >= 0.0) {
                    this.stepLengthStdDev = stepLengthVar;
                }
            } else if ("headingStdDev".equals(key)) {
                double headingStdDev = reader.nextDouble();
                if (headingStdDev >= 0.0) {
                    this.headingStdDev = headingStdDev;
                }
            } else if ("initPositionStdDevForSubpath".equals(key)) {
                // Same rule as the other standard deviations: zero and positive values are taken,
                // and negative ones are dropped after being read.
                double initPosStdDev = reader.nextDouble();
                if (initPosStdDev >= 0.0) {
                    this.initPositionStdDevForSubpath = initPosStdDev;
                }
            } else if ("minInitPositionStdDev".equals(key)) {
                double minInitPosStdDev = reader.nextDouble();
                if (minInitPosStdDev >= 0.0) {
                    this.minInitPositionStdDev = minInitPosStdDev;
                }
            } else if ("minNodeDistThreshold".equals(key)) {
                // The threshold must be zero or more. For example, -1.0 is read and then dropped,
                // and 0.0 replaces the default of 1.00.
                double threshold = reader.nextDouble();
                if (threshold >= 0.0) {
                    this.minNodeDistThreshold = threshold;
                }
            } else if ("minEffectiveNumber".equals(key)) {
                // Both ends are inclusive. 0.0 and 1.0 are accepted, 1.5 and -0.1 are dropped, and
                // the default 0.9 stays if the value is rejected.
                double minEfft = reader.nextDouble();
                if ((0.0 <= minEfft) && (minEfft <= 1.0)) {
                    this.minEffectiveNumber = minEfft;
                }
            } else if ("outlierRejectionMaxThreshold".equals(key)) {
                // The outlier thresholds are stored as given, with no sign or range check. A
                // positive max or a negative positive-diff threshold is taken as it is.
                this.outlierRejectionMaxThreshold = reader.nextDouble();
            } else if ("outlierRejectionMaxPosDiffThreshold".equals(key)) {
                this.outlierRejectionMaxPosDiffThreshold = reader.nextDouble();
            } else if ("outlierRejectionMaxNegDiffThreshold".equals(key)) {
                this.outlierRejectionMaxNegDiffThreshold = reader.nextDouble();
            } else if ("posSmootherMaxUnfilterUpdates".equals(key)) {
                this.posSmootherMaxUnfilterUpdates = reader.nextInt();
            } else if ("posSmootherLambdaStanding".equals(key)) {
                this.posSmootherLambdaStanding = reader.nextDouble();
            } else if ("posSmootherLambdaWalking".equals(key)) {
                this.posSmootherLambdaWalking = reader.nextDouble();
            } else if (("posSmootherDistanceThreshold").equals(key)) {
                this.posSmootherDistanceThreshold = reader.nextDouble();
            } else if (("posSmootherMethod").equals(key)) {
                // Whatever fromName returns is stored, and toString later reads its name field.
                this.posSmootherMethod = FilterMode.fromName(reader.nextString());
            } else if ("simulatorTestJumpFactor".equals(key)) {
                this.simulatorTestJumpFactor = reader.nextDouble();
            } else if ("deadEndDistanceThreshold".equals(key)) {
                this.deadEndDistanceThreshold = reader.nextDouble();
            } else if ("softDeadEndFactor".equals(key)) {
                this.softDeadEndFactor = reader.nextDouble();
            } else if ("standingToWalkingStepFreqThreshold".equals(key)) {
                this.standingToWalkingStepFreqThreshold = reader.nextDouble();
            } else if ("walkingToStandingStepFreqThreshold".equals(key)) {
                this.walkingToStandingStepFreqThreshold = reader.nextDouble();
            } else if ("walkingToRunningStepFreqThreshold".equals(key)) {
                this.walkingToRunningStepFreqThreshold = reader.nextDouble();
            } else if ("runningToWalkingStepFreqThreshold".equals(key)) {
                this.runningToWalkingStepFreqThreshold = reader.nextDouble();
            } else if ("lambdaStepDetected".equals(key)) {
                this.lambdaStepDetected = reader.nextDouble();
            } else if ("lambdaNoStep".equals(key)) {
                this.lambdaNoStep = reader.nextDouble();
            } else if (("stdToUncertaintyRadiusFactor").equals(key)) {
                // Must be zero or more to replace the current value, which defaults to 1.5.
                double stdToUncertaintyFactor = reader.nextDouble();
                if (stdToUncertaintyFactor >= 0.0) {
                    this.stdToUncertaintyRadiusFactor = stdToUncertaintyFactor;
                }
            } else if (("wifiReinitThresh").equals(key)) {
                this.wifiReinitThresh = reader.nextDouble();
            } else if (("wifiReinitFloorThresh").equals(key)) {
                this.wifiReinitFloorThresh = reader.nextDouble();
            } else if (("wifiReinitGlobalThresh").equals(key)) {
                this.wifiReinitGlobalThresh = reader.nextDouble();
            } else if (("minWifiLikelihood").equals(key)) {
                // Only a lower bound of zero is enforced. There is no upper limit, so a value
                // above 1.0 is stored.
                double minLikelihood = reader.nextDouble();
                if (minLikelihood >= 0.0) {
                    this.minWifiLikelihood = minLikelihood;
                }
            } else if (("minWifiExpectedLevel").equals(key)) {
                this.minWifiExpectedLevel = reader.nextDouble();
            } else if (("wifiMeasurementVariance").equals(key)) {
                this.wifiMeasurementVariance = reader.nextDouble();
            } else if (("bluetoothMeasurementVariance").equals(key)) {
                this.bluetoothMeasurementVariance = reader.nextDouble();
            } else if (("allowNetworkMapBasedFloorTransitions").equals(key)) {
                // Sets the flag on its own, whatever usePressure holds at that moment or is set to
                // later in the same JSON.
                this.allowNetworkMapBasedFloorTransitions = reader.nextBoolean();
            } else if ("minNrWifi".equals(key)) {
                this.minNrWifi = reader.nextInt();
            } else if ("usePartialWifi".equals(key)) {
                this.usePartialWifi = reader.nextBoolean();
            } else if ("useReducedWifiReinit".equals(key)) {
                this.useReducedWifiReinit = reader.nextBoolean();
            } else if ("stdDevMin".equals(key)) {
                this.stdDevMin = reader.nextDouble();
            } else if ("stdDevMax".equals(key)) {
                this.stdDevMax = reader.nextDouble();
            } else if ("stepsToUnconfirmed".equals(key)) {
                this.stepsToUnconfirmed = reader.nextInt();
            } else if ("wifiLevelOffset".equals(key)) {
                this.wifiLevelOffset = reader.nextInt();
            } else if ("minNrRadioForReinit".equals(key)) {
                this.minNrRadioForReinit = reader.nextInt();
            } else if (("wifiReinitCounterThreshold").equals(key)) {
                this.wifiReinitCounterThreshold = reader.nextInt();
            } else if (("wifiReinitTimeThreshold").equals(key)) {
                this.wifiReinitTimeThreshold = reader.nextDouble();
            } else if (("wifiReinitCounterThresholdExtraIfPressure").equals(key)) {
                this.wifiReinitCounterThresholdExtraIfPressure = reader.nextInt();
            } else if (("wifiReinitTimeThresholdExtraIfPressure").equals(key)) {
                this.wifiReinitTimeThresholdExtraIfPressure = reader.nextDouble();
            } else if (("alwaysDoGlobalReinit").equals(key)) {
                this.alwaysDoGlobalReinit = reader.nextBoolean();
            } else if (("useQuickReinit").equals(key)) {
                // accepted and ignored
                reader.skipValue();
            } else if (("usePressure").equals(key)) {
                // Only this field changes. allowNetworkMapBasedFloorTransitions keeps its current
                // value unless the JSON also gives it.
                this.usePressure = reader.nextBoolean();
            } else if ("initAlgorithmMode".equals(key)) {
                // No try around HeadingSource.fromLabel. The stored result must be non-null for
                // toString to work.
                this.initAlgorithmMode = HeadingSource.fromLabel(reader.nextString());
            } else if ("stepLength".equals(key)) {
                // Zero is accepted and negatives are ignored. The same rule covers stepThreshold
                // and the two heading-report minimums that follow.
                double stepLength = reader.nextDouble();
                if (stepLength >= 0.0) {
                    this.stepLength = stepLength;
                }
            } else if ("stepThreshold".equals(key)) {
                double stepThreshold = reader.nextDouble();
                if (stepThreshold >= 0.0) {
                    this.stepThreshold = stepThreshold;
                }
            } else if ("minTimeDiffForHeadingReport".equals(key)) {
                double minTimeDiff = reader.nextDouble();
                if (minTimeDiff >= 0.0) {
                    this.minTimeDiffForHeadingReport = minTimeDiff;
                }
            } else if ("minHeadingDiffForHeadingReport".equals(key)) {
                double minHeadingDiff = reader.nextDouble();
                if (minHeadingDiff >= 0.0) {
                    this.minHeadingDiffForHeadingReport = minHeadingDiff;
                }
            } else if ("minStepIntervalInSec".equals(key)) {
                this.minStepIntervalInSec = reader.nextDouble();
            } else if (("useGyro").equals(key)) {
                this.useGyro = reader.nextBoolean();
            } else if (("useSLHeading").equals(key)) {
                this.useSLHeading = reader.nextBoolean();
            } else if (("turnHeadingEstimateTowardsLink").equals(key)) {
                this.turnHeadingEstimateTowardsLink = reader.nextBoolean();
            } else if (("thresholdFactor").equals(key)) {
                this.thresholdFactor = reader.nextDouble();
            } else if ("useGyroBias".equals(key)) {
                this.useGyroBias = reader.nextBoolean();
            } else if ("gyroBias".equals(key)) {
                // The adapter reads the whole nested value itself, so this branch leaves the
                // reader on the next key as the loop expects. The previous GyroBiasEstimate is
                // replaced, not updated.
                this.gyroBias = (new GyroBiasEstimateAdapter()).read(reader);
            } else if (("maxBufferTime").equals(key)) {
                // Strictly positive: 0.0 is rejected and the default 1.0 or an earlier value
                // stays, while 0.5 is accepted.
                double maxBufferTime = reader.nextDouble();
                if (maxBufferTime > 0.0) {
                    this.maxBufferTime = maxBufferTime;
                }
            } else if (("localReinitEnabled").equals(key)) {
                this.localReinitEnabled = reader.nextBoolean();
            } else if (("floorReinitEnabled").equals(key)) {
                this.floorReinitEnabled = reader.nextBoolean();
            } else if (("globalReinitEnabled").equals(key)) {
                this.globalReinitEnabled = reader.nextBoolean();
            } else if ("highMaxNetworkLimitInSec".equals(key)) {
                this.highMaxNetworkLimitInSec = reader.nextDouble();
            } else if (("highMaxBackgroundLimitInSec").equals(key)) {
                this.highMaxBackgroundLimitInSec = reader.nextDouble();
            } else if ("lowMaxNetworkLimitInSec".equals(key)) {
                this.lowMaxNetworkLimitInSec = reader.nextDouble();
            } else if (("lowMaxBackgroundLimitInSec").equals(key)) {
                this.lowMaxBackgroundLimitInSec = reader.nextDouble();
            } else if (("timeBetweenBackgroundChecksInSec").equals(key)) {
                this.timeBetweenBackgroundChecksInSec = reader.nextDouble();
            } else if ("scanIntervalInBackgroundHighForWifiInSec".equals(key)) {
                this.scanIntervalInBackgroundHighForWifiInSec = reader.nextDouble();
            } else if (("repetitionsInBackgroundHighForWifi").equals(key)) {
                this.repetitionsInBackgroundHighForWifi = reader.nextInt();
            } else if (("scanIntervalInBackgroundHighForBTInSec").equals(key)) {
                this.scanIntervalInBackgroundHighForBTInSec = reader.nextDouble();
            } else if ("repetitionsInBackgroundHighForBT".equals(key)) {
                this.repetitionsInBackgroundHighForBT = reader.nextInt();
            } else if (("scanIntervalInBackgroundLowForWifiInSec").equals(key)) {
                this.scanIntervalInBackgroundLowForWifiInSec = reader.nextDouble();
            } else if ("repetitionsInBackgroundLowForWifi".equals(key)) {
                this.repetitionsInBackgroundLowForWifi = reader.nextInt();
            } else if (("scanIntervalInBackgroundLowForBTInSec").equals(key)) {
                this.scanIntervalInBackgroundLowForBTInSec = reader.nextDouble();
            } else if ("repetitionsInBackgroundLowForBT".equals(key)) {
                this.repetitionsInBackgroundLowForBT = reader.nextInt();
            } else if ("scanIntervalInBackgroundSleepForWifiInSec".equals(key)) {
                this.scanIntervalInBackgroundSleepForWifiInSec = reader.nextDouble();
            } else if ("repetitionsInBackgroundSleepForWifi".equals(key)) {
                this.repetitionsInBackgroundSleepForWifi = reader.nextInt();
            } else if (("scanIntervalInBackgroundSleepForBTInSec").equals(key)) {
                this.scanIntervalInBackgroundSleepForBTInSec = reader.nextDouble();
            } else if ("repetitionsInBackgroundSleepForBT".equals(key)) {
                this.repetitionsInBackgroundSleepForBT = reader.nextInt();
            } else if (("sharpSubpathAngleThreshold").equals(key)) {
                // Taken as it is, with no unit conversion. The default set by initDefaults is in
                // radians, so the JSON must supply radians too.
                this.sharpSubpathAngleThreshold = reader.nextDouble();
            } else {
                // A key with no matching branch is not an error. Its value is skipped below and
                // parsing continues.
                parseSuccess = false;
            }

            if (!parseSuccess) {
                // Skips the whole value of an unknown key, including nested objects or arrays, so
                // the next nextToken lands on a name.
                reader.skipValue();
            }
        }
    }

    /**
     * Each setting becomes one line of the form "$ASET label = value", and every line ends in a
     * newline. Null fields print as "null", except posSmootherMethod and initAlgorithmMode, which
     * are dereferenced and must be non-null.
     */
    @Override
    public final String toString() {

        // Some labels differ from the field names: useRelative, nfsize, resInterval and
        // distanceToClosestNode. kalmanGain is always 3.1, and the four method entries are always
        // 0, whatever the fields hold. minNodeDistThreshold is printed twice, while serverAddress,
        // forceDBUploads, logLevel, sdkVersion and scanIntervalSeconds are not printed.
        return "$ASET enableWifi = " + this.enableWifi +
                "\n$ASET enableBluetooth = " + this.enableBluetooth +
                "\n$ASET useStepDetect = " + this.useStepDetect +
                "\n$ASET stepUpdaterMethod = " + this.stepUpdaterMethod +
                "\n$ASET stepSimulatorMethod = " + this.stepSimulatorMethod +
                "\n$ASET radioEnableState = " + this.radioEnableState +
                "\n$ASET bluetoothScanInterval = " + this.bluetoothScanInterval +
                "\n$ASET useHeading = " + this.useHeading +
                "\n$ASET headingMethod = " + this.headingMethod +
                "\n$ASET useRelative = " + this.useRelativeWifi +
                "\n$ASET usePressure = " + this.usePressure +
                "\n$ASET relWifiDead = " + this.relWifiDead +
                "\n$ASET relWifiVariance = " + this.relWifiVariance +
                "\n$ASET allowNetworkMapBasedFloorTransitions = " + this.allowNetworkMapBasedFloorTransitions +
                "\n$ASET initAlgorithmMode = " + this.initAlgorithmMode.toString() +
                "\n$ASET wifiLowerBound = " + this.wifiLowerBound +
                "\n$ASET logToDB = " + this.logToDB +
                "\n$ASET useWifiModeScanOnly = " + this.useWifiModeScanOnly +
                "\n$ASET alwaysReportNavFilterPosition = " + this.alwaysReportNavFilterPosition +
                "\n$ASET sharpSubpathAngleThreshold = " + this.sharpSubpathAngleThreshold +
                "\n$ASET nfsize = " + this.navFilterSize +
                "\n$ASET headingDiffFactor = " + this.headingDiffFactor +
                "\n$ASET headingDiffTerm = " + this.headingDiffTerm +
                "\n$ASET headingDiffExpFactor = " + this.headingDiffExpFactor +
                "\n$ASET minEffectiveNumber = " + this.minEffectiveNumber +
                "\n$ASET resInterval = " + this.resampleInterval +
                "\n$ASET stepLengthStdDev = " + this.stepLengthStdDev +
                "\n$ASET headingStdDev = " + this.headingStdDev +
                "\n$ASET initPositionStdDevForSubpath = " + this.initPositionStdDevForSubpath +
                "\n$ASET minInitPositionStdDev = " + this.minInitPositionStdDev +
                "\n$ASET minNodeDistThreshold = " + this.minNodeDistThreshold +
                "\n$ASET stdToUncertaintyRadiusFactor = " + this.stdToUncertaintyRadiusFactor +
                "\n$ASET kalmanGain = " + 3.1 +
                "\n$ASET posSmootherMaxUnfilterUpdates = " + this.posSmootherMaxUnfilterUpdates +
                "\n$ASET posSmootherLambdaStanding = " + this.posSmootherLambdaStanding +
                "\n$ASET posSmootherLambdaWalking = " + this.posSmootherLambdaWalking +
                "\n$ASET posSmootherDistanceThreshold = " + this.posSmootherDistanceThreshold +
                "\n$ASET simulatorTestJumpFactor = " + this.simulatorTestJumpFactor +
                "\n$ASET distanceToClosestNode = " + this.deadEndDistanceThreshold +
                "\n$ASET softDeadEndFactor = " + this.softDeadEndFactor +
                "\n$ASET posSmootherMethod = " + this.posSmootherMethod.name +
                "\n$ASET standingToWalkingStepFreqThreshold = " + this.standingToWalkingStepFreqThreshold +
                "\n$ASET walkingToStandingStepFreqThreshold = " + this.walkingToStandingStepFreqThreshold +
                "\n$ASET walkingToRunningStepFreqThreshold = " + this.walkingToRunningStepFreqThreshold +
                "\n$ASET runningToWalkingStepFreqThreshold = " + this.runningToWalkingStepFreqThreshold +
                "\n$ASET lambdaStepDetected = " + this.lambdaStepDetected +
                "\n$ASET lambdaNoStep = " + this.lambdaNoStep +
                "\n$ASET wifiReinitThresh = " + this.wifiReinitThresh +
                "\n$ASET wifiReinitFloorThresh = " + this.wifiReinitFloorThresh +
                "\n$ASET wifiReinitGlobalThresh = " + this.wifiReinitGlobalThresh +
                "\n$ASET wifiMeasurementVariance = " + this.wifiMeasurementVariance +
                "\n$ASET bluetoothMeasurementVariance = " + this.bluetoothMeasurementVariance +
                "\n$ASET minNrWifi = " + this.minNrWifi +
                "\n$ASET minWifiLikelihood = " + this.minWifiLikelihood +
                "\n$ASET usePartialWifi = " + this.usePartialWifi +
                "\n$ASET useReducedWifiReinit = " + this.useReducedWifiReinit +
                "\n$ASET stepsToUnconfirmed = " + this.stepsToUnconfirmed +
                "\n$ASET wifiLevelOffset = " + this.wifiLevelOffset +
                "\n$ASET minNrRadioForReinit = " + this.minNrRadioForReinit +
                "\n$ASET wifiReinitCounterThreshold = " + this.wifiReinitCounterThreshold +
                "\n$ASET wifiReinitTimeThreshold = " + this.wifiReinitTimeThreshold +
                "\n$ASET wifiReinitCounterThresholdExtraIfPressure = " + this.wifiReinitCounterThresholdExtraIfPressure +
                "\n$ASET wifiReinitTimeThresholdExtraIfPressure = " + this.wifiReinitTimeThresholdExtraIfPressure +
                "\n$ASET outlierRejectionMaxThreshold = " + this.outlierRejectionMaxThreshold +
                "\n$ASET outlierRejectionMaxPosDiffThreshold = " + this.outlierRejectionMaxPosDiffThreshold +
                "\n$ASET outlierRejectionMaxNegDiffThreshold = " + this.outlierRejectionMaxNegDiffThreshold +
                "\n$ASET localReinitEnabled = " + this.localReinitEnabled +
                "\n$ASET floorReinitEnabled = " + this.floorReinitEnabled +
                "\n$ASET globalReinitEnabled = " + this.globalReinitEnabled +
                "\n$ASET makeNetPosFeasibleMethod = " + 0 +
                "\n$ASET headingDifferenceLikelihoodMethodInMap = " + 0 +
                "\n$ASET updateWeightsMethod = " + 0 +
                "\n$ASET headingDifferenceLikelihoodMethodInNavFilter = " + 0 +
                "\n$ASET minNodeDistThreshold = " + this.minNodeDistThreshold +
                "\n$ASET stepLength = " + this.stepLength +
                "\n$ASET stepThreshold = " + this.stepThreshold +
                "\n$ASET minTimeDiffForHeadingReport = " + this.minTimeDiffForHeadingReport +
                "\n$ASET minHeadingDiffForHeadingReport = " + this.minHeadingDiffForHeadingReport +
                "\n$ASET minStepIntervalInSec = " + this.minStepIntervalInSec +
                "\n$ASET useGyro = " + this.useGyro +
                "\n$ASET useSLHeading = " + this.useSLHeading +
                "\n$ASET turnHeadingEstimateTowardsLink = " + this.turnHeadingEstimateTowardsLink +
                "\n$ASET thresholdFactor = " + this.thresholdFactor +
                "\n$ASET useGyroBias = " + this.useGyroBias +
                "\n$ASET gyroBias = " + this.gyroBias +
                "\n$ASET maxBufferTime = " + this.maxBufferTime +
                "\n$ASET timeBetweenBackgroundChecksInSec = " + this.timeBetweenBackgroundChecksInSec +
                "\n$ASET scanIntervalInBackgroundHighForWifiInSec = " + this.scanIntervalInBackgroundHighForWifiInSec +
                "\n$ASET repetitionsInBackgroundHighForWifi = " + this.repetitionsInBackgroundHighForWifi +
                "\n$ASET scanIntervalInBackgroundHighForBTInSec = " + this.scanIntervalInBackgroundHighForBTInSec +
                "\n$ASET repetitionsInBackgroundHighForBT = " + this.repetitionsInBackgroundHighForBT +
                "\n$ASET scanIntervalInBackgroundLowForWifiInSec = " + this.scanIntervalInBackgroundLowForWifiInSec +
                "\n$ASET repetitionsInBackgroundLowForWifi = " + this.repetitionsInBackgroundLowForWifi +
                "\n$ASET scanIntervalInBackgroundLowForBTInSec = " + this.scanIntervalInBackgroundLowForBTInSec +
                "\n$ASET repetitionsInBackgroundLowForBT = " + this.repetitionsInBackgroundLowForBT +
                "\n$ASET scanIntervalInBackgroundSleepForWifiInSec = " + this.scanIntervalInBackgroundSleepForWifiInSec +
                "\n$ASET repetitionsInBackgroundSleepForWifi = " + this.repetitionsInBackgroundSleepForWifi +
                "\n$ASET scanIntervalInBackgroundSleepForBTInSec = " + this.scanIntervalInBackgroundSleepForBTInSec +
                "\n$ASET repetitionsInBackgroundSleepForBT = " + this.repetitionsInBackgroundSleepForBT +
                "\n$ASET highMaxNetworkLimitInSec = " + this.highMaxNetworkLimitInSec +
                "\n$ASET highMaxBackgroundLimitInSec = " + this.highMaxBackgroundLimitInSec +
                "\n$ASET lowMaxNetworkLimitInSec = " + this.lowMaxNetworkLimitInSec +
                "\n$ASET lowMaxBackgroundLimitInSec = " + this.lowMaxBackgroundLimitInSec +
                "\n";
    }
}
