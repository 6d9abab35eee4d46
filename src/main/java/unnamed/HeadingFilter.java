package unnamed;

import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLHeadingStatus;

/**
 * Fuses the magnetometer heading with the gyro rotation about the gravity vector, and emits the
 * result through headingListener. The gravity vector comes from a slow low-pass filter on the
 * accelerometer.
 */
public final class HeadingFilter implements SensorEventListener2 {
    private double heading;
    private double verticalComponent;
    private double horizontalX;
    private double horizontalY;
    private boolean initialized = false; // set once a gyro sample has been used by the filter
    private long currentTimestamp=0;
    private long lastEmitTimestamp=0;  // in nanoseconds
    private double lastEmittedHeading=0;
    private boolean disturbed=false; // is there disturbance on the accelerometer values?
    private int disturbanceCountdown=0; // this is used to know how long we should wait before computing the new heading after a disturbance on the accelerometer values
    private NavigationSettings config;  // properties
    public HeadingListener headingListener = null;
    private boolean forceHeading;
    private double filteredHeading;
    private double adaptiveGain;
    private double previousHeading;
    private double accumulatedDistance;
    private int sampleCount;
    private double gravityX;
    private double gravityY;
    private double gravityZ;
    private double lastAccelTimestamp;
    private double sampleInterval;    // sample interval
    private int sampleRate;  // sample rate of the accelerometer
    private double firstTimestamp;  // first timestamp of an accelerometer event
    private boolean measuringRate;  // is in measuring mode?
    private double variance;
    private double declination;
    private boolean useGravityFrame;
    private boolean isFirstHeading;
    private ErrorWindow residualWindow;
    private GeoProjection geoProjection;
    
    public HeadingFilter(boolean forceHeading)
    {
        this.config = NavigationSettings.getInstance();
        this.forceHeading = forceHeading;
        // -100 and similar values are sentinels for "not set yet". The first magnetometer heading
        // overwrites filteredHeading, and gravityX == -100 marks that no accelerometer sample has
        // been stored.
        this.filteredHeading = -100;
        // A large gain makes the first fusion steps follow the magnetometer almost fully:
        // 1000/(1000+250) = 0.8.
        this.adaptiveGain = 1000;
        this.previousHeading = -100.0;
        this.accumulatedDistance = 0;
        this.sampleCount = 0;
        this.gravityX = -100.0;
        this.gravityY = -100;
        this.gravityZ = -100;
        this.lastAccelTimestamp = -1;
        this.sampleInterval = 0.01;    // initialized to an average value, will be overriden when more samples come in.
        this.sampleRate = -10;  // counter for detecting the rate, we verify 10 samples when the filter starts
        this.firstTimestamp = 0;  // initial value of the first timestamp of an accelerometer event
        this.measuringRate = true;  // the first thing we do when we get the first accelerometer sample is to find out the rate
        this.variance=0;
        this.declination=0;
        this.useGravityFrame = false;
        this.isFirstHeading = true;
        this.residualWindow = new ErrorWindow();
        this.geoProjection = new GeoProjection();
    }
    
    private double unwrapAngle(double angle)
    //implements the procedure to unwrap an angle
    {
        double unwrappedAngle = angle;
        // Only the case where angle and heading lie on opposite sides of the ±pi seam is shifted.
        // For example, angle 3.0 and heading -3.0 give 3.0 - 2pi ≈ -3.28, so the two values differ
        // by about 0.28 rad instead of 6.
        if(angle>(Math.PI/4.0) && heading<(-Math.PI/4.0))
        {
            unwrappedAngle=angle-2.0*Math.PI;
        }
        if(angle<(-Math.PI/4) && heading>(Math.PI/4.0))
        {
            unwrappedAngle=angle+2.0*Math.PI;
        }
        return unwrappedAngle;
    }
    
    private void updateHeadingFilter()
    //moves the filtered heading towards the magnetometer heading with an adaptive gain.
    {
        // The filtered value is unwrapped against heading before blending, so the average never
        // passes the long way round the circle.
        filteredHeading=unwrapAngle(filteredHeading);
        // Without gyro propagation the gain grows by 10 per magnetometer sample, which keeps the
        // filter leaning on the magnetometer.
        if ((!initialized) || (!config.useGyro)) {
            this.adaptiveGain = adaptiveGain + 10;
        }
        // alpha always lies in [0, 1). A gain of 250 gives alpha 0.5. After each update the gain
        // shrinks by a factor of (1 - alpha), so later magnetometer samples weigh less.
        double adaptiveAlpha=adaptiveGain/(adaptiveGain+250);
        filteredHeading=filteredHeading + adaptiveAlpha*(heading - filteredHeading);
        adaptiveGain = adaptiveGain - adaptiveAlpha*adaptiveGain;
    }
    
    /**
     * filteredHeading is not cleared here. isFirstHeading makes the next magnetometer heading
     * overwrite it.
     */
    private void reset()
    // resets the filter state.
    {
        adaptiveGain=1000;
        previousHeading=-100;
        accumulatedDistance=0;
        sampleCount=0;
        // Setting the -100 sentinel makes the next accelerometer sample restart the gravity
        // estimate.
        gravityX=-100;
        
        variance=0;
        
        useGravityFrame=false;  // the gravity vector has to be stored again before it is used
        isFirstHeading=true;  // the next magnetometer heading restarts the filter
    }
    
    private void emitHeadingIfChanged()
    {
        double headingToBeness = config.useSLHeading ? filteredHeading : heading;  // heading that will be emitted: filteredHeading when the fused heading is used, else the magnetometer heading.
        // Java % keeps the sign of the dividend, so the result lies in (-2pi, 2pi) and negative
        // headings stay negative.
        headingToBeness=headingToBeness%(2*Math.PI);  // bound the heading between -2pi and 2pi
        double dt=(double)(currentTimestamp - lastEmitTimestamp)*1e-9;  // time difference between the current heading and last reported heading
        // The difference is not wrapped, so headings near ±pi count as a large difference and
        // force an emit.
        double diff = Math.abs(headingToBeness - lastEmittedHeading)  ;   // heading difference between the current heading and last reported heading
        // A non-short-circuit | is used, and either condition triggers an emit. lastEmitTimestamp
        // starts at 0, so the first call normally emits.
        if ((dt >= config.minTimeDiffForHeadingReport) | (diff >= config.minHeadingDiffForHeadingReport))
        {
            if (headingListener!=null)
            {
                headingListener.onHeading(headingToBeness, SLHeadingStatus.CONFIRMED);  // emits the new calculated heading using the heading listener
            }
            // The timestamps advance even when there is no listener, so the rate limit still
            // applies.
            lastEmitTimestamp = currentTimestamp;  // store in the last timestamp when the heading was emitted
            lastEmittedHeading = headingToBeness; // store the current heading, on which the last emit was made
        }
    }


    /**
     * The result is stored in declination (radians) and added to every later magnetometer heading.
     * geoProjection caches its earlier inputs, so repeated calls at the same location skip the
     * latitude and longitude terms.
     */
    public final void computeDeclination(SLCoordinate2D location)
    //computes the magnetic declination at the given location from a spherical harmonic field model
    {
        geoProjection.latitude = location.getLatitude();
        geoProjection.longitude = location.getLongitude();

        geoProjection.altitude = 0;
        // The fixed year makes yearDelta constant. Once prevYear is set, the coefficients are not
        // updated again.
        geoProjection.referenceYear = 2011;
        geoProjection.yearDelta = geoProjection.referenceYear - geoProjection.epochYear;
        geoProjection.pi = 3.14159265359;
        geoProjection.degToRad = geoProjection.pi / 180;
        geoProjection.lonRad = geoProjection.longitude * geoProjection.degToRad;
        geoProjection.latRad = geoProjection.latitude * geoProjection.degToRad;
        geoProjection.sinLon = Math.sin(geoProjection.lonRad);
        geoProjection.sinLat = Math.sin(geoProjection.latRad);
        geoProjection.cosLon = Math.cos(geoProjection.lonRad);
        geoProjection.cosLat = Math.cos(geoProjection.latRad);
        geoProjection.sinLatSq = geoProjection.sinLat * geoProjection.sinLat;
        geoProjection.cosLatSq = geoProjection.cosLat * geoProjection.cosLat;
        // These seed the multiple-angle recurrence: sinMult[m] and cosMult[m] hold sin(m*lon) and
        // cos(m*lon).
        geoProjection.sinMult[1] = geoProjection.sinLon;
        geoProjection.cosMult[1] = geoProjection.cosLon;

        // These compare against the previous call's inputs. The Legendre arrays below also persist
        // between calls, so they are recomputed only under the same condition.
        if ( (geoProjection.altitude != geoProjection.prevAltitude) || (geoProjection.latitude != geoProjection.prevLatitude) )  //no sense to compute these values if the reference point has not changed.
        {
            geoProjection.rootTerm = Math.sqrt(geoProjection.semiMajorSq - geoProjection.eccSq * geoProjection.sinLatSq);
            geoProjection.altRoot = geoProjection.altitude * geoProjection.rootTerm;
            geoProjection.ratioSq = ((geoProjection.altRoot + geoProjection.semiMajorSq) / ((geoProjection.altRoot + geoProjection.semiMinorSq))) * ((geoProjection.altRoot + geoProjection.semiMajorSq) / (geoProjection.altRoot + geoProjection.semiMinorSq));
            geoProjection.sinPhi = geoProjection.sinLat / Math.sqrt(geoProjection.ratioSq * geoProjection.cosLatSq + geoProjection.sinLatSq);
            geoProjection.cosPhi = Math.sqrt(1 - geoProjection.sinPhi * geoProjection.sinPhi);
            geoProjection.rSq = geoProjection.altitude * geoProjection.altitude + 2 * geoProjection.altRoot + (geoProjection.aCoef - geoProjection.bCoef * geoProjection.sinLatSq)/(geoProjection.rootTerm * geoProjection.rootTerm);
            geoProjection.rho = Math.sqrt(geoProjection.rSq);
            geoProjection.nuTerm = Math.sqrt(geoProjection.semiMajorSq * geoProjection.cosLatSq + geoProjection.semiMinorSq*geoProjection.sinLatSq);
            geoProjection.cosAlpha = (geoProjection.altitude + geoProjection.nuTerm) / geoProjection.rho;
            geoProjection.sinAlpha = geoProjection.eccSq * geoProjection.cosLat * geoProjection.sinLat / (geoProjection.rho * geoProjection.nuTerm);
        }

        if (geoProjection.longitude != geoProjection.prevLongitude)  //no sense to compute if the longitude has not changed.
        {
            for (geoProjection.degree=2; geoProjection.degree<=geoProjection.maxDegree; geoProjection.degree++)
            {
                // Angle addition: sin(m*lon) = sin(lon)cos((m-1)lon) + cos(lon)sin((m-1)lon).
                geoProjection.sinMult[geoProjection.degree] = geoProjection.sinMult[1] * geoProjection.cosMult[geoProjection.degree-1] + geoProjection.cosMult[1] * geoProjection.sinMult[geoProjection.degree-1];
                geoProjection.cosMult[geoProjection.degree] = geoProjection.cosMult[1] * geoProjection.cosMult[geoProjection.degree-1] - geoProjection.sinMult[1] * geoProjection.sinMult[geoProjection.degree-1];
            }
        }

        geoProjection.ratio = geoProjection.earthRadius / geoProjection.rho;
        geoProjection.ratioPow = geoProjection.ratio * geoProjection.ratio;
        geoProjection.sumK = 0;
        geoProjection.sumJ = 0;
        geoProjection.sumI = 0;
        geoProjection.sumH = 0;

        //---The following loops sum up the spherical harmonic terms---//
        for (geoProjection.order = 1; geoProjection.order<=geoProjection.maxDegree; geoProjection.order++)
        {
            geoProjection.ratioPow = geoProjection.ratioPow * geoProjection.ratio;
            // For each order, degree runs from 0 to order inclusive: loopCount starts at order + 1
            // and the step is 1.
            for (geoProjection.degree = 0, geoProjection.step = 1, geoProjection.loopCount = (geoProjection.order + geoProjection.degree + geoProjection.step)/geoProjection.step;
                 geoProjection.loopCount>0;
                 geoProjection.loopCount--, geoProjection.degree = geoProjection.degree + geoProjection.step)
            {
                //---The following code computes the Legendre functions and their derivatives---//
                if ( (geoProjection.altitude != geoProjection.prevAltitude) || (geoProjection.latitude != geoProjection.prevLatitude))  //no sense to compute this if all the terms are the same as in previous run (identical location)
                {
                    if (geoProjection.order == geoProjection.degree)//diagonal terms
                    {
                        // Index order + degree*13 flattens a 13-wide 2-D table. maxDegree must
                        // stay below 13.
                        geoProjection.legendreP[geoProjection.order + geoProjection.degree * 13] = geoProjection.cosPhi * geoProjection.legendreP[(geoProjection.order-1) + (geoProjection.degree-1) * 13];
                        geoProjection.legendreDP[geoProjection.degree][geoProjection.order] = geoProjection.cosPhi * geoProjection.legendreDP[geoProjection.degree-1][geoProjection.order-1] + geoProjection.sinPhi * geoProjection.legendreP[(geoProjection.order-1) + (geoProjection.degree-1) * 13];
                    }

                    if ( (geoProjection.order == 1) && (geoProjection.degree == 0) )
                    {
                        geoProjection.legendreP[geoProjection.order + geoProjection.degree * 13] = geoProjection.sinPhi * geoProjection.legendreP[(geoProjection.order-1) + geoProjection.degree * 13];
                        geoProjection.legendreDP[geoProjection.degree][geoProjection.order] = geoProjection.sinPhi * geoProjection.legendreDP[geoProjection.degree][geoProjection.order-1] - geoProjection.cosPhi * geoProjection.legendreP[(geoProjection.order-1) + geoProjection.degree * 13];
                    }

                    if ( (geoProjection.order > 1) && (geoProjection.order != geoProjection.degree) )
                    {
                        if (geoProjection.degree > geoProjection.order-2)
                        {
                            // These entries are zeroed before they are read as the order-2 term of
                            // the recurrence.
                            geoProjection.legendreP[(geoProjection.order-2) + geoProjection.degree * 13] = 0;
                        }
                        if (geoProjection.degree > geoProjection.order-2)
                        {
                            geoProjection.legendreDP[geoProjection.degree][geoProjection.order-2] = 0;
                        }

                        geoProjection.legendreP[geoProjection.order + geoProjection.degree * 13] = geoProjection.sinPhi * geoProjection.legendreP[(geoProjection.order-1) + geoProjection.degree * 13] - geoProjection.recurCoef[geoProjection.degree][geoProjection.order] * geoProjection.legendreP[(geoProjection.order-2) + geoProjection.degree * 13];
                        geoProjection.legendreDP[geoProjection.degree][geoProjection.order] = geoProjection.sinPhi * geoProjection.legendreDP[geoProjection.degree][geoProjection.order-1] - geoProjection.cosPhi * geoProjection.legendreP[(geoProjection.order-1) + geoProjection.degree * 13] - geoProjection.recurCoef[geoProjection.degree][geoProjection.order] * geoProjection.legendreDP[geoProjection.degree][geoProjection.order-2];
                    }
                }
                //---The following code updates the Gauss coefficients to the reference year if it changed---//
                if (geoProjection.referenceYear != geoProjection.prevYear)
                {
                    geoProjection.gnmMod[geoProjection.degree][geoProjection.order] = geoProjection.gnmBase[geoProjection.degree][geoProjection.order] + geoProjection.yearDelta * geoProjection.gnmDelta[geoProjection.degree][geoProjection.order];
                    if (geoProjection.degree != 0)
                    {
                        // The swapped index [order][degree-1] holds the second coefficient set in
                        // the same array, used alongside the sine terms.
                        geoProjection.gnmMod[geoProjection.order][geoProjection.degree-1] = geoProjection.gnmBase[geoProjection.order][geoProjection.degree-1] + geoProjection.yearDelta * geoProjection.gnmDelta[geoProjection.order][geoProjection.degree-1];
                    }
                }

                //---The following code computes the magnetic field components---//
                geoProjection.termL = geoProjection.ratioPow * geoProjection.legendreP[geoProjection.order + geoProjection.degree * 13];
                if (geoProjection.degree == 0)
                {
                    geoProjection.termM = geoProjection.gnmMod[geoProjection.degree][geoProjection.order] * geoProjection.cosMult[geoProjection.degree];
                    geoProjection.termN = geoProjection.gnmMod[geoProjection.degree][geoProjection.order] * geoProjection.sinMult[geoProjection.degree];
                }
                else
                {
                    geoProjection.termM = geoProjection.gnmMod[geoProjection.degree][geoProjection.order] * geoProjection.cosMult[geoProjection.degree] + geoProjection.gnmMod[geoProjection.order][geoProjection.degree-1] * geoProjection.sinMult[geoProjection.degree];
                    geoProjection.termN = geoProjection.gnmMod[geoProjection.degree][geoProjection.order] * geoProjection.sinMult[geoProjection.degree] - geoProjection.gnmMod[geoProjection.order][geoProjection.degree-1] * geoProjection.cosMult[geoProjection.degree];
                }
                geoProjection.sumI = geoProjection.sumI - geoProjection.ratioPow * geoProjection.termM * geoProjection.legendreDP[geoProjection.degree][geoProjection.order];
                geoProjection.sumJ = geoProjection.sumJ + geoProjection.weightC[geoProjection.degree] * geoProjection.termN * geoProjection.termL;
                geoProjection.sumH = geoProjection.sumH + geoProjection.weightB[geoProjection.order] * geoProjection.termM * geoProjection.termL;

                if (geoProjection.cosPhi == 0 && geoProjection.degree == 1)  // if cos(phi) = 0 the east component would be singular, so it is summed up separately for this case.
                {
                    if (geoProjection.order == 1)
                    {
                        geoProjection.legendreM1[geoProjection.order] = geoProjection.legendreM1[geoProjection.order-1];
                    }
                    else
                    {
                        geoProjection.legendreM1[geoProjection.order] = geoProjection.sinPhi * geoProjection.legendreM1[geoProjection.order-1] - geoProjection.recurCoef[geoProjection.degree][geoProjection.order] * geoProjection.legendreM1[geoProjection.order-2];
                    }

                    geoProjection.termO = geoProjection.ratioPow * geoProjection.legendreM1[geoProjection.order];
                    geoProjection.sumK = geoProjection.sumK + geoProjection.weightC[geoProjection.degree] * geoProjection.termN * geoProjection.termO;
                }
            }
        }

        // At cos(phi) = 0 (a pole) the separately summed sumK replaces the division by zero.
        geoProjection.sumJ = geoProjection.cosPhi == 0 ? geoProjection.sumK : geoProjection.sumJ / geoProjection.cosPhi;
        geoProjection.northComp = -geoProjection.sumI * geoProjection.cosAlpha - geoProjection.sumH * geoProjection.sinAlpha;
        geoProjection.eastComp = geoProjection.sumJ;
        geoProjection.downComp = geoProjection.sumI * geoProjection.sinAlpha - geoProjection.sumH * geoProjection.cosAlpha;
        geoProjection.horizontalComp = Math.sqrt(geoProjection.northComp * geoProjection.northComp + geoProjection.eastComp * geoProjection.eastComp);
        double totalIntensity = Math.sqrt(geoProjection.horizontalComp * geoProjection.horizontalComp + geoProjection.downComp * geoProjection.downComp);  // not used further
        // Declination is east relative to north, in degrees.
        geoProjection.declinationDeg = Math.atan2(geoProjection.eastComp, geoProjection.northComp)/geoProjection.degToRad;
        double inclination = Math.atan2(geoProjection.downComp, geoProjection.horizontalComp);  // not used further

        //---The following updates the previous values for the next run---//
        geoProjection.prevYear = geoProjection.referenceYear;
        geoProjection.prevAltitude = geoProjection.altitude;
        geoProjection.prevLatitude = geoProjection.latitude;
        geoProjection.prevLongitude = geoProjection.longitude;


        // Degrees are converted to radians here, because heading is computed in radians.
        declination=geoProjection.declinationDeg/180*Math.PI;
    }


    @Override
    public final void onGyroscope(GyroMeasurement gyro)
    {
        GyroMeasurement gyroUsed;  //new variable to hold the corrected gyro values.
        gyroUsed = gyro;
        // The bias-corrected copy is always made before the early returns, even when it goes
        // unused.
        if ((config.useGyroBias) && (config.gyroBias != null))  // use gyro bias only if the config property was set to use it, and if a gyro bias value was given (could be that there was no calibration)
        {
            GyroBias gyroBias = config.gyroBias;   // get the bias from the configuration
            gyroUsed = new GyroMeasurement(new LogRecordTime(), gyro.time, gyro.x - gyroBias.getX(), gyro.y - gyroBias.getY(), gyro.z - gyroBias.getZ());  // create a new gyro measurement with the bias removed.
        }

        if ((!config.useSLHeading) && (!forceHeading))
        {
            return;  // no fused heading is requested
        }

        if (!config.useGyro)
        {
            return;
        }
        initialized = true;  // gyro obtained, we are no longer waiting for the gyro sensor

        if (!disturbed)
        {
            // The sign is negated so that turning about the vertical adds to the heading in the
            // same sense as the magnetometer heading. The gravity vector must be nonzero. If no
            // accelerometer sample has arrived yet, this uses the -100 sentinel vector.
            double angularSpeed=-(gyroUsed.x *gravityX + gyroUsed.y *gravityY + gyroUsed.z *gravityZ)/(Math.sqrt(gravityX *gravityX + gravityY *gravityY + gravityZ *gravityZ));
            //this is the dot product between the raw gyro measurement and the gravity vector.
            //this is, approximately, the angular speed around the gravity vector, that is, around a vertical dimension.
            if ((lastAccelTimestamp!=-1))
            {
                // lastAccelTimestamp actually stores the previous gyro time. The first gyro sample
                // keeps the initial 0.01 s interval.
                sampleInterval=(gyroUsed.time - lastAccelTimestamp)*1e-9; // multiply by 10^(-9) to convert to second
            }
            // A gap longer than 2 s makes integration meaningless, so the fusion state restarts
            // instead.
            if (sampleInterval > 2)
            {
                reset();
            }
            else
            {
                filteredHeading += sampleInterval *angularSpeed;   //updates the orientation using the current angular speed
                adaptiveGain += 0.02;
                if(forceHeading ||
                        config.turnHeadingEstimateTowardsLink)
                {
                    // headingListener must be set on this path, because there is no null check
                    // before this call.
                    double slHeading = headingListener.getReferenceHeading();
                    double projectedValue=Math.cos(filteredHeading-slHeading);
                    double projectedTarget=0;
                    // The reference heading is treated as a line rather than a direction: the
                    // filter steers to whichever of ref and ref+pi is within 90 degrees of it.
                    if (projectedValue>0){
                        projectedTarget=slHeading;
                    }
                    else{
                        projectedTarget=slHeading+Math.PI;
                    }
                    // Wraps projectedTarget toward (-pi, pi). Because of Java %, negative inputs
                    // below -pi still come out below -pi.
                    double targetHeading=(projectedTarget+Math.PI)%(2*Math.PI)-Math.PI;
                    if(filteredHeading>(Math.PI/4) && targetHeading < -(Math.PI/4))
                    {
                        filteredHeading -= 2*Math.PI;  // unwrapping so that the heading is between -pi and pi now, just like the reference heading.
                    }
                    if(filteredHeading<(-Math.PI/4) && targetHeading > (Math.PI/4))
                    {
                        filteredHeading += 2*Math.PI;  // unwrapping so that the heading is between -pi and pi now, just like the reference heading.
                    }
                    double turningDirection=0;
                    if ((targetHeading-filteredHeading+Math.PI)%(2*Math.PI)-Math.PI<0)
                    {
                        // 0.0436 rad equals 2.5 degrees. Multiplied by sampleInterval, this makes
                        // a steady 2.5 deg/s drift toward the target.
                        turningDirection=-0.04363323129985824;  // turn towards the reference heading by 2.5 degrees per second
                    }
                    else
                    {
                        turningDirection=0.04363323129985824;
                    }
                    filteredHeading +=  turningDirection*sampleInterval;
                    adaptiveGain += 0.02;
                }

                // This is a sum of angular speeds, not an angle. It is multiplied by
                // sampleInterval when the residual is computed.
                accumulatedDistance += angularSpeed;  // accumulates the angular speed between the last magnetometer reading and the current one.
                sampleCount++;
            }
            lastAccelTimestamp=gyroUsed.time;
        }
        else
        {
            // While the accelerometer is disturbed, the gyro path keeps no state and forgets the
            // residual history.
            residualWindow.clear();  // removes the data
            adaptiveGain=1000;
            previousHeading=-100.0;
            accumulatedDistance=0;
            sampleCount=0;
            variance=0;  // the residual sum restarts with the cleared window.
        }

        if (config.useGyro)
        {
            emitHeadingIfChanged();
        }
    }
    @Override
    public final void onMagnetometer(MagnetometerMeasurement mag)
    {
        currentTimestamp=mag.time;  // update the current timestamp to be used elsewhere.
        // When a heading is forced and the gyro is used, magnetometer samples are ignored
        // entirely.
        if (!(forceHeading && config.useGyro))
        {
            if (!disturbed)
            {
                if (useGravityFrame)
                {
                    double projection=(mag.x*gravityX + mag.y*gravityY + mag.z*gravityZ)/(gravityX*gravityX + gravityY*gravityY + gravityZ*gravityZ);
                    horizontalX =mag.x - gravityX*projection;   // the X component of the horizontal projection of the magnetic field vector
                    horizontalY =mag.y - gravityY*projection;   // the Y component of the horizontal projection of the magnetic field vector
                    // Despite the variable names, the next lines rotate the horizontal projection
                    // into a frame about gravity. horizontalX keeps the raw x residual.
                    verticalComponent=mag.z - projection *gravityZ;  // the Z component of the horizontal projection of the magnetic field vector
                    double gravityYZ=Math.sqrt(gravityY*gravityY + gravityZ*gravityZ);
                    double tempSin= (gravityZ*horizontalY - gravityY *verticalComponent)/gravityYZ;
                    double tempCos= (gravityY *horizontalY + gravityZ*verticalComponent)/gravityYZ;
                    horizontalY =tempSin;
                    verticalComponent=tempCos;
                }
                else
                {
                    horizontalX =mag.x;
                    horizontalY =mag.y;
                }

                // The heading is measured clockwise from the field's Y direction, then corrected
                // by declination to true north.
                heading = -Math.atan2(horizontalX, horizontalY) + declination;  // calculates the heading

                if (isFirstHeading)
                {
                    filteredHeading = heading;
                    adaptiveGain=1000;
                    previousHeading=heading;
                    isFirstHeading=false;

                }
                else
                {
                    if (initialized && config.useGyro)
                    {
                        double currentTime=mag.time;  // time at the current magnetometer reading
                        previousHeading=unwrapAngle(previousHeading);
                        // The denominator models gyro noise growing with sample count plus a fixed
                        // magnetometer noise term. If sampleCount is 0, only 2*0.01 = 0.02
                        // remains. Example: a 0.1 rad mismatch with no gyro samples gives
                        // 0.01/0.02 = 0.5.
                        double residual=Math.pow((heading - previousHeading - accumulatedDistance*sampleInterval),2)/(sampleCount*Math.pow(0.0025,2)*Math.pow(sampleInterval,2)+ 2* Math.pow(0.1,2));
                        // normalized squared difference between the magnetometer heading change and the rotation integrated from the gyro.
                        // the residuals are stored with their time stamps, and the ones older than the buffer time are dropped from the sum.
                        ErrorWindow window = residualWindow;
                        // Insertion happens before compaction. The compaction below, run when the
                        // arrays fill, keeps lastIndex inside capacity.
                        window.lastIndex++;
                        window.values[window.lastIndex] = residual;  // insert the residual
                        window.times[window.lastIndex] = currentTime*1e-9;
                        double newestTime = window.times[window.lastIndex];
                        double oldestTime = window.times[window.startIndex];
                        while (newestTime - oldestTime > window.settings.maxBufferTime)  // drop the residuals that are older than the buffer time
                        {
                            // Expired values are gathered in windowSum and subtracted from
                            // runningTotal in one step below.
                            window.windowSum += window.values[window.startIndex];
                            window.startIndex++;
                            newestTime = window.times[window.lastIndex];
                            oldestTime = window.times[window.startIndex];
                        }
                        if (window.lastIndex == window.capacity - 1)  // storage is full: move the kept residuals to the start of the arrays
                        {
                            // When the arrays are full, at least one slot must be freed, so the
                            // oldest value is dropped even if it has not yet expired.
                            if (window.startIndex == 0)
                            {
                                window.windowSum += window.values[window.startIndex];
                                window.startIndex = 1;
                            }
                            for (int index = window.startIndex; index < window.capacity; index++)
                            {
                                window.values[index - window.startIndex] = window.values[index];
                                window.times[index - window.startIndex] = window.times[index];
                            }
                            window.lastIndex -= window.startIndex;
                            window.startIndex = 0;
                        }
                        // runningTotal is the sum of the residuals still inside the window.
                        window.runningTotal = window.runningTotal + residual - window.windowSum;
                        window.windowSum = 0.0;
                        variance=window.runningTotal;   // sum of all the error values inside the window.
                        accumulatedDistance=0;  // resetting the accumulated angle before next magnetometer reading
                        sampleCount=0;
                        previousHeading=heading;

                        double threshold = config.thresholdFactor * config.maxBufferTime;   // threshold for comparing the variance.
                        // The magnetometer is trusted only when the recent residuals agree with
                        // the gyro, or while the gain is still high after a reset.
                        if (variance<threshold || adaptiveGain>100)
                        {
                            updateHeadingFilter();
                        }
                    }

                    else
                    {
                        updateHeadingFilter();
                    }
                }
            }

            else
            {
                residualWindow.clear();  // removes the data
                adaptiveGain=1000;
                accumulatedDistance=0;
                sampleCount=0;
                variance=0;  // the residual sum restarts with the cleared window.
            }

            // Both branches emit unless forceHeading is set while the gyro is used. That case
            // never reaches here anyway, because of the outer condition.
            if (!forceHeading)
            {
                emitHeadingIfChanged();
            }
            else if (forceHeading && (!config.useGyro))
            {
                emitHeadingIfChanged();
            }
        }
    }
    @Override
    public final void onPressure(PressureMeasurement pressure){}   // not used here.

    @Override
    public final void onAccelerometer(AccelerometerMeasurement accel)
    //---code to verify the rate of the accelerometer and fix the factor used in the recursive average---//
    {
        if (measuringRate)   //we are on the initial measurement of the rate
        {
            double sampleTime=accel.time;  // time of the j-th accelerometer sample
            // Counts up from -10. firstTimestamp ends up as the time of the sample that brings the
            // counter to 0.
            if (sampleRate < 0)  // we are in the 'counter' stage of the rate measurement, just counts.
            {
                sampleRate=sampleRate+1;
                firstTimestamp=sampleTime;
            }
            else if (sampleRate==0)  // counter stage finished, we store the rate
            {
                // This is the reciprocal of the time between just two samples. Example: 0.02 s
                // between them gives 50 Hz. Above 1000 Hz the reading is taken as bogus and is
                // retried after 2 more samples.
                double newRate=1/((sampleTime - firstTimestamp)*1e-9);  // this is the most recent measurement of the rate
                if (newRate>1000)
                {
                    sampleRate=-2;  // reset and go back to counter stage
                }
                else
                {
                    sampleRate=(int)newRate;
                    measuringRate=false;  // ends the rate measurement, now, the sample rate wont be updated anymore.
                }
            }
        }

        if (gravityX==-100)  // first accelerometer value since the filter started, we just store it in the gravity vector.
        {
            gravityX=accel.x;
            gravityY=accel.y;
            gravityZ=accel.z;
            // The magnetometer projection needs a stored gravity vector. Until then, raw mag x/y
            // are used.
            useGravityFrame=true;  // we have valid values on the gravity vector, so we can use the magnetometer and produce a heading estimate.
        }
        else
        {
            double projection=(accel.x*gravityX + accel.y*gravityY + accel.z*gravityZ)/(gravityX*gravityX + gravityY*gravityY + gravityZ*gravityZ);
            // this is projection of the current acceleration onto the gravity vector. (projection magnitude = projection/sqrt(gravityX*gravityX + gravityY*gravityY + gravityZ*gravityZ)
            double horizontalX=accel.x-gravityX*projection;   // X component of the acceleration perpendicular to the gravity vector
            double horizontalY=accel.y-gravityY*projection;   // Y component of the acceleration perpendicular to the gravity vector
            double vertical=accel.z-projection*gravityZ;  // Z component
            double strength=Math.sqrt(horizontalX*horizontalX + horizontalY*horizontalY + vertical*vertical);
            // A deviation from gravity larger than 1 (in accelerometer units) marks motion.
            // Heading updates pause until the countdown of calm samples has passed.
            if (strength>1)
            {
                disturbanceCountdown = (measuringRate) ? 25 : sampleRate;
                // set the countdown to 25 samples, or to one second of samples once the rate is known.
                disturbed=true;
            }
            else if (disturbanceCountdown > 0)
            {
                disturbanceCountdown--;
            }
            else
            {
                disturbed=false;
            }

            double recursiveGain;  // the gain for the slow recursive filter
            if (measuringRate)
            {
                recursiveGain=0.98;  // for now, if there is no rate measure yet, we use a factor of 0.98
            }
            else
            {
                // The time constant is about 1/1.5 s at any rate. Example: at 50 Hz the gain is
                // 0.97. This assumes sampleRate > 1.5; a rate of 1 would give a negative gain.
                recursiveGain=1-1.5/sampleRate;   //sampleRate is the number of samples per second. Basically, this gain is very high, and this is the reason we use a slow recursive filter.
            }

            // low pass filter of the accelerometer data to be used as gravity vector
            double tempX=gravityX *recursiveGain;  // this is the most recent measurement of the gravity vector
            double oneMinusBeta=1-recursiveGain;
            tempX=tempX + accel.x*oneMinusBeta;
            double tempY=gravityY *recursiveGain;
            tempY=tempY + accel.y*oneMinusBeta;
            double tempZ=gravityZ *recursiveGain;
            tempZ=tempZ + accel.z*oneMinusBeta;
            gravityX=tempX;
            gravityY=tempY;
            gravityZ=tempZ;
        }
    }
    @Override
    public final void flush()
    {
        reset();
    }
}
