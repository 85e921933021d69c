/*
 * Four values parsed from the status file by DatabaseDownloader.checkCrcMatch.
 */
package unnamed;

public class DbStatus {

	public long crc;
	public long version;
    public long timestamp;
    public long size;

}
