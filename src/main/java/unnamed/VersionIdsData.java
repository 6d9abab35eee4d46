package unnamed;

/**
 * The current sli and slnr version ids of a map key.
 */
public final class VersionIdsData implements JsonObject {
    public final String sliVersionId;
    public final String slnrVersionId;

    /**
     * Both ids are stored as given, without checks.
     */
    public VersionIdsData(String sliVersionId, String slnrVersionId) {
        this.sliVersionId = sliVersionId;
        this.slnrVersionId = slnrVersionId;
    }
}
