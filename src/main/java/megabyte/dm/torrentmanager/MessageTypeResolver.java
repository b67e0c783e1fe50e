package megabyte.dm.torrentmanager;

final class MessageTypeResolver
{
	/**
	 * An action that names no message type gives UNKNOWN.
	 */
	static MessageType fromAction( String action )
	{
		try
		{
			return MessageType.valueOf( action );
		}
		catch ( Exception e )
		{
			return MessageType.UNKNOWN;
		}
	}
}
