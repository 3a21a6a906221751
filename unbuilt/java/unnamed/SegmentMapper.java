/*
 * Returns the text of the wrapped sequence between the range's two indexes, including the
 * character at the second index.
 */
package unnamed;

/**
 * Map a segment to a string.
 */
public final class SegmentMapper extends baq implements dqn {
	public final CharSequence src;

	public SegmentMapper(CharSequence s) {
		super(1);
		src = s;
	}

	@Override
	public final Object 黶(Object range) {
		final fn r = (ekg) range;
		return src.subSequence(r.齆, r.齰 + 1).toString();
	}
}
