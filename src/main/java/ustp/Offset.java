package ustp;

/**
 * Holds one integer value, -1 until set; CachedNode extends it to carry its group value.
 */
class Offset {
	private int value = -1;
	
	public Offset() {
		super();
	}

	public final int getValue() {
		return value;
	}
	
	public final void setValue(int value) {
		this.value = value;
	}
}
