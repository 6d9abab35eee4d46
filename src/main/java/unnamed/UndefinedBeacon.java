/*
 * Represents a placeholder beacon with no identity and no device information. It reports the
 * UNDEFINED radio type, yields no session or identity, and writes nothing.
 */
package unnamed;

import java.io.IOException;

/**
 * Representation of an undefined beacon.
 */
public final class UndefinedBeacon extends AbstractDeviceBeacon {
  public UndefinedBeacon() {
  }

  @Override
  public final RadioType getLabel() {
    // Overrides the base version, which would call getType on the null identity below.
    return RadioType.UNDEFINED;
  }

  @Override
  public final QuantityWrapper createSession(SerializationId serializationId) {
    return null;
  }

  @Override
  public final BeaconIdentifier getIdentity() {
    return null;
  }

  @Override
  public final void write(JsonWriter writer) throws JsonException, IOException {
  }
}
