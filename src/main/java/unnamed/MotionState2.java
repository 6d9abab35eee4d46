package unnamed;

/**
 * Motion states. UNKNOWN is reported only when step detection is disabled.
 */
public enum MotionState2
{
   STANDING, WALKING, RUNNING, UNKNOWN;
   public static MotionState2[] copyValues()
   // returns a copy of the values (different references)
   {
      // A fresh array on each call, so callers may modify it.
      return MotionState2.values().clone();
   }
}
