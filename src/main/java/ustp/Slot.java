package ustp;

/**
 * Key and value pair used by RingTable, starting as key -1 and value 0.
 */
final class Slot {
	public int key = -1;
	public int value = 0;
	
	public Slot() {
		super();
	}
}
