/*
 * Shows a floor-plan bitmap that the user can pan, pinch-zoom and tap, with coloured area
 * rectangles and pin markers drawn over it in map pixel coordinates. Drawing and hit tests share
 * one camera model: the canvas is shifted by the camera position, then the map is scaled by the
 * zoom about its own centre, so a map point px lands on screen at camPos + w/2 + (px − w/2)·zoom.
 * Touch handlers and the scale listener change the camera and then call clampCamPos. onDraw also
 * advances the pin zoom-in animation and the post-release glide, invalidating itself until each
 * one finishes. setMap has to run before zoomPin or any touch, and onDraw reads the pin bitmap's
 * size, so setPins has to run as well before anything is drawn.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;

public class FloorplanView extends View {

    /**
     * Callbacks fired at ACTION_UP for a tap that began on a visible pin or area; when one touch
     * hits both, only the pin is reported.
     */
    public static interface PinListener {
        void onPinSelected(FloorplanPin pin);
        void onAreaSelected(FloorplanArea area);
    }

    private Bitmap                      _image = null;
    private Bitmap                      _pinImage = null;
    private ArrayList<FloorplanPin>     _pins = null;
    private ArrayList<FloorplanArea>    _areas = null;

    private boolean     _isShowingPins  = false;
    private boolean     _isShowingAreas = false;
    private float       _cameraPosX     = 0;
    private float       _cameraPosY     = 0;
    /**
     * Scale applied to the map about its centre; pinching keeps it between _cameraMinZoom and 4.5,
     * and the pin zoom-in animation drives it to exactly 3.5.
     */
    private float       _cameraZoom     = 1;
    /**
     * Lowest pinch zoom, set by setMap so that the map plus a 120 px margin fits the screen width.
     */
    private float       _cameraMinZoom  = 0;
    private PinListener _listener       = null;

    private float _lastTouchX;
    private float _lastTouchY;
    /**
     * Where the current touch went down; ACTION_MOVE measures the total drag from here to decide
     * whether the pending tap is cancelled, while _lastTouchX/Y hold the previous event for
     * per-event panning.
     */
    private float _lastOriginTouchX;
    private float _lastOriginTouchY;
    private int _activePointerId;

    private ScaleGestureDetector _scaleDetector = null;

    /**
     * Display size in pixels, filled in by setMap and used by the clamp margins and the zoom
     * targets.
     */
    public int screenWidth  = 1;
    public int screenHeight = 1;

    /**
     * Post-release glide: each frame moves the camera by _inertiaDir times _inertia, then lowers
     * _inertia by 2.
     */
    boolean _isDoingInertia = false;
    float _inertia = 0;
    PointF _inertiaDir = new PointF(0,0);

    /**
     * Set by zoomPin; while it is true, onDraw steps the camera toward the zoom target and 3.5×
     * zoom instead of running the glide.
     */
    boolean _isZoomingIn = false;
    float _zoomTargetX = 0;
    float _zoomTargetY = 0;

    /**
     * Upper camera bound for the current zoom, recomputed by every clampCamPos call.
     */
    float _cameraClampX = 0;
    float _cameraClampY = 0;

    /**
     * Pin or area under the finger at ACTION_DOWN, reported at ACTION_UP unless
     * _cancel_selected_pin_area was set by dragging 25 px or more or by pinching; both selections
     * are cleared on every ACTION_UP.
     */
    FloorplanPin    _selected_pin_for_up = null;
    FloorplanArea   _selected_area_for_up = null;
    boolean         _cancel_selected_pin_area = false;

    private Activity activity;



    public FloorplanView(Context context, Activity activity) {
        super(context);

        this.activity = activity;

        _scaleDetector = new ScaleGestureDetector(context,new ScaleGestureListener());
    }





    /**
     * Takes its size from the activity's display, not from the view's own layout, and resets the
     * camera to minimum zoom.
     */
    public void setMap( Bitmap image )
    {
        _image = image;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        // Example: a 1080 px wide screen and a 1680 px wide map give 1080 / 1800 = 0.6, so the map
        // starts out 1008 px wide.
        _cameraMinZoom = (float)screenWidth / (_image.getWidth()+120);
        _cameraZoom = _cameraMinZoom;
        _cameraPosX = 0;
        _cameraPosY = 0;
        // With the example above, the scaled map is narrower than the screen minus its two 30 px
        // margins, so the clamp leaves its left edge pinned 30 px in.
        this.clampCamPos();

    }

    /**
     * Makes pin id visible and sets the camera target that puts it at the horizontal centre, 170
     * px above the vertical centre, at 3.5× zoom; onDraw then moves the camera there frame by
     * frame. With hideOthers every other pin is hidden and the whole list is walked; without it
     * the loop stops at the first match and the other pins keep their visibility. If no pin has
     * the id, no animation starts, though the pin layer is still switched on.
     */
    public void zoomPin(int id, boolean hideOthers, boolean disregardOpacity) {



        if( _pins != null )
        {
            for(FloorplanPin pin : _pins)
            {
                if(pin.id != id) {
                    if(hideOthers)
                        pin.isVisible = false;
                    continue;
                }

                pin.disregardOpacity = disregardOpacity;
                pin.isVisible = true;
                _isZoomingIn = true;

                // This solves camPos + w/2 + (pin − w/2)·3.5 = screen/2. Example: a 1000 px map, a
                // 1080 px screen and pin.x 700 give −500 + 540 − 200·3.5 = −660, and the pin then
                // sits at −660 + 500 + 700 = 540. The target is not clamped here; onDraw clamps
                // each step instead.
                _zoomTargetX    = -_image.getWidth()/2 + screenWidth/2;
                _zoomTargetY    = -_image.getHeight()/2 + screenHeight/2;

               _zoomTargetX -=  (pin.x-_image.getWidth()/2) * 3.5f;
               _zoomTargetY -= (pin.y-_image.getHeight()/2) * 3.5f;

               // Raising the target by 170 px places the pin above the vertical centre of the
               // screen.
               _zoomTargetY -= 170;

                if( hideOthers == false )
                    break;
            }
            _isShowingPins = true;
            invalidate();
        }
    }

    /**
     * Replaces the marker bitmap and the pin list and makes every pin visible again, which undoes
     * any hiding done by zoomPin.
     */
    public void setPins( Bitmap image, ArrayList<FloorplanPin> pins )
    {
        _pinImage = image;
        _pins = pins;
        _isShowingPins = true;

        for(FloorplanPin pin : _pins) {
            pin.isVisible = true;
        }

        invalidate();
    }

    /**
     * Replaces the area list and makes every area visible.
     */
    public void setAreas( ArrayList<FloorplanArea> areas )
    {
        _areas = areas;
        _isShowingAreas = true;

        for(FloorplanArea area : _areas) {
            area.isVisible = true;
        }

        invalidate();
    }


    /**
     * Toggles the whole pin layer without touching each pin's own isVisible, so the pins hidden by
     * zoomPin stay hidden.
     */
    public void showPins( boolean show )
    {
        _isShowingPins = show;

        invalidate();
    }

    public void showAreas( boolean show )
    {
        _isShowingAreas = show;

        invalidate();
    }

    public void setPinListener( PinListener listener )
    {
        _listener = listener;
    }





    /**
     * Paints white, then the map, then visible areas and then visible pins, so pins lie on top of
     * areas.
     */
    @Override
    protected void onDraw( Canvas canvas )
    {
        if( _image == null )
            return;

        Paint white = new Paint();
        white.setColor(Color.parseColor("#ffffff"));
        canvas.drawRect(0,0,canvas.getWidth(), canvas.getHeight(),white);

        // The translation comes before any scaling, so the camera position is in screen pixels
        // while the zoom pivots on the map's centre.
        canvas.translate(_cameraPosX, _cameraPosY);

        Matrix mtx = new Matrix();
        mtx.postScale(_cameraZoom, _cameraZoom, _image.getWidth()/2, _image.getHeight()/2);

        canvas.drawBitmap(_image, mtx, new Paint(Paint.LINEAR_TEXT_FLAG));

        Matrix imageScaleMatrix = new Matrix();
        imageScaleMatrix.postScale(_cameraZoom, _cameraZoom, _image.getWidth()/2, _image.getHeight()/2);

        // Undoes the zoom about the marker's bottom centre. Combined with the translate and
        // imageScaleMatrix below, the marker's tip lands on (pin.x, pin.y) while the bitmap stays
        // at its native pixel size at any zoom.
        Matrix pinInvScaleMatrix = new Matrix();
        pinInvScaleMatrix.postScale(1/_cameraZoom,1/_cameraZoom, _pinImage.getWidth()/2, _pinImage.getHeight());

        Matrix areaScaleMatrix = new Matrix();
        areaScaleMatrix.postScale(_cameraZoom, _cameraZoom, _image.getWidth()/2, _image.getHeight()/2);

        Matrix areaInvScaleMatrix = new Matrix();
        areaInvScaleMatrix.postScale(1/_cameraZoom,1/_cameraZoom, 0, 0);

        if( _isShowingAreas ) {
            for (FloorplanArea area : _areas) {

                if( area.isVisible == false )
                    continue;

                // Maps the origin to the screen point of (area.x − 2, area.y − 2); the inverse
                // scale about (0,0) leaves the origin fixed, so only the translate and the map
                // scale move it.
                Matrix m = new Matrix();
                m.postConcat(areaInvScaleMatrix);
                m.postTranslate(area.x + -2, area.y + -2);
                m.postConcat(areaScaleMatrix);


                Paint paint = new Paint();
                paint.setColor(area.color);

                RectF r = new RectF();
                m.mapRect(r);

                // Width and height grow by 4 map pixels, so each area is drawn 2 map pixels wider
                // on every side than its hit box in onTouchEvent.
                canvas.drawRect(new RectF(r.left, r.top, r.left + ((area.w - -4) * _cameraZoom), r.top + ((area.h - -4) * _cameraZoom)), paint);
            }
        }

        if(_isShowingPins) {
            for (FloorplanPin pin : _pins) {

                if( pin.isVisible == false )
                    continue;

                Matrix mp = new Matrix();
                mp.postConcat(pinInvScaleMatrix);
                mp.postTranslate(pin.x-_pinImage.getWidth()/2, pin.y-_pinImage.getHeight());
                mp.postConcat(imageScaleMatrix);


                Paint paint = new Paint();
                // MULTIPLY tints the marker by pin.color, and per Porter-Duff the tint's alpha
                // also scales the marker's alpha; the other branch keeps the tint but replaces
                // that alpha with 255.
                if( pin.disregardOpacity == false ) {
                    paint.setColorFilter(new PorterDuffColorFilter(pin.color, PorterDuff.Mode.MULTIPLY)); // Photoshop style
                } else {
                    // same color, forced fully opaque
                    int r = Color.red(pin.color);
                    int g = Color.green(pin.color);
                    int b = Color.blue(pin.color);

                    paint.setColorFilter(new PorterDuffColorFilter(Color.argb(255,r,g,b), PorterDuff.Mode.MULTIPLY)); // Photoshop style

                }


                canvas.drawBitmap(_pinImage, mp, paint);
            }
        }

        // One animation step: the zoom moves 0.1 per frame toward 3.5 and each camera axis 40 px
        // per frame toward its target, each snapped so it never overshoots. From zoom 0.6 the zoom
        // takes about 29 frames.
        if(_isZoomingIn == true) {
            if (_cameraZoom > 3.5f) {
                _cameraZoom -= 0.1f;
                _cameraZoom = _cameraZoom < 3.5f ? 3.5f : _cameraZoom;
            } else if (_cameraZoom < 3.5f) {
                _cameraZoom += 0.1f;
                _cameraZoom = _cameraZoom > 3.5f ? 3.5f : _cameraZoom;
            }

            if (_cameraPosX < _zoomTargetX) {
                _cameraPosX += 40;
                _cameraPosX = _cameraPosX > _zoomTargetX ? _zoomTargetX : _cameraPosX;
            } else if (_cameraPosX > _zoomTargetX) {
                _cameraPosX -= 40;
                _cameraPosX = _cameraPosX < _zoomTargetX ? _zoomTargetX : _cameraPosX;
            }

            if (_cameraPosY < _zoomTargetY) {
                _cameraPosY += 40;
                _cameraPosY = _cameraPosY > _zoomTargetY ? _zoomTargetY : _cameraPosY;
            } else if (_cameraPosY > _zoomTargetY) {
                _cameraPosY -= 40;
                _cameraPosY = _cameraPosY < _zoomTargetY ? _zoomTargetY : _cameraPosY;
            }

            // The exact float comparisons below work because every step snaps to 3.5f or to the
            // target itself; an axis held by the clamp cannot reach its target, so being clamped
            // counts as having arrived.
            String clampType = clampCamPos();


            // stop once the zoom is reached and the target is reached or blocked by the clamp
            if(_cameraZoom == 3.5f && (clampType.equals("x") && _cameraPosY == _zoomTargetY ||
                                       clampType.equals("y") && _cameraPosX == _zoomTargetX ||
                                       clampType.equals("xy")                               ||
                                       _cameraPosX == _zoomTargetX && _cameraPosY == _zoomTargetY) ) {
                _isZoomingIn = false;
            }

            // Invalidating from inside onDraw makes each frame schedule the next until the flag
            // drops.
            invalidate();
        } else if( _isDoingInertia ) {

            // The glide only runs when no zoom animation is active, because that branch takes
            // priority.
            if( _inertia <= 0 ) {
                _isDoingInertia = false;
            } else {

                // Example: a last move of 20 px leaves _inertia at 16, so the camera glides 16,
                // 14, …, 2 px, 72 px over 8 frames, and the next frame ends the glide.
                _cameraPosX = _cameraPosX + (_inertiaDir.x*_inertia);
                _cameraPosY = _cameraPosY + (_inertiaDir.y*_inertia);

                this.clampCamPos();

                _inertia = _inertia-2;

                invalidate();

            }
        }
    }

    /**
     * Every event goes to the scale detector first, so isInProgress in ACTION_MOVE reflects the
     * current pinch; returning true keeps the view receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Let the ScaleGestureDetector inspect all events.
        _scaleDetector.onTouchEvent(ev);

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();


                if( _isShowingPins == true )
                {
                    for (FloorplanPin pin : _pins) {

                        if( pin.isVisible == false )
                            continue;

                        // Pin hit box: the tip point is mapped the same way as in onDraw, then
                        // widened to a box reaching the pin bitmap's height upward and half that
                        // height to each side.
                        RectF pinBounds = new RectF(pin.x, pin.y, pin.x, pin.y);

                        Matrix mtx = new Matrix();
                        mtx.postScale(_cameraZoom, _cameraZoom, _image.getWidth() / 2, _image.getHeight() / 2);

                        mtx.mapRect(pinBounds);

                        pinBounds.left = pinBounds.left + _cameraPosX - _pinImage.getHeight() / 2;
                        pinBounds.top = pinBounds.top + _cameraPosY - _pinImage.getHeight();
                        pinBounds.right = pinBounds.right + _cameraPosX + _pinImage.getHeight() / 2;
                        pinBounds.bottom = pinBounds.bottom + _cameraPosY + 0;

                        // Remembers the first visible pin in list order that contains the touch,
                        // and only when a listener is set; the tap is reported later, at
                        // ACTION_UP.
                        if (pinBounds.contains((int) x, (int) y) == true) {
                            if (_listener != null) {
                                _cancel_selected_pin_area = false;
                                _selected_pin_for_up = pin;
                                break;
                            }
                        }
                    }
                }

                if( _isShowingAreas ) {
                    for (FloorplanArea area : _areas) {

                        if( area.isVisible == false )
                            continue;

                        // Area hit box is the unpadded rectangle from area.x to area.x + w and
                        // from area.y to area.y + h in map pixels, scaled and shifted like the
                        // map.
                        RectF pinBounds = new RectF(area.x, area.y, area.x, area.y);

                        Matrix mtx = new Matrix();
                        mtx.postScale(_cameraZoom, _cameraZoom, _image.getWidth() / 2, _image.getHeight() / 2);

                        mtx.mapRect(pinBounds);

                        pinBounds.left = pinBounds.left + _cameraPosX;
                        pinBounds.top = pinBounds.top + _cameraPosY;
                        pinBounds.right = pinBounds.right + _cameraPosX + (area.w * _cameraZoom);
                        pinBounds.bottom = pinBounds.bottom + _cameraPosY + (area.h * _cameraZoom);

                        if (pinBounds.contains((int) x, (int) y) == true) {
                            if (_listener != null) {
                                _cancel_selected_pin_area = false;
                                _selected_area_for_up = area;
                                break;
                            }
                        }
                    }
                }

                // The per-move reference and the tap origin both start at the down point, and any
                // running glide is stopped so the finger takes over.
                _lastTouchX = x;
                _lastTouchY = y;
                _lastOriginTouchX = _lastTouchX;
                _lastOriginTouchY = _lastTouchY;

                _activePointerId = ev.getPointerId(0);

                _isDoingInertia = false;
                _inertia = 0;
                _inertiaDir.x = 0;
                _inertiaDir.y = 0;

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Follows only the active pointer, so a second finger does not drag the map.
                final int pointerIndex = ev.findPointerIndex(_activePointerId);
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);

                final float dx = x - _lastTouchX;
                final float dy = y - _lastTouchY;

                float distance = (float)Math.sqrt((dx*dx)+(dy*dy));

                final float ox = x - _lastOriginTouchX;
                final float oy = y - _lastOriginTouchY;

                float origin_distance = (float)Math.sqrt((ox*ox)+(oy*oy));

                // Only move if the ScaleGestureDetector isn't processing a gesture.
                if (!_scaleDetector.isInProgress())
                {

                    // Pans by the finger's movement since the last event, in screen pixels,
                    // whatever the zoom.
                    _cameraPosX += dx;
                    _cameraPosY += dy;

                    this.clampCamPos();

                    // Inertia is 80% of this event's movement, with the direction kept as a unit
                    // vector, so only the last move before lifting decides the glide.
                    _inertia = distance * .8f;

                    _inertiaDir.x = dx / distance;
                    _inertiaDir.y = dy / distance;

                    invalidate();

                    // The drag is measured in a straight line from the down point: moving 15 px
                    // right and 20 px down is exactly 25 and cancels the tap.
                    if( origin_distance >= 25 )
                        _cancel_selected_pin_area = true;
                }
                else {
                    _cancel_selected_pin_area = true;
                }

                _lastTouchX = x;
                _lastTouchY = y;
                break;
            }

            case MotionEvent.ACTION_UP: {
                _activePointerId = MotionEvent.INVALID_POINTER_ID;

                // Starts the glide with whatever _inertia the last move left; after a tap with no
                // movement it is 0, so the glide ends as soon as onDraw checks it.
                _isDoingInertia = true;

                if( _cancel_selected_pin_area == false ) {
                    if (_selected_pin_for_up != null) {
                        _listener.onPinSelected(_selected_pin_for_up);
                    } else if (_selected_area_for_up != null) {
                        _listener.onAreaSelected(_selected_area_for_up);
                    }
                }

                // Cleared on every lift so a later touch that hits nothing cannot report an
                // earlier selection.
                _selected_pin_for_up = null;
                _selected_area_for_up = null;

                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                _activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }

            // When the tracked finger lifts during multi-touch, the other finger at index 0 or 1
            // is tracked instead, and its position becomes the reference so the next move does not
            // jump.
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = (ev.getAction() &
                        MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == _activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    _lastTouchX = ev.getX(newPointerIndex);
                    _lastTouchY = ev.getY(newPointerIndex);
                    _activePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
        }
        return true;
    }




    // Keeps the camera inside the map; returns which axes were clamped ("", "x", "y" or "xy").
    private String clampCamPos() {

        // The map's left edge sits on screen at camPos + pivot·(1 − zoom), so _cameraClampX as an
        // upper bound keeps that edge at most 30 px from the screen's left, and the lower bound
        // keeps the right edge at or beyond screenWidth − 30. Vertically, the top stays within 30
        // px of the top and the bottom reaches at least screenHeight − 270.
        float pivX = _image.getWidth() / 2;
        float pivY = _image.getHeight() / 2;

        _cameraClampX = ((-pivX) + (_cameraZoom * pivX));
        _cameraClampY = ((-pivY) + (_cameraZoom * pivY));

        _cameraClampX += 30;
        _cameraClampY += 30;

        boolean clamp_x = false;
        boolean clamp_y = false;

        if (_cameraPosX < _cameraClampX - (_image.getWidth() * _cameraZoom) + (screenWidth - 60)) {
            _cameraPosX = _cameraClampX - (_image.getWidth() * _cameraZoom) + (screenWidth - 60);
            clamp_x = true;
        }
        if (_cameraPosY < _cameraClampY - (_image.getHeight() * _cameraZoom) + (screenHeight - 300)) {
            _cameraPosY = _cameraClampY - (_image.getHeight() * _cameraZoom) + (screenHeight - 300);
            clamp_y = true;
        }
        // Upper bounds are applied last, so when the scaled map is smaller than the screen minus
        // its margins, it ends up pinned to the top-left margin.
        if (_cameraPosX > _cameraClampX) {
            _cameraPosX = _cameraClampX;
            clamp_x = true;
        }
        if (_cameraPosY > _cameraClampY) {
            _cameraPosY = _cameraClampY;
            clamp_y = true;
        }

        String clampType = (clamp_x?"x":"")+(clamp_y?"y":"");

        return clampType;
    }


    /**
     * Pinch zoom that keeps the map point under the fingers' focus fixed on screen.
     */
    private class ScaleGestureListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Ignores pinches until a map exists, since both the pivot and _cameraMinZoom come
            // from it.
            if( _image == null )
                return false;

            float oldZoomValue = _cameraZoom;
            _cameraZoom *= detector.getScaleFactor();

            float focusPointX   = detector.getFocusX();
            float focusPointY   = detector.getFocusY();
            // Offset of the focus from the screen position of the map's centre, which is the pivot
            // of the zoom.
            float focusCenterX  = focusPointX - (_cameraPosX + (_image.getWidth()/2));
            float focusCenterY  = focusPointY - (_cameraPosY + (_image.getHeight()/2));


            _cameraZoom = Math.max(_cameraMinZoom, _cameraZoom);
            _cameraZoom = Math.min(4.5f, _cameraZoom);

            // Shifting by offset·(1 − new/old) cancels the zoom's movement of that point; for
            // example, zoom 1→2 with the focus 100 px right of the centre moves the camera 100 px
            // left. The ratio uses the zoom after the limits, so reaching a limit does not shift
            // the map.
            _cameraPosX = _cameraPosX + focusCenterX - (focusCenterX * (_cameraZoom / oldZoomValue));
            _cameraPosY = _cameraPosY + focusCenterY - (focusCenterY * (_cameraZoom / oldZoomValue));

            FloorplanView.this.clampCamPos();
            invalidate();

            return true;
        }
    }
}
