package unnamed;

public final class TimeStamp {
	public long timeMillis;
	public int sequence;
}
