package unnamed;

// puffball-like movement guaranteed to leave the node
public final class ForcedSnapMover extends SnapMover {

	public ForcedSnapMover(NetworkMap n) {
		super(n);
	}

	@Override
	public final NetPos advance(NetPos pos, double heading, int dir) {
		// Passing true for forcedChange is the only difference from SnapMover.
		return advanceInternal(pos, heading, dir, true);
	}
}
